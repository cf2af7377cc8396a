/*
 * Keeps per-activity layout listeners in a plain list. Each listener records its activity, its
 * executor, its consumer and the last layout it was given. The callback interface reports an
 * activity's new layout.
 */
package layout

import android.app.Activity
import display.LayoutInfo
import java.util.concurrent.Executor
import java.util.function.Consumer

/** Told when an activity's window layout changes. */
interface LayoutChangeCallback {
    fun notifyActivityListeners(activity: Activity, info: LayoutInfo)
}

/** A listener of one activity's layout, called on [executor]; [lastInfo] is what it was last told. */
class ActivityLayoutListener(
    @JvmField val activity: Activity?,
    @JvmField val executor: Executor,
    @JvmField val consumer: Consumer<LayoutInfo>,
) {
    @JvmField
    var lastInfo: LayoutInfo? = null
}

class LayoutListenerRegistry {
    @JvmField
    val listeners = ArrayList<ActivityLayoutListener>()
}
