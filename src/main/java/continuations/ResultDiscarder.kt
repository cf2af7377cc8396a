/*
 * then never reads the task's result or exception, so failures do not propagate past it; kind is
 * not consulted.
 */
package continuations

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

/** Ends with null however the task ended, so a chain after it never fails. */
class ResultDiscarder(@JvmField val kind: Int) : Continuation<Any?, Any?> {
    override fun then(task: Task<Any?>): Any? = null
}
