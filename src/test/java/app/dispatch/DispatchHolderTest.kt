/*
 * Exercises DispatchHolder, whose constructors each wrap one kind of target and expose it through
 * the callback that target needs. Targets include a message channel, a settings file store, a
 * header builder, menus, inset listeners, reflective constructors, connectivity and window-layout
 * sources. Every test builds a holder around one target, drives the matching method, and checks
 * the effect on the target or on recording fakes. Some constructors take only an integer, and each
 * such holder yields a different result. Robolectric supplies working framework classes, and no
 * state is shared between tests except the application context.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.graphics.Insets
import android.graphics.drawable.ColorDrawable
import android.media.Image
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.appcompat.app.g0_2
import androidx.appcompat.app.u0_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.Answers
import app.TestMenu
import app.TestMenuItem
import app.recorder
import channel.MethodCall
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.LifecycleDelegate
import com.google.gson.JsonIOException
import display.LayoutInfo
import io.flutter.plugin.editing.g_2
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.function.Consumer
import menu.MenuModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import p1.InsetsImpl
import p1.WindowInsetsCompat

@RunWith(RobolectricTestRunner::class)
class DispatchHolderTest {

    /**
     * The application from Robolectric gives the cache directory, the CoordinatorLayout and the
     * ConnectivityManager used below.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun navigationChannelAnswersCalls() {
        // Building the holder over the messenger must register exactly one handler, which single()
        // enforces.
        val messenger = app.bridge2.WebBridgeTest.EchoMessenger()
        DispatchHolder(messenger as engine.WebBridgeConfig)
        // The reply callback decodes each reply with the same codec and keeps its string form, so
        // the assertion compares text, not structure.
        val answers = ArrayList<Any?>()
        (messenger.handlers.single() as bridging.HandlerAdapter).onMessage(
            channel.JsonCodec.INSTANCE.encodeMessage(org.json.JSONObject("{\"method\":\"popRoute\"}"))) {
            answers.add(channel.JsonCodec.INSTANCE.decodeMessage(it).toString())
        }
        // A popRoute call must be answered once, with a reply whose decoded form prints as an
        // array holding a single null.
        assertEquals(listOf("[null]"), answers)
    }

    @Test
    fun cachedSettingsAreRead() {
        // mkdirs runs before the store is built so the directory exists when the store reads from
        // it.
        val dir = File(context.cacheDir, "settings").apply { mkdirs() }
        val holder = DispatchHolder(md.FileStore(dir))
        // With no settings file yet, the read gives null instead of throwing.
        assertNull(holder.readCachedSettings())
        File(dir, "com.crashlytics.settings.json").writeText("{\"settings_version\":3}")
        assertEquals(3, holder.readCachedSettings()!!.getInt("settings_version"))
        // A lone brace is unparsable JSON: the read must swallow the failure, give null, and log
        // at ERROR under the tag checked below.
        File(dir, "com.crashlytics.settings.json").writeText("{")
        assertNull(holder.readCachedSettings())
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("FirebaseCrashlytics").last().type)
    }

    @Test
    fun headersAreBuiltInOrder() {
        // The builder starts with user agent ua/1, no session, and 3 as the first CSeq value.
        val builder = DispatchHolder("ua/1", null, 3)
        // Name and value are trimmed and " cseq " is matched to the CSeq header, so 4 is appended
        // after the 3 from the constructor.
        builder.addHeader(" cseq ", " 4 ")
        // Each line splits at its first colon only: "a:b:c" gives name a and value b:c, "Session:
        // abc" loses its leading space, and the line with no colon adds nothing.
        builder.parseHeaders(listOf("Session: abc", "a:b:c", "no colon"))
        val expected = mapOf("User-Agent" to listOf("ua/1"), "CSeq" to listOf("3", "4"), "Session" to listOf("abc"), "a" to listOf("b:c"))
        assertEquals(expected, builder.createStore().headers)
        // Headers keep insertion order: User-Agent, CSeq, Session, then a.
        assertEquals(expected.keys.toList(), builder.createStore().headers.keys.toList())
        assertNotSame(builder.createStore(), builder.createStore())
        // A non-null session passed to the constructor yields exactly one Session header.
        assertEquals(listOf("Session"), DispatchHolder("ua/1", "s", 1).createStore().headers.keys.filter { it == "Session" })
    }

    @Test
    fun singleSegmentIndex() {
        val segment = d3.SegmentLocation()
        val index = DispatchHolder(segment, 0)
        // Each expected value pairs by position with a call in the second list: with a single
        // segment these results do not depend on most arguments, and d returns its second
        // argument.
        assertEquals(listOf(1L, 1L, 0L, 0L, 0L, 0L, 5_000_000L, -9223372036854775807L),
            listOf(index.A(9), index.B(1, 2), index.y(), index.a(9), index.o(1, 2), index.f(1, 2), index.d(0, 5_000_000), index.h(1, 2)))
        // Any index gives back the one segment.
        assertSame(segment, index.i(7))
        assertTrue(index.w())
    }

    /**
     * Its constructor always throws, so the test can check how construct reports a failure that
     * comes from inside a constructor body.
     */
    class Throwing {
        init {
            throw IllegalStateException("x")
        }
    }

    @Test
    fun noArgConstructorIsInvoked() {
        // The holder keeps a no-arg Constructor and invokes it on every construct call, so each
        // call yields a new, empty list.
        val holder = DispatchHolder(ArrayList::class.java.getConstructor(), 0)
        assertNotSame(holder.construct(), holder.construct())
        assertEquals(ArrayList<Any>(), holder.construct())
        // InputStream is abstract, so invocation fails, and the message names the constructor that
        // failed.
        assertEquals("Failed to invoke constructor 'java.io.InputStream()' with no args",
            assertThrows(RuntimeException::class.java) { DispatchHolder(InputStream::class.java.getConstructor(), 0).construct() }.message)
        // An exception thrown by the constructor body is kept as the cause, with its own message
        // intact.
        assertEquals("x", assertThrows(RuntimeException::class.java) { DispatchHolder(Throwing::class.java.getConstructor(), 0).construct() }.cause!!.message)
    }

    @Test
    fun failingConstructorThrowsItsText() {
        // Built from a message with 12, construct always throws JsonIOException carrying exactly
        // that text.
        assertEquals("Unable to create X", assertThrows(JsonIOException::class.java) { DispatchHolder("Unable to create X", 12).construct() }.message)
    }

    @Test
    fun toolbarMenuOpensOrClosesPanel() {
        val calls = ArrayList<String>()
        var overflowShowing = true
        // The bar reads overflowShowing on every query, so changing the local variable changes
        // what the holder sees.
        val bar = u0_2(u0_2.Bar { overflowShowing }, recorder(Window.Callback::class.java, calls))
        val menu = TestMenu()
        val holder = DispatchHolder(bar, 0)
        // Item selection is never handled here.
        assertFalse(holder.onMenuItemSelected(menu, TestMenuItem()))
        // While the overflow is showing, a mode change only closes the panel.
        holder.onMenuModeChange(menu)
        overflowShowing = false
        // With the overflow hidden, the panel is prepared and then opened, giving the second and
        // third recorded calls.
        holder.onMenuModeChange(menu)
        assertEquals(listOf("onPanelClosed[108, $menu]", "onPreparePanel[0, null, $menu]", "onMenuOpened[108, $menu]"), calls)
        calls.clear()
        // With this recorder the preparation step stops the sequence: only the prepare call is
        // recorded and nothing is opened.
        DispatchHolder(u0_2(u0_2.Bar { false }, recorder(Window.Callback::class.java, calls, false)), 0).onMenuModeChange(menu)
        assertEquals(1, calls.size)
    }

    @Test
    fun hoverPostsTheNextMenuAction() {
        val calls = ArrayList<String>()
        val first = recorder(MenuModel::class.java, calls, null)
        val last = recorder(MenuModel::class.java, calls, null)
        val handler = Handler(Looper.getMainLooper())
        // Hover actions are posted to this main-looper handler, using the hovered menu as the
        // message token.
        val popup = o.CascadingPopup(handler)
        popup.showingMenus.add(o.OpenMenu(first))
        popup.showingMenus.add(o.OpenMenu(last))
        val holder = DispatchHolder(popup, 0)
        // Hovering an item in a showing menu posts a delayed action tokened by that menu.
        holder.g(first, TestMenuItem())
        assertTrue(handler.hasMessages(0, first))
        // c cancels the pending action for that menu.
        holder.c(first, TestMenuItem())
        assertFalse(handler.hasMessages(0, first))
        holder.g(first, TestMenuItem())
        // Hovering a menu that is not showing removes the pending action and posts nothing.
        holder.g(TestMenu(), TestMenuItem())
        assertFalse(handler.hasMessages(0, first))
        holder.g(first, TestMenuItem())
        // Hovering the last showing menu also cancels the earlier action and posts none of its
        // own.
        holder.g(last, TestMenuItem())
        assertFalse(handler.hasMessages(0, first))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(handler.hasMessages(0, last))
        holder.g(first, TestMenuItem())
        // Once 200 ms have passed, the posted action runs, and the only effect on the recorded
        // menus is a single close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf("close"), calls)
    }

    @Test
    fun createdDelegateRunsQueuedSteps() {
        val helper = DeferredLifecycleHelper<LifecycleDelegate>()
        val ran = ArrayList<Int>()
        helper.c.add(ia.DeferredStep { ran.add(1) })
        helper.c.add(ia.DeferredStep { ran.add(2) })
        helper.b = android.os.Bundle()
        val delegate = recorder(LifecycleDelegate::class.java, ArrayList())
        // The holder must store the delegate in helper.a, run the queued steps in insertion order,
        // then leave c empty and b null.
        DispatchHolder(helper, 0).onDelegateCreated(delegate)
        assertSame(delegate, helper.a)
        assertEquals(listOf(1, 2), ran)
        assertTrue(helper.c.isEmpty())
        assertNull(helper.b)
    }

    @Test
    fun spellCheckCallGoesToHandler() {
        val answers = Answers()
        val checker = g_2()
        val holder = DispatchHolder(t8.SpellCheckChannel(checker), 0)
        // The first request stores the answer object as pending and does not reply yet.
        holder.onMethodCall(MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("helo", "en-US")), answers)
        assertSame(answers, checker.pending)
        // A second request while one is pending is refused with an error; an unknown method gets
        // notImplemented.
        holder.onMethodCall(MethodCall("SpellCheck.initiateSpellCheck", arrayListOf("helo", "en-US")), answers)
        holder.onMethodCall(MethodCall("SpellCheck.other", null), answers)
        // With a null checker, unknown methods get no reply at all, so only two replies are
        // recorded.
        DispatchHolder(t8.SpellCheckChannel(null), 0).onMethodCall(MethodCall("SpellCheck.other", null), answers)
        assertEquals(listOf("error error Previous spell check request still pending.", "notImplemented"), answers.calls)
    }

    /**
     * Builds compat insets with the given top and a fixed bottom of 48.
     */
    private fun insets(top: Int) = WindowInsetsCompat(InsetsImpl(WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, top, 0, 48)).build()))

    @Test
    fun statusGuardTakesTopInset() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(activity)
        activity.setContentView(root)
        val delegate = g0_2(activity, activity.window, root)
        delegate.Q = View(activity)
        root.addView(delegate.Q, FrameLayout.LayoutParams(10, 10))
        // Top 63 is taken by the status guard: the returned insets keep only the bottom 48, the
        // view Q gets a top margin of 63, and G0 becomes visible at height 63 with the status
        // guard color.
        val holder = DispatchHolder(delegate, 3)
        val result = holder.l(root, insets(63))
        assertEquals(listOf(0, 48), listOf(result.top(), result.bottom()))
        assertEquals(63, (delegate.Q.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(listOf(View.VISIBLE, 63), listOf(delegate.G0.visibility, delegate.G0.layoutParams.height))
        assertEquals(activity.getColor(app.callbacks.R.color.abc_decor_view_status_guard), (delegate.G0.background as ColorDrawable).color)
        // With L0 set, the top inset is passed through unchanged.
        delegate.L0 = true
        assertEquals(63, holder.l(root, insets(63)).top())
        // Once Q is gone, its margin is reset to 0, G0 is hidden and the top is passed through.
        delegate.Q.visibility = View.GONE
        assertEquals(63, holder.l(root, insets(63)).top())
        assertEquals(0, (delegate.Q.layoutParams as ViewGroup.MarginLayoutParams).topMargin)
        assertEquals(View.GONE, delegate.G0.visibility)
    }

    @Test
    fun coordinatorKeepsChangedInsets() {
        val layout = CoordinatorLayout(context)
        val holder = DispatchHolder(layout, 0)
        val first = insets(24)
        // New insets are returned as given, stored in n, and flag o is set; with a top of 24 the
        // layout draws.
        assertSame(first, holder.l(layout, first))
        assertTrue(layout.o)
        assertFalse(layout.willNotDraw())
        layout.o = false
        val equal = insets(24)
        // Equal but distinct insets leave n as the first instance and do not set o again.
        assertSame(equal, holder.l(layout, equal))
        assertSame(first, layout.n)
        assertFalse(layout.o)
        // Zero insets switch drawing off.
        holder.l(layout, insets(0))
        assertTrue(layout.willNotDraw())
    }

    @Test
    fun schedulerConfigCoversEveryPriority() {
        val config = DispatchHolder(19).get() as h9.SchedulerConfig
        // DEFAULT and HIGHEST differ only in their first value; none of the checked priorities
        // carries flags except VERY_LOW.
        assertEquals(h9.PriorityConfig(30000L, 86400000L, emptySet()), config.configs[y8.Priority.DEFAULT])
        assertEquals(h9.PriorityConfig(1000L, 86400000L, emptySet()), config.configs[y8.Priority.HIGHEST])
        assertEquals(setOf(h9.Flag.DEVICE_IDLE), config.configs[y8.Priority.VERY_LOW]!!.flags)
        // A provider that returns null for the clock makes get fail with a message naming the
        // clock.
        assertEquals("missing required property: clock", assertThrows(NullPointerException::class.java) { DispatchHolder(provider.InstanceProvider { null }, 0).get() }.message)
    }

    @Test
    fun imageFormatSupportByMimeType() {
        val holder = DispatchHolder(26)
        val support = listOf("image/png", "image/avif", "image/heic", "image/gif", "video/mp4", null)
            .map { holder.supportsFormat(androidx.media3.common.b_2(it)) }
        // The three still-image types get 4, gif gets 1, and video or a null MIME type gets 0.
        assertEquals(listOf(4, 4, 4, 1, 0, 0), support)
    }

    @Test
    fun imagePlaneIsRead() {
        val buffer = ByteBuffer.allocate(4)
        val holder = DispatchHolder(object : Image.Plane() {
            override fun getRowStride() = 8
            override fun getPixelStride() = 2
            override fun getBuffer() = buffer
        }, 0)
        // Each accessor simply returns what the wrapped plane reports.
        assertEquals(listOf<Any>(buffer, 2, 8), listOf(holder.getBuffer(), holder.getPixelStride(), holder.getRowStride()))
    }

    @Test
    fun descriptorCacheLookup() {
        val holder = DispatchHolder(27)
        val descriptor = hj.SerialDescriptor()
        val key = lj.CacheKey()
        (holder.target as ConcurrentHashMap<Any, Any>)[descriptor] = mapOf(key to "v")
        assertEquals("v", holder.getValue(descriptor, key))
        // A descriptor with no entry gives null.
        assertNull(holder.getValue(hj.SerialDescriptor(), key))
    }

    @Test
    fun networkTypeByTransport() {
        val manager = context.getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_VPN)
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
        // With both VPN and Wi-Fi transports present, Wi-Fi is reported.
        assertEquals("wifi", DispatchHolder(manager, 0).getNetworkType())
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, ShadowNetworkCapabilities.newInstance())
        // An active network with no transports counts as mobile.
        assertEquals("mobile", DispatchHolder(manager, 0).getNetworkType())
        shadowOf(manager).setActiveNetworkInfo(null)
        // With no active network info the result is none.
        assertEquals("none", DispatchHolder(manager, 0).getNetworkType())
    }

    /**
     * Has the add and remove methods, taking a Consumer, that the holder calls through reflection,
     * as the subscription's remove Method shows.
     */
    class LayoutSource {
        val consumers = ArrayList<Consumer<Any?>>()
        fun addWindowLayoutInfoListener(activity: Activity, consumer: Consumer<Any?>) { consumers.add(consumer) }
        fun removeWindowLayoutInfoListener(consumer: Consumer<Any?>) { consumers.remove(consumer) }
    }

    @Test
    fun windowLayoutListenerIsRegistered() {
        val holder = DispatchHolder(javaClass.classLoader, 0)
        // The consumer interface is loaded through the given class loader and resolves to
        // Consumer.
        assertSame(Consumer::class.java, holder.loadConsumerClass())
        val source = LayoutSource()
        val told = ArrayList<Any?>()
        // Registration adds one proxy Consumer to the source and returns the receiver, the proxy
        // and the remove Method.
        val subscription = holder.registerWindowLayoutListener(source, LayoutInfo::class,
            Activity(), k6.ValueConsumer { told.add(it) })
        val info = LayoutInfo()
        source.consumers.single().accept(info)
        // The proxy passes on only LayoutInfo values; any other value is dropped.
        source.consumers.single().accept("not a layout")
        assertEquals(listOf<Any?>(info), told)
        assertSame(source.consumers.single(), subscription.proxy)
        // Invoking the stored remove Method unregisters the proxy.
        subscription.remove.invoke(subscription.receiver, subscription.proxy)
        assertTrue(source.consumers.isEmpty())
    }

    @Test
    fun intCallbacksAreIgnored() {
        val holder = DispatchHolder(null, 0)
        // With a null target these integer callbacks do nothing and the target stays null.
        holder.e(1)
        holder.b(2)
        assertNull(holder.target)
    }
}
