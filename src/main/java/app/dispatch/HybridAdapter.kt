/*
 * Adapts one wrapped object, held in adaptee, to whichever callback interface a caller needs, with
 * kind recording the role chosen at construction. Each constructor pairs a kind number with a
 * matching adaptee, and each interface method casts adaptee to the type that role needs before
 * delegating to it. Only hashCode, equals, toString, onMethodCall and construct switch on kind.
 * Every other method casts without checking, so calling one on an instance built for a different
 * role throws a ClassCastException. The roles share no state with each other, apart from the
 * adaptee reference they all read.
 */
package app.dispatch

import analytics.AnalyticsSink
import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.util.Size
import android.view.MenuItem
import androidx.appcompat.app.g0_2
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.impl.m0_2
import androidx.camera.core.impl.p1_2
import androidx.camera.core.impl.q1_2
import androidx.camera.core.impl.u0_2
import androidx.camera.core.impl.v0_2
import androidx.camera.core.impl.y0_2
import app.bridge.BridgeActivityHelper
import app.bridge.DialogHost
import app.bridge.ParamWriter
import app.bridge2.WebBridge
import audio.AudioEventTask
import audio.CodecAudioRenderer
import callbacks.ResultForwarder
import camera.CaptureUseCase
import camera.ResolutionInfo
import chain.ChainState
import channel.CallHandler
import channel.JsonCodec
import channel.MethodCall
import channel.MethodResult
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.UnsafeAllocator
import coroutines.SuspendedCall
import display.LayoutInfo
import engine.WebBridgeConfig
import events.EventReceiver
import futures.ChainHandle
import futures.ChainResolver
import holders.IntHolder
import io.didomi.sdk.fa_2
import io.flutter.plugin.platform.n_2
import io.flutter.plugin.platform.o_2
import java.io.UnsupportedEncodingException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.EnumMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import layout.LayoutChangeCallback
import layout.LayoutListenerRegistry
import loader.ErrorThrower
import localization.StringProvider
import menu.MenuCallbackHolder
import menu.MenuPanel
import menu.PresenterCallback
import model.Preconditions
import options.TargetOptions
import org.json.JSONException
import org.json.JSONObject
import plugin.PlatformHolder
import quirks.DeviceQuirk
import quirks.QuirkRegistry
import results.ErrorFactory
import source.SessionTiming
import source.StreamSource
import stream.ManifestSource
import tasks.ChainSource
import util.Logger
import util.TimeUtil

class HybridAdapter : CallHandler, PresenterCallback, MenuCallbackHolder, ErrorThrower, com.facebook.x_2,
        ObjectConstructor<Any>, p1_2, OnCompleteListener<Any?>, EventReceiver, Continuation<Any?, Any?>, ChainResolver, ParamWriter,
        SuccessContinuation<Any?, Any?>, LayoutChangeCallback {

    /**
     * General pairing constructor that stores both values as given, so the caller is responsible
     * for passing an adaptee whose type matches the methods that will later be invoked on this
     * instance.
     */
    constructor(adaptee: Any?, kind: Int) {
        this.adaptee = adaptee
        this.kind = kind
    }

    // selects which of the wrapped roles this instance plays
    @JvmField
    var kind: Int = 0
    /**
     * Single delegate for all roles; it stays null for kind 20, so any method that casts it to a
     * non-null type throws on such an instance.
     */
    @JvmField
    var adaptee: Any? = null


    /**
     * Builds the adaptee itself from the kind number alone, so no outside object is needed for
     * these roles.
     */
    constructor(kind: Int) {
        this.kind = kind

        when (kind) {
            25 -> adaptee = ConcurrentHashMap<Any?, Any?>()
            18 -> adaptee = IntHolder(5)
            14 -> {
                // The fresh config from v0_2.j() goes through the same target checks and defaults
                // as one passed in from outside.
                adaptee = v0_2.j()
                applyTargetDefaults(adaptee as v0_2)
            }
            // Kind 20 deliberately leaves adaptee null.
            20 -> {
            }
            else -> {
                // Any kind not listed above gets the device quirk instance looked up in the shared
                // registry.
                adaptee = QuirkRegistry.INSTANCE.get(DeviceQuirk::class.java)
            }
        }
    }


    constructor(config: WebBridgeConfig) {
        kind = 2
        // Kind 2 owns a new WebBridge on the named channel with the JSON codec, so incoming calls
        // are decoded by that codec.
        this.adaptee = WebBridge(config, "flutter/system", JsonCodec.INSTANCE, null)
    }


    constructor(size: Size, rect: Rect, rotation: Int) {
        kind = 15
        // Kind 15 is the value-like role: the wrapped ResolutionInfo supplies identity, equality
        // and text for this adapter.
        this.adaptee = ResolutionInfo(size, rect, rotation)
    }


    constructor(adaptee: v0_2) {
        this.kind = 14
        this.adaptee = adaptee
        // Validation runs immediately, so a config with a conflicting target class fails here
        // instead of at first use.
        applyTargetDefaults(adaptee)
    }


    constructor(adaptee: ChainSource, kind: Int, adapteeInt: Int) {
        this.kind = 26
        this.adaptee = adaptee

    }


    /**
     * Forces the target class to CaptureUseCase and fills in a unique target name when none is
     * set. For example, an empty config ends with class CaptureUseCase and a name such as
     * "camera.CaptureUseCase-" followed by a random UUID.
     */
    private fun applyTargetDefaults(config: v0_2) {
        var classArgument: Any? = null
        try {
            // d() throws IllegalArgumentException for an absent option, which is caught so that
            // absence reads as null.
            classArgument = config.d(TargetOptions.TARGET_CLASS)
        } catch (e: IllegalArgumentException) {
            // a missing option counts as unset
        }
        val targetClass = classArgument as Class<*>?
        if (targetClass != null && targetClass != CaptureUseCase::class.java) {
            // Only a different class is rejected; an unset class or CaptureUseCase itself passes.
            // The message uses this adapter's default toString, because kind 14 is not 15.
            throw IllegalArgumentException("Invalid target class configuration for $this: $targetClass")
        }
        // Written unconditionally, so after this call the option is always CaptureUseCase even if
        // it was unset before.
        config.m(TargetOptions.TARGET_CLASS, CaptureUseCase::class.java)
        var targetName: Any? = null
        try {
            targetName = config.d(TargetOptions.TARGET_NAME)
        } catch (e: IllegalArgumentException) {
            // a missing option counts as unset
        }
        // An existing name is kept as it is; only a missing one gets the generated default, so
        // repeated calls never replace a name.
        if (targetName == null) {
            val defaultId = CaptureUseCase::class.java.getCanonicalName() + "-" + UUID.randomUUID()
            config.m(TargetOptions.TARGET_NAME, defaultId)
        }
    }


    /**
     * Kind 15 delegates hashCode, equals and toString to the wrapped ResolutionInfo, and equals only
     * another kind-15 adapter; other kinds use identity.
     */
    override fun hashCode(): Int {
        return when (kind) {
            15 -> {
                (adaptee as ResolutionInfo).hashCode()
            }
            else -> {
                super.hashCode()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        return when (kind) {
            // Anything that is not a kind-15 adapter turns into null here, so
            // ResolutionInfo.equals compares against null.
            15 -> {
                (adaptee as ResolutionInfo).equals((other as? HybridAdapter)?.takeIf { it.kind == 15 }?.adaptee)
            }
            else -> {
                super.equals(other)
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            15 -> {
                (adaptee as ResolutionInfo).toString()
            }
            else -> {
                super.toString()
            }
        }
    }


    /**
     * Ignores the finished task's outcome entirely and runs the wrapped Callable. Its return value
     * becomes the continuation's result, and anything it throws fails the continued task.
     */
    override fun then(task: Task<Any?>): Any? {
        return (adaptee as Callable<*>).call()
    }


    /**
     * Bridges a finished Task into the suspended coroutine call. The exception is checked first
     * because a cancelled task reports no exception, so cancellation can only be detected in the
     * null branch. Example: a cancelled task leads to cancel(null), and a failed task leads to
     * resumeWith with a failure value.
     */
    override fun onComplete(resultTask: Task<Any?>) {

        val exception = resultTask.getException()
        if (exception == null) {
            if (resultTask.isCanceled()) {
                (adaptee as SuspendedCall).cancel(null)
            } else {
                (adaptee as SuspendedCall).resumeWith(resultTask.getResult())
            }
        } else {
            (adaptee as SuspendedCall).resumeWith(ErrorFactory.createFailure(exception))
        }
    }


    /**
     * Re-wraps the previous step's value in an already completed task. A null value passes
     * through, and a value that is not a List throws ClassCastException, which fails the chain.
     */
    override fun then(result: Any?): Task<Any?> {
        val obj = result as List<*>?
        return Tasks.forResult(obj)
    }


    /**
     * Forwards the selection to the toolbar's V0 listener and reports false, meaning not handled,
     * when no listener is set.
     */
    override fun onMenuItemSelected(menu: MenuPanel, item: MenuItem): Boolean {
        return (adaptee as Toolbar).V0?.onMenuItemSelected(menu, item) ?: false
    }

    override fun onMenuPanelChanged(menu: MenuPanel) {
        val toolbar = adaptee as Toolbar

        // Each callback in N0.b is notified only when L is null or its i() returns false; V0 is
        // told afterwards in every case.
        toolbar.a.L.let {
            if (it == null || !it.i()) {
                for (callback in toolbar.N0.b) {
                    callback.a.t(menu)
                }
            }
        }
        toolbar.V0?.onMenuPanelChanged(menu)
    }

    override fun dispatchMenuOpened(menu: MenuPanel): Boolean {
        // Always reports true, even when the window has no callback to receive the event.
        val cb = (adaptee as g0_2).l.callback
        // 108 is the support action bar window feature
        cb?.onMenuOpened(108, menu)
        return true
    }



    /**
     * The allMenusClosing flag is ignored; the menu goes to s() the same way in both cases.
     */
    override fun closeMenuPanel(menu: MenuPanel, allMenusClosing: Boolean) {
        (adaptee as g0_2).s(menu)
    }


    /**
     * The error is always logged. It is reported to listeners only when the renderer's event
     * dispatcher has a handler, by posting an AudioEventTask with type 1 so the report runs on
     * that handler's thread rather than the caller's.
     */
    fun onAudioSinkError(exception: Exception?) {
        Logger.logError("MediaCodecAudioRenderer", "Audio sink error", exception)
        (adaptee as CodecAudioRenderer).eventDispatcher.run {
            val eventHandler = handler
            if (eventHandler != null) {
                eventHandler.post(AudioEventTask(this, exception, 1))
            }
        }
    }


    /**
     * Forwards the bundle unchanged, tagged with a fixed origin and event name.
     */
    override fun logAnalyticsEvent(param: Bundle?) {
        (adaptee as AnalyticsSink).logEvent("clx", "_ae", param)
    }


    /**
     * Kind 0 answers only string-resource lookups and replies notImplemented to every other
     * method. Every other kind falls through to the platform-view commands. When the holder has no
     * handler, no reply of any kind is sent.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {

        when (kind) {
            0 -> {
                (adaptee as PlatformHolder).let { holder ->
                    if (holder.handler != null) {
                        val method = call.method
                        if (method == "Localization.getStringResource") {
                            // Arguments arrive as a JSONObject; for {"key":"title"} with no
                            // locale, the lookup becomes getString("title", null).
                            val args = call.arguments as JSONObject
                            try {
                                val key = args.getString("key")
                                var locale: String? = null
                                if (args.has("locale")) {
                                    locale = args.getString("locale")
                                }
                                result.success((holder.handler as StringProvider).getString(key, locale))

                            } catch (exception: JSONException) {
                                // A missing or non-string "key" raises JSONException, which is
                                // reported as an error reply instead of crashing the channel.
                                result.error("error", exception.message, null)
                            }
                        } else {
                            result.notImplemented()
                        }
                    }
                }
            }
            else -> {
                onPlatformViewsMethodCall(call, result)
            }
        }
    }


    /**
     * Dispatches platform-view commands by method name to the holder's n_2 handler. Each branch
     * replies success once its call returns and turns IllegalStateException into an error reply
     * carrying the stack trace. Other exception types propagate to the caller.
     */
    private fun onPlatformViewsMethodCall(call: MethodCall, result: MethodResult) {

        (adaptee as PlatformHolder).let { holder ->
            if (holder.handler != null) {
                val method = call.method
                val arguments = call.arguments
                when (method) {
                    "create" -> {
                        val args = arguments as Map<String?, Any?>
                        // A missing "hybrid" flag counts as false, which selects the texture path
                        // below.
                        val useVirtualDisplay = args.containsKey("hybrid") && (args["hybrid"] as Boolean)

                        var params: ByteBuffer? = null
                        if (args.containsKey("params")) {
                            // ByteBuffer.wrap shares the received byte array rather than copying
                            // it.
                            params = ByteBuffer.wrap(args["params"] as ByteArray)
                        }
                        try {
                            if (useVirtualDisplay) {
                                val viewId = args["id"] as Int
                                val direction = args["direction"] as Int
                                // Hybrid requests carry zero geometry and the HYBRID_ONLY mode, so
                                // only id, type, direction and params matter for them.
                                val request = PlatformViewCreationRequest(
                                    viewId,
                                    args["viewType"] as String,
                                    0.0,
                                    0.0,
                                    0.0,
                                    0.0,
                                    direction,
                                    DisplayMode.HYBRID_ONLY,
                                    params
                                )
                                val controller = (holder.handler as n_2).a as o_2
                                o_2.d(19)
                                o_2.a(controller, request)
                                controller.b(request, false)
                                o_2.d(19)
                                result.success(null)
                            } else {
                                // With "hybridFallback" true the mode is
                                // TEXTURE_WITH_HYBRID_FALLBACK; when absent or false it is
                                // TEXTURE_WITH_VIRTUAL_FALLBACK.
                                val useHybridFallback =
                                    args.containsKey("hybridFallback") && (args["hybridFallback"] as Boolean)
                                val displayMode: DisplayMode
                                if (useHybridFallback) {
                                    displayMode = DisplayMode.TEXTURE_WITH_HYBRID_FALLBACK
                                } else {
                                    displayMode = DisplayMode.TEXTURE_WITH_VIRTUAL_FALLBACK
                                }
                                val viewId = args["id"] as Int
                                val direction = args["direction"] as Int

                                // Offsets default to 0.0 when absent, while width and height must
                                // be present as Doubles or the cast throws.
                                val top = (if (args.containsKey("top")) args["top"] else 0.0) as Double
                                val left = (if (args.containsKey("left")) args["left"] else 0.0) as Double
                                val width = args["width"] as Double
                                val height = args["height"] as Double
                                val request = PlatformViewCreationRequest(
                                    viewId,
                                    args["viewType"] as String,
                                    top,
                                    left,
                                    width,
                                    height,
                                    direction,
                                    displayMode,
                                    params
                                )

                                val replyId = (holder.handler as n_2).c(request)
                                // A reply of -2 is accepted only when hybrid fallback was
                                // requested and then answers null; otherwise the AssertionError
                                // escapes the IllegalStateException catch and propagates. Any
                                // other value, for example 7, is sent back as the reply.
                                if (replyId == -2L) {
                                    if (useHybridFallback) {
                                        result.success(null)
                                    } else {
                                        throw AssertionError("Platform view attempted to fall back to hybrid mode when not requested.")
                                    }
                                } else {
                                    result.success(replyId)
                                }
                            }

                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "dispose" -> {
                        val args = arguments as Map<String?, Any?>
                        val viewId = args["id"] as Int
                        try {
                            (holder.handler as n_2).d(viewId)
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "resize" -> {
                        val args = arguments as Map<String?, Any?>
                        // No success call follows in this branch: the ResultForwarder built from
                        // result and 4 is handed to j(), which receives the reply channel.
                        val resizeRequest = PlatformViewResizeRequest(
                            args["id"] as Int,
                            args["width"] as Double,
                            args["height"] as Double
                        )
                        try {
                            (holder.handler as n_2).j(
                                resizeRequest,
                                ResultForwarder(
                                    result,
                                    4
                                )
                            )
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "offset" -> {
                        val args = arguments as Map<String?, Any?>
                        val viewId = args["id"] as Int
                        val top = args["top"] as Double
                        val left = args["left"] as Double
                        try {
                            (holder.handler as n_2).f(viewId, top, left)
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "touch" -> {
                        // The touch arrives as a positional list of at least 16 entries. Entries 5
                        // and 6 pass through uncast, entries 9 and 10 are narrowed from Double to
                        // Float, and entry 15 goes through Number, so either Int or Long is
                        // accepted.
                        val event = arguments as List<*>
                        val touch = PlatformViewTouch(
                            event[0] as Int,
                            event[1] as Number,
                            event[2] as Number,
                            event[3] as Int,
                            event[4] as Int,
                            event[5], event[6], event[7] as Int, event[8] as Int,
                            (event[9] as Double).toFloat(),
                            (event[10] as Double).toFloat(),
                            event[11] as Int,
                            event[12] as Int,
                            event[13] as Int,
                            event[14] as Int,
                            (event[15] as Number).toLong()
                        )
                        try {
                            (holder.handler as n_2).g(touch)
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "setDirection" -> {
                        val args = arguments as Map<String?, Any?>
                        val viewId = args["id"] as Int
                        val direction = args["direction"] as Int
                        try {
                            (holder.handler as n_2).k(viewId, direction)
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "clearFocus" -> {
                        // Unlike the other commands, the argument here is the bare view id, not a
                        // map.
                        val viewId = arguments as Int
                        try {
                            (holder.handler as n_2).b(viewId)
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    "synchronizeToNativeViewHierarchy" -> {
                        // A null argument reaches the !! below and throws NullPointerException,
                        // which the IllegalStateException catch does not handle.
                        val synchronize = arguments as Boolean?
                        try {
                            ((holder.handler as n_2).a as o_2).q =
                                synchronize!!
                            result.success(null)
                        } catch (e: IllegalStateException) {
                            result.error("error", android.util.Log.getStackTraceString(e), null)
                        }
                    }
                    else -> {
                        // Unknown method names get notImplemented, so the caller can tell an
                        // unsupported command apart from a failure.
                        result.notImplemented()
                    }
                }

            }
        }
    }


    /**
     * Returns the wrapped kind-14 config itself, not a copy.
     */
    override fun s(): u0_2 {
        return adaptee as v0_2
    }

    override fun t(): q1_2 {
        // Each call builds a new m0_2 from y0_2.g of the config, so repeated calls return distinct
        // objects.
        return m0_2(y0_2.g(adaptee as v0_2))
    }


    /**
     * Kind 11 allocates the wrapped class without running any constructor, so fields keep their
     * default values. Every other kind builds an EnumMap for the wrapped generic type. Example:
     * for EnumMap<TimeUnit, String>, element 0 is TimeUnit.class, and a new EnumMap keyed by it is
     * returned.
     */
    override fun construct(): Any {

        when (kind) {
            11 -> {
                val type = adaptee as Class<Any>
                try {
                    return UnsafeAllocator.INSTANCE.newInstance(type)
                } catch (e: Exception) {
                    throw RuntimeException("Unable to create instance of $type. Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e)
                }
            }
            else -> {
                val type = adaptee as Type
                // A raw EnumMap type carries no key class, so it is rejected.
                if (type !is ParameterizedType) {
                    throw JsonIOException("Invalid EnumMap type: $type")
                }

                val elementType = type.actualTypeArguments[0]
                // A wildcard or type-variable key argument is also rejected, because EnumMap needs
                // a concrete key class.
                if (elementType !is Class<*>) {
                    throw JsonIOException("Invalid EnumMap type: $type")
                }

                // the enum key type is erased at runtime, so any enum type argument will do here
                @Suppress("UNCHECKED_CAST")
                return EnumMap<TimeUnit, Any>(elementType as Class<TimeUnit>)
            }
        }
    }


    companion object {

        /**
         * Codes 48 through 57, 35 and 42 are the ASCII values of the digits, '#' and '*'. For
         * example, 50 returns true and 58 returns false.
         */
        @JvmStatic
        fun isDtmfKey(code: Int): Boolean {
            return (48 <= code && code < 58) || code == 35 || code == 42
        }
    }

    /**
     * Marks the source as not seekable and then publishes the change; the refresh must come after
     * the flag is set so listeners see the new state.
     */
    fun resetPlayback() {
        (adaptee as StreamSource).apply {
            seekable = false
            notifySourceInfoRefreshed()
        }
    }


    /**
     * Duration is stop minus start, for example 5000 − 1000 = 4000 ms before conversion. When
     * stopMs equals the sentinel constant, the source is flagged live and not seekable; otherwise
     * it is seekable and not live. The placeholder flag is cleared before listeners are notified.
     */
    fun updateTimeline(timing: SessionTiming) {
        val startMs = timing.startMs

        val stopMs = timing.stopMs
        val durationMs = stopMs - startMs

        (adaptee as StreamSource).apply {
            durationUs = TimeUtil.msToUs(durationMs)
            seekable = stopMs != -9223372036854775807L
            live = stopMs == -9223372036854775807L
            placeholder = false
            notifySourceInfoRefreshed()
        }
    }

    /**
     * A chain accepts exactly one completer: a second call fails the state check and leaves the
     * first one in place. The returned string describes the wrapped chain.
     */
    override fun setChainResult(result: ChainHandle): Any {

        (adaptee as ChainState).let {
            Preconditions.checkState("The result can only set once!", it.completer == null)
            it.completer = result
        }
        return "FutureChain[$adaptee]"
    }

    /**
     * A null error finishes the host activity with RESULT_OK, and any error finishes it with
     * RESULT_CANCELED. The result intent is built from the activity's own launch intent. The !!
     * throws when the host has no activity.
     */
    override fun p(data: Bundle?, error: com.facebook.m_2?) {

        val activity = (adaptee as DialogHost).activity!!
        activity.setResult(
            if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED,
            BridgeActivityHelper.createResultIntent(activity.intent, data, error)
        )
        activity.finish()
    }

    override fun notifyActivityListeners(activity: Activity, info: LayoutInfo) {
        // Only listeners bound to this same activity are updated. Each one stores the info before
        // the update is queued on its own executor, so lastInfo is already current when the task
        // runs.
        for (activityListener in (adaptee as LayoutListenerRegistry).listeners) {
            if (activityListener.activity != activity) {
                continue
            }
            activityListener.lastInfo = info
            activityListener.executor.execute(fa_2(13, activityListener, info))
        }

    }

    override fun copyPayloadFromBuffer() {
        (adaptee as ManifestSource).apply {
            // The loader's error is raised first; a stored fatal error is thrown only if the
            // loader itself reports none.
            loader.maybeThrowError()
            val transferException = fatalError
            if (transferException != null) {
                throw transferException
            }
        }
    }

    /**
     * Appends one "name=value" pair with only the value URL-encoded as UTF-8. For example, name
     * "q" and value "a b" append "q=a+b", and a null name appears as "null". Locale.US keeps the
     * formatting independent of the device locale.
     */
    @Throws(UnsupportedEncodingException::class)
    override fun addEncodedParam(name: String?, value: String) {
        val encoded = String.format(
            Locale.US,
            "%s=%s",
            name,
            URLEncoder.encode(value, "UTF-8")
        )
        (adaptee as ArrayList<String>).add(encoded)
    }

}
