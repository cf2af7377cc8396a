/*
 * Exercises HybridAdapter, which wraps one target per constructor and implements the interface
 * that target is driven through. The targets include method-channel handlers, Task continuations
 * and completion listeners, toolbar and presenter menu callbacks, audio-sink errors and reflective
 * or allocation-based construction. Others are a stream timeline, a one-shot future completer,
 * dialog results, layout listeners, manifest errors and query encoding. Each test builds an
 * adapter, makes the call, and checks replies recorded by Answers, the state of the target, or
 * Robolectric shadows. Tests are independent, and platformCall is the shared path for single-reply
 * channel calls.
 */
package app.dispatch

import android.app.Activity
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.g0_2
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.impl.m0_2
import androidx.camera.core.impl.v0_2
import androidx.fragment.app.a1_2
import app.Answers
import app.TestMenu
import app.TestMenuItem
import app.bridge.DialogHost
import app.recorder
import audio.AudioEventDispatcher
import audio.CodecAudioRenderer
import camera.CaptureUseCase
import chain.ChainState
import channel.MethodCall
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import coroutines.SuspendedCall
import display.LayoutInfo
import futures.ChainHandle
import io.flutter.plugin.platform.n_2
import io.flutter.plugin.platform.o_2
import java.io.IOException
import java.util.EnumMap
import java.util.concurrent.Callable
import layout.ActivityLayoutListener
import layout.LayoutListenerRegistry
import menu.MenuCallbackHolder
import menu.MenuPanel
import options.TargetOptions
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import plugin.PlatformHolder
import results.ErrorFactory
import source.SessionTiming
import source.StreamSource
import stream.ManifestLoader
import stream.ManifestSource

@RunWith(RobolectricTestRunner::class)
class HybridAdapterTest {

    @Test
    fun localizationChannelAnswersStringResource() {
        val answers = Answers()
        // The provider echoes key and locale, so each reply shows exactly which arguments reached
        // it.
        val adapter = HybridAdapter(PlatformHolder(localization.StringProvider { key, locale -> "$key/$locale" }), 0)
        adapter.onMethodCall(MethodCall("Localization.getStringResource", JSONObject("{\"key\":\"title\",\"locale\":\"fr\"}")), answers)
        // A missing locale reaches the provider as null.
        adapter.onMethodCall(MethodCall("Localization.getStringResource", JSONObject("{\"key\":\"title\"}")), answers)
        // A missing key makes the JSON lookup fail, and that failure is answered as an error.
        adapter.onMethodCall(MethodCall("Localization.getStringResource", JSONObject("{}")), answers)
        adapter.onMethodCall(MethodCall("Localization.other", null), answers)
        // With a null provider nothing answers the call, so the expected list has only four
        // entries.
        HybridAdapter(PlatformHolder(null), 0).onMethodCall(MethodCall("Localization.other", null), answers)
        assertEquals(listOf("title/fr", "title/null", "error error No value for key", "notImplemented"), answers.calls)
    }

    /**
     * Runs one call and returns its only reply; single() fails if the handler answers zero times
     * or more than once.
     */
    private fun platformCall(adapter: HybridAdapter, method: String, arguments: Any?): Any? {
        val answers = Answers()
        adapter.onMethodCall(MethodCall(method, arguments), answers)
        return answers.calls.single()
    }

    @Test
    fun platformViewChannelDrivesTheController() {
        val controller = o_2()
        val adapter = HybridAdapter(PlatformHolder(n_2(controller)), 1)
        val view = mapOf("id" to 2, "viewType" to "map", "direction" to 0, "width" to 10.0, "height" to 20.0, "params" to byteArrayOf(1))
        // Creating with a size answers 0L, and the view is kept in controller.views under its id.
        assertEquals(0L, platformCall(adapter, "create", view))
        // With hybrid set and no size, creation answers null and the view is shown in HYBRID_ONLY
        // mode.
        assertEquals(null, platformCall(adapter, "create", mapOf("id" to 1, "viewType" to "map", "direction" to 1, "hybrid" to true)))
        assertEquals(DisplayMode.HYBRID_ONLY, controller.views[1]!!.mode)
        val created = controller.views[2]!!
        // A sized view starts at 0,0 in the fallback texture mode, and the params arrive as bytes.
        assertEquals(listOf(0.0, 0.0, DisplayMode.TEXTURE_WITH_VIRTUAL_FALLBACK, 1.toByte()),
            listOf(created.top, created.left, created.mode, created.params!!.get(0)))
        // Creating the same id again fails, and the exception class name is sent back as the error
        // text.
        assertTrue((platformCall(adapter, "create", view) as String).startsWith("error error java.lang.IllegalStateException"))
        // Resize answers with the new width and height.
        assertEquals(mapOf("width" to 30.0, "height" to 40.0), platformCall(adapter, "resize", mapOf("id" to 2, "width" to 30.0, "height" to 40.0)))
        assertEquals(null, platformCall(adapter, "offset", mapOf("id" to 2, "top" to 5.0, "left" to 6.0)))
        assertEquals(null, platformCall(adapter, "setDirection", mapOf("id" to 2, "direction" to 1)))
        assertEquals(listOf(30.0, 40.0, 5.0, 6.0, 1), controller.views[2]!!.run { listOf(width, height, top, left, direction) })
        // The touch list is positional: its first entry is the view id and its last is the
        // motion-event id.
        val touch = listOf(2, 0, 0, 0, 1, "props", "coords", 0, 0, 1.0, 1.0, 0, 0, 0, 0, 5)
        assertEquals(null, platformCall(adapter, "touch", touch))
        assertEquals(5L, controller.touches.single().motionEventId)
        // A touch gives focus to the touched view, and clearFocus takes a bare id, not a map.
        assertEquals(2, controller.focused)
        assertEquals(null, platformCall(adapter, "clearFocus", 2))
        assertEquals(null, controller.focused)
        // After this call the controller's q flag is set.
        assertEquals(null, platformCall(adapter, "synchronizeToNativeViewHierarchy", true))
        assertTrue(controller.q)
        assertEquals(null, platformCall(adapter, "dispose", mapOf("id" to 2)))
        assertFalse(controller.views.containsKey(2))
        // Disposing an id that is already gone answers an error.
        assertTrue((platformCall(adapter, "dispose", mapOf("id" to 2)) as String).startsWith("error error"))
        // Unknown methods answer notImplemented.
        assertEquals("notImplemented", platformCall(adapter, "resizeAll", null))
        val answers = Answers()
        // With a null controller, calls get no reply.
        HybridAdapter(PlatformHolder(null), 1).onMethodCall(MethodCall("dispose", mapOf("id" to 1)), answers)
        assertEquals(0, answers.calls.size)
    }

    @Test
    fun hybridFallbackIsAcceptedOnlyWhenAsked() {
        val fallback = HybridAdapter(PlatformHolder(object : n_2(o_2()) {
            // Creation always returns -2L, which the adapter accepts only when the request asks
            // for a hybrid fallback.
            override fun c(request: PlatformViewCreationRequest) = -2L
        }), 1)
        val view = mapOf("id" to 1, "viewType" to "map", "direction" to 0, "width" to 1.0, "height" to 1.0)
        assertEquals(null, platformCall(fallback, "create", view + ("hybridFallback" to true)))
        // Without that flag, an AssertionError escapes onMethodCall instead of becoming an error
        // reply.
        assertThrows(AssertionError::class.java) { platformCall(fallback, "create", view) }
    }

    @Test
    fun resolutionIsAValue() {
        val a = HybridAdapter(Size(1920, 1080), Rect(0, 0, 1920, 1080), 90)
        val b = HybridAdapter(Size(1920, 1080), Rect(0, 0, 1920, 1080), 90)
        assertEquals(a, a)
        // Equality, hash and string form depend on size, crop rectangle and rotation, so equal
        // values compare equal.
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertEquals(a.toString(), b.toString())
        assertTrue(a.toString().contains("1920x1080"))
        // A different rotation is enough to make them unequal.
        assertNotEquals(a, HybridAdapter(Size(1920, 1080), Rect(0, 0, 1920, 1080), 0))
        assertNotEquals(a, HybridAdapter(a.adaptee, 0))
    }

    @Test
    fun captureConfigGetsTargetDefaults() {
        val adapter = HybridAdapter(14)
        // A config with no target settings gets CaptureUseCase as its class and a generated name
        // with the class-name prefix; t shares the same options.
        val config = adapter.s() as v0_2
        assertEquals(CaptureUseCase::class.java, config.d(TargetOptions.TARGET_CLASS))
        assertTrue((config.d(TargetOptions.TARGET_NAME) as String).startsWith("camera.CaptureUseCase-"))
        assertEquals(config.options, (adapter.t() as m0_2).a.options)
        val named = v0_2.j()
        named.m(TargetOptions.TARGET_NAME, "mine")
        // A name set beforehand is kept.
        assertEquals("mine", (HybridAdapter(named).s() as v0_2).d(TargetOptions.TARGET_NAME))
        val wrong = v0_2.j()
        wrong.m(TargetOptions.TARGET_CLASS, String::class.java)
        // A target class of the wrong type is refused, and the message ends with the class found.
        assertTrue(assertThrows(IllegalArgumentException::class.java) { HybridAdapter(wrong) }.message!!.endsWith(": class java.lang.String"))
    }

    @Test
    fun continuationRunsCallableAfterTask() {
        // The continuation ignores the failed task and gives the callable's value.
        val task = Tasks.forException<Any?>(IOException()).continueWith(Runnable::run, HybridAdapter(Callable { "next" }, 21))
        assertEquals("next", task.result)
    }

    @Test
    fun taskOutcomeResumesSuspendedCall() {
        val seen = ArrayList<Any?>()
        val call = object : SuspendedCall {
            override fun cancel(cause: Throwable?) = seen.add("cancelled")
            override fun resumeWith(result: Any?) {
                seen.add(if (result is ErrorFactory.Failure) result.exception else result)
            }
        }
        val failure = IOException()
        // Each outcome maps to one call: a result resumes with the value, a failure resumes with a
        // Failure whose exception is unwrapped here, and cancellation calls cancel.
        Tasks.forResult<Any?>(42).addOnCompleteListener(Runnable::run, HybridAdapter(call, 0))
        Tasks.forException<Any?>(failure).addOnCompleteListener(Runnable::run, HybridAdapter(call, 0))
        Tasks.forCanceled<Any?>().addOnCompleteListener(Runnable::run, HybridAdapter(call, 0))
        assertEquals(listOf(42, failure, "cancelled"), seen)
    }

    @Test
    fun listResultBecomesCompletedTask() {
        val list = listOf("a", "b")
        // The list passes through as the result of an already-completed task, keeping the same
        // instance.
        assertSame(list, Tasks.forResult<Any?>(list).onSuccessTask(Runnable::run, HybridAdapter(null, 0)).result)
        val none: Any? = null
        // Null also becomes a completed task whose result is null.
        assertEquals(null, HybridAdapter(null, 0).then(none).result)
    }

    @Test
    fun toolbarMenuCallbacksReachListeners() {
        val toolbar = Toolbar()
        val menu = TestMenu()
        val adapter = HybridAdapter(toolbar, 0)
        // With no menu callback set, selection is not handled.
        assertFalse(adapter.onMenuItemSelected(menu, TestMenuItem()))
        val seen = ArrayList<String>()
        toolbar.V0 = object : MenuCallbackHolder {
            override fun onMenuItemSelected(menu: MenuPanel, item: android.view.MenuItem) = seen.add("selected")
            override fun onMenuPanelChanged(menu: MenuPanel) { seen.add("changed") }
        }
        toolbar.N0.b.add(a1_2 { seen.add("provider") })
        // The callback's result, true here, becomes the adapter's result.
        assertTrue(adapter.onMenuItemSelected(menu, TestMenuItem()))
        adapter.onMenuPanelChanged(menu)
        toolbar.a.L = Toolbar.Presenter { true }
        adapter.onMenuPanelChanged(menu)
        // Across one selection and two panel changes, the callbacks fire in this order, and the
        // provider in N0.b fires once.
        assertEquals(listOf("selected", "provider", "changed", "changed"), seen)
    }

    @Test
    fun presenterCallbackOpensAndClosesMenu() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = ArrayList<String>()
        val menu = TestMenu()
        val adapter = HybridAdapter(g0_2(activity, activity.window, FrameLayout(activity)), 0)
        // Even with no window callback, opening is still reported as handled.
        activity.window.callback = null
        assertTrue(adapter.dispatchMenuOpened(menu))
        activity.window.callback = recorder(Window.Callback::class.java, calls)
        assertTrue(adapter.dispatchMenuOpened(menu))
        // Closing reports onPanelClosed to the same window callback.
        adapter.closeMenuPanel(menu, true)
        assertEquals(listOf("onMenuOpened[108, $menu]", "onPanelClosed[108, $menu]"), calls)
    }

    @Test
    fun audioSinkErrorIsLoggedAndPosted() {
        val errors = ArrayList<Exception?>()
        val error = IllegalStateException("sink")
        // With a null handler the error is only logged and not passed on.
        HybridAdapter(CodecAudioRenderer(AudioEventDispatcher(null) { errors.add(it) }), 0).onAudioSinkError(error)
        // With a handler, the error is posted and reaches the listener once the looper runs.
        HybridAdapter(CodecAudioRenderer(AudioEventDispatcher(Handler(Looper.getMainLooper())) { errors.add(it) }), 0).onAudioSinkError(error)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(error), errors)
        // Both renderers log the same throwable, so two entries match.
        assertEquals(2, ShadowLog.getLogsForTag("MediaCodecAudioRenderer").count { it.throwable === error })
    }

    @Test
    fun analyticsEventIsLoggedUnderClx() {
        val logged = ArrayList<Any?>()
        val params = Bundle()
        // The bundle is passed on as given, under origin clx and event name _ae.
        HybridAdapter(analytics.AnalyticsSink { origin, name, p -> logged.addAll(listOf(origin, name, p)) }, 0).logAnalyticsEvent(params)
        assertEquals(listOf("clx", "_ae", params), logged)
    }

    /**
     * Has no no-arg constructor, and its initializer sets x to 7, so a value of 0 shows that no
     * constructor ran.
     */
    class Point(val s: String) {
        val x = 7
    }

    @Test
    fun allocationSkipsConstructors() {
        // construct allocates without running any constructor, so x keeps its default of 0.
        val point = HybridAdapter(Point::class.java, 11).construct() as Point
        assertEquals(0, point.x)
        // Class cannot be allocated this way, and the message names it.
        assertTrue(assertThrows(RuntimeException::class.java) { HybridAdapter(Class::class.java, 11).construct() }.message!!.startsWith("Unable to create instance of class java.lang.Class."))
    }

    @Test
    fun enumMapIsBuiltForItsKeyType() {
        // The key type comes from the type argument, so the map accepts Thread.State keys.
        val map = HybridAdapter(object : TypeToken<EnumMap<Thread.State, String>>() {}.type, 0).construct() as EnumMap<Thread.State, Any>
        map[Thread.State.NEW] = "s"
        assertEquals(1, map.size)
        assertEquals("Invalid EnumMap type: class java.util.EnumMap",
            assertThrows(JsonIOException::class.java) { HybridAdapter(EnumMap::class.java, 0).construct() }.message)
    }

    @Test
    fun dtmfKeysAreDigitsHashAndStar() {
        // Over ASCII 0 to 127, only #, * and the ten digits are accepted, joined in code order.
        assertEquals("#*0123456789", (0..127).filter { HybridAdapter.isDtmfKey(it) }.map { it.toChar() }.joinToString(""))
    }

    @Test
    fun timelineFollowsSessionTiming() {
        val source = StreamSource()
        val refreshed = ArrayList<List<Any>>()
        source.listeners.add { refreshed.add(listOf(it.durationUs, it.seekable, it.live, it.placeholder)) }
        val adapter = HybridAdapter(source, 0)
        // Start 1000 and end 61000 differ by 60000, which is scaled by 1000 to give a duration of
        // 60,000,000; this timeline is seekable and not live.
        adapter.updateTimeline(SessionTiming(1000, 61000))
        // The reset sends a second refresh with the same duration, now not seekable.
        adapter.resetPlayback()
        adapter.updateTimeline(SessionTiming(0, -9223372036854775807L))
        assertEquals(listOf(listOf(60_000_000L, true, false, false), listOf(60_000_000L, false, false, false)), refreshed.take(2))
        // With the end value given at the third update, the refresh is not seekable but live.
        assertEquals(listOf(false, true), refreshed[2].subList(1, 3))
    }

    @Test
    fun chainResultIsSetOnce() {
        val state = ChainState()
        val handle = object : ChainHandle {}
        val adapter = HybridAdapter(state, 0)
        // The first handle is stored as the completer, and the string form wraps the state.
        assertEquals("FutureChain[$state]", adapter.setChainResult(handle))
        // A second set is refused, and the first handle stays in place.
        assertEquals("The result can only set once!", assertThrows(IllegalStateException::class.java) { adapter.setChainResult(object : ChainHandle {}) }.message)
        assertSame(handle, state.completer)
    }

    @Test
    fun dialogCompletionFinishesActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val data = Bundle()
        data.putString("k", "v")
        // Completing with data finishes the activity with RESULT_OK and copies the bundle into the
        // result intent.
        HybridAdapter(DialogHost(activity), 0).p(data, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("v", shadowOf(activity).resultIntent.getStringExtra("k"))
        val cancelled = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Completing with no data and an error finishes with RESULT_CANCELED.
        HybridAdapter(DialogHost(cancelled), 0).p(null, com.facebook.m_2("gone"))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }

    @Test
    fun layoutChangeReachesOnlyThatActivity() {
        val a = Activity()
        val b = Activity()
        val told = ArrayList<Any>()
        val registry = LayoutListenerRegistry()
        registry.listeners.add(ActivityLayoutListener(a, Runnable::run) { told.add("a") })
        registry.listeners.add(ActivityLayoutListener(b, Runnable::run) { told.add("b") })
        val info = LayoutInfo()
        // Only the listener registered for activity a runs and stores the info as lastInfo; b's
        // listener stays untouched.
        HybridAdapter(registry, 0).notifyActivityListeners(a, info)
        assertEquals(listOf("a"), told)
        assertSame(info, registry.listeners[0].lastInfo)
        assertEquals(null, registry.listeners[1].lastInfo)
    }

    @Test
    fun manifestErrorsAreRethrown() {
        val source = ManifestSource(ManifestLoader())
        // With no errors set, the call returns normally.
        HybridAdapter(source, 0).copyPayloadFromBuffer()
        source.fatalError = IOException("fatal")
        // A fatal error on the source is thrown as the same instance.
        assertSame(source.fatalError, assertThrows(IOException::class.java) { HybridAdapter(source, 0).copyPayloadFromBuffer() })
        source.loader.error = IOException("loader")
        // Once the loader also has an error, the loader's error is thrown even though the fatal
        // error is still set.
        assertSame(source.loader.error, assertThrows(IOException::class.java) { HybridAdapter(source, 0).copyPayloadFromBuffer() })
    }

    @Test
    fun queryParameterValueIsEncoded() {
        val params = ArrayList<String>()
        // The value is form-encoded, so space becomes + and & becomes %26, while the name is added
        // as given.
        HybridAdapter(params, 0).addEncodedParam("q r", "a b&c")
        assertEquals(listOf("q r=a+b%26c"), params)
    }
}
