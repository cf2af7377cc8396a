/*
 * Answers every incoming call with a null success, whatever its method or arguments; onMethodCall
 * does not consult kind.
 */
package ae

import channel.CallHandler
import channel.MethodCall
import channel.MethodResult

/** Kind 2 answers each navigation call with success. */
class NavigationHandler(@JvmField val kind: Int) : CallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodResult) = result.success(null)
}
