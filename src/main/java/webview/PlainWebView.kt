/*
 * WebView variants that free their native resources through one release call, plus helpers for
 * JavaScript channels, scroll positions and script results. A web view must not be used after
 * release, since release calls destroy.
 */
package webview

import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebView

/** A web view that frees its resources on [release]. */
interface ReleasableWebView {
    fun release()
}

class PlainWebView(context: Context) : WebView(context), ReleasableWebView {
    override fun release() = destroy()
}

/** A web view that holds [containerView], the view it is placed in, until [release]. */
class InputAwareWebView(context: Context, @JvmField var containerView: View?) : WebView(context), ReleasableWebView {
    override fun release() {
        // The container reference is dropped before destroy, so the web view no longer keeps that
        // view reachable.
        containerView = null
        destroy()
    }
}

/** The object exposed to JavaScript under [channelName]. */
open class JsChannel(@JvmField val channelName: String)

/** Takes the result of a script. */
fun interface ResultCallback {
    fun onResult(value: String?)
}

class ScrollPosition {
    @JvmField
    var x = 0L
    @JvmField
    var y = 0L
}

/** Kind 1 hands a script's result to [callback], when there is one. */
class ValueCallbackAdapter(private val callback: ResultCallback?, @JvmField val kind: Int) : ValueCallback<String> {
    override fun onReceiveValue(value: String?) {
        // With a null callback the script's result is ignored.
        callback?.onResult(value)
    }
}
