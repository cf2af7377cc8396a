/*
 * createScope returns the given context unchanged. launchTask runs the block on the explicit
 * context when there is one, and on the scope otherwise. start and defaultsMask are ignored.
 */
package coroutines

import context.TaskContext

object ScopeBuilders {
    fun createScope(context: TaskContext): TaskContext = context

    /** Starts [block] in [context], or in [scope] when no context is given. */
    fun launchTask(scope: TaskContext, context: TaskContext?, start: Any?, block: Runnable, defaultsMask: Int) {
        (context ?: scope).execute(block)
    }
}

/** A call waiting for a result: [resumeWith] takes a value or a failure, [cancel] gives up. */
interface SuspendedCall {
    fun cancel(cause: Throwable?): Boolean
    fun resumeWith(result: Any?)
}
