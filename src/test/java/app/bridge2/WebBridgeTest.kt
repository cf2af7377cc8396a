/*
 * Robolectric tests for WebBridge, a class whose constructors and methods take many roles: message
 * channel, serializer registry, emoji index, permission cache, message queue, web-view host,
 * crash-report sender, task chain, analytics listener, action-mode callback, media event
 * forwarder, scheduler factory, rollout builder and output-size cache. Each test builds one
 * variant and drives it through its calls. Results are checked through fakes or through the
 * bridge's generic fields owner, config, store and extra. Robolectric supplies the application,
 * the shadows, the main looper and the captured logs.
 */
package app.bridge2

import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import android.app.Application
import android.content.pm.ApplicationInfo
import android.graphics.ImageFormat
import android.graphics.Typeface
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.util.Log
import android.util.Size
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import app.TestMenu
import app.TestMenuItem
import app.dispatch.DispatchHolder
import app.dispatch.HybridAdapter
import app.recorder
import bridging.HandlerAdapter
import camera.StreamConfigHolder
import channel.JsonCodec
import clock.WallClock
import com.google.android.gms.internal.ads.mc_2
import com.google.android.gms.tasks.Tasks
import context.TaskContext
import dispatch.SourceEventDispatcher
import drm.DrmEventDispatcher
import drm.DrmEventListener
import emoji.EmojiTrieNode
import emojimeta.MetadataList
import eventstore.EventStore
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.util.concurrent.Callable
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import media.MediaLoadData
import menu.MenuItemWrapper
import menu.MenuWrapper
import messaging.BinaryMessenger
import messaging.BinaryReply
import messaging.MessageHandler
import model.RolloutAssignment
import model.RolloutVariant
import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import provider.InstanceProvider
import org.robolectric.shadows.StreamConfigurationMapBuilder
import queue.TaskQueue
import reporting.DefaultRetryPolicy
import reporting.ReportConfig
import scheduling.JobScheduler
import serial.KeyParserSpec
import serial.KeySerializerSpec
import serial.ParamsParserSpec
import serial.ParamsSerializerSpec
import serial.ParserKey
import serial.RegistrySnapshot
import source.CompositeSource
import source.MediaPeriodId
import source.MediaSourceListener
import webview.InputAwareWebView
import webview.JsChannel
import webview.PlainWebView

/**
 * Runs on the JVM against Robolectric's Android framework, so the tests can drive shadows and the
 * main looper directly.
 */
@RunWith(RobolectricTestRunner::class)
class WebBridgeTest {

    /**
     * Serves as the context; permissionChecksAreCached grants permissions on its shadow.
     */
    private val context: Application = RuntimeEnvironment.getApplication()

    /** A messenger that answers each message with itself and keeps the handlers set. */
    class EchoMessenger : engine.WebBridgeConfig {
        // The channel of each send, in order.
        val sent = ArrayList<String?>()
        val handlers = ArrayList<Any?>()
        override fun send(channel: String?, message: ByteBuffer?, callback: BinaryReply?) {
            sent.add(channel)
            // Replies synchronously with the same buffer, so the reply arrives before send
            // returns.
            callback?.reply(message)
        }
        override fun setMessageHandler(channel: String?, handler: HandlerAdapter?) { handlers.add(handler) }
        // Records the handler and then its queue, so a test can tell which setter ran.
        override fun setQueuedMessageHandler(channel: String?, handler: HandlerAdapter?, taskQueue: TaskQueue) {
            handlers.addAll(listOf(handler, taskQueue))
        }
    }

    @Test
    fun messageIsSentAndReplyDecoded() {
        val messenger = EchoMessenger()
        val replies = ArrayList<Any?>()
        // adaptee exposes the bridge that HybridAdapter built over the messenger.
        val bridge = HybridAdapter(messenger).adaptee as WebBridge
        bridge.send("hi", { replies.add(it) })
        // A null message with a null callback still goes out on the channel, and no reply is
        // recorded.
        bridge.send(null, null)
        // Both sends use flutter/system, but only the first has a callback, so one decoded reply
        // is expected.
        assertEquals(listOf("flutter/system", "flutter/system"), messenger.sent)
        assertEquals(listOf("hi"), replies)
    }

    @Test
    fun handlerIsSetOrCleared() {
        val messenger = EchoMessenger()
        (DispatchHolder(messenger as BinaryMessenger).target as WebBridge).changeListener(MessageHandler { message, reply -> reply.reply("got $message") })
        // An empty TaskQueue, used only to check that it reaches setQueuedMessageHandler.
        val queue = object : TaskQueue {}
        // With a task queue, clearing the handler passes null together with the queue, which land
        // at handlers 1 and 2.
        WebBridge(messenger, "ch", JsonCodec.INSTANCE, queue).changeListener(null)
        val answers = ArrayList<Any?>()
        (messenger.handlers[0] as HandlerAdapter).onMessage(JsonCodec.INSTANCE.encodeMessage(7)) {
            answers.add(JsonCodec.INSTANCE.decodeMessage(it))
        }
        // The first handler decoded 7 and replied got 7 through the codec, and that reply decodes
        // back.
        assertEquals(listOf("got 7"), answers)
        // drop(1) skips the handler set through DispatchHolder.
        assertEquals(listOf(null, queue), messenger.handlers.drop(1))
    }

    @Test
    fun registryAcceptsEqualRepeatsOnly() {
        val keyParser = KeyParserSpec(String::class.java, "id")
        val keySerializer = KeySerializerSpec(Int::class.java, String::class.java)
        val paramsParser = ParamsParserSpec(String::class.java, "id")
        val paramsSerializer = ParamsSerializerSpec(Int::class.java, String::class.java)
        // The snapshot already holds keyParser under its lookup key, so registering that same
        // object again must succeed.
        val snapshot = RegistrySnapshot(emptyMap(), mapOf(ParserKey(String::class.java, "id") to keyParser), emptyMap(), emptyMap())
        val bridge = WebBridge(snapshot)
        bridge.registerKeyParser(keyParser)
        bridge.registerKeySerializer(keySerializer)
        // Registering the identical serializer twice is accepted.
        bridge.registerKeySerializer(keySerializer)
        bridge.registerParamsParser(paramsParser)
        bridge.registerParamsSerializer(paramsSerializer)
        // Each lambda registers a new spec with the same data but a different object. The specs do
        // not override equals, so all four are expected to be refused with
        // GeneralSecurityException.
        val refused = listOf(
            { bridge.registerKeyParser(KeyParserSpec(String::class.java, "id")) },
            { bridge.registerKeySerializer(KeySerializerSpec(Int::class.java, String::class.java)) },
            { bridge.registerParamsParser(ParamsParserSpec(String::class.java, "id")) },
            { bridge.registerParamsSerializer(ParamsSerializerSpec(Int::class.java, String::class.java)) },
        ).count { assertThrows(GeneralSecurityException::class.java, it).message!!.startsWith("Attempt to register non-equal") }
        assertEquals(4, refused)
        // The snapshot passed in keeps one key parser and no key serializers, so the registrations
        // do not write into its maps.
        assertEquals(1, snapshot.keyParsers.size)
        assertEquals(0, snapshot.keySerializers.size)
        // The Int constructor yields a bridge whose config is a map; after one registration the
        // map holds exactly that parser.
        assertSame(keyParser, (WebBridge(10).apply { registerKeyParser(keyParser) }.config as Map<*, *>).values.single())
    }

    /** Writes a metadata list whose items have the given ids and codepoints, as flat tables. */
    private fun metadata(vararg items: Pair<Int, IntArray>): MetadataList {
        // 1024 bytes leaves room for the root and items in 64-byte strides.
        val buffer = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN)
        // The list's vtable at 0 (field 6 at offset 4), its table at 8, its vector at 16.
        buffer.putShort(0, 8).putShort(4, 0).putShort(6, 4).putInt(8, 8).putInt(12, 4).putInt(16, items.size)
        // Each item gets its own 64-byte block, the first starting at 64.
        var at = 64
        items.forEachIndexed { i, (id, codepoints) ->
            // The item's vtable (id at offset 4, codepoints at offset 8), table, then codepoints.
            buffer.putShort(at, 18).putShort(at + 4, 4).putShort(at + 16, 8)
            val table = at + 20
            // The 20 stored at the table leads back 20 bytes to the item's vtable at at. The 8 at
            // table + 8 leads to the codepoint count at table + 16, and the codepoints follow from
            // table + 20.
            buffer.putInt(table, 20).putInt(table + 4, id).putInt(table + 8, 8).putInt(table + 16, codepoints.size)
            codepoints.forEachIndexed { c, codepoint -> buffer.putInt(table + 20 + c * 4, codepoint) }
            // Slot i at 20 + 4i holds at - 4i, so the slot's position plus its value is at + 20,
            // the item's table; for item 0 that is 20 + 64 = 84.
            buffer.putInt(20 + i * 4, at - i * 4)
            at += 64
        }
        // The root table sits at 8.
        return MetadataList(buffer, 8)
    }

    @Test
    fun emojiIndexHoldsEveryEntry() {
        // Two items: id 0xF0000 with one codepoint, and 0x2764 with a two-codepoint sequence.
        val bridge = WebBridge(Typeface.DEFAULT, metadata(0xF0000 to intArrayOf(0x1F600), 0x2764 to intArrayOf(0x2764, 0xFE0F)))
        // config is expected to hold each id in UTF-16, the first taking a surrogate pair,
        // followed by one zero char.
        assertEquals("\uDB80\uDC00\u2764\u0000", String(bridge.config as CharArray))
        val trie = bridge.store as EmojiTrieNode
        // A one-codepoint item sits on the trie's first level, and its entry index 0 is its list
        // position.
        assertEquals(0, trie.children.get(0x1F600).entry!!.index)
        // A sequence nests one level per codepoint, and the entry hangs on the last node.
        assertEquals(1, trie.children.get(0x2764).children.get(0xFE0F).entry!!.index)
        // A root whose vtable declares no fields yields no items and an empty char array.
        assertEquals(0, (WebBridge(Typeface.DEFAULT, MetadataList(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putShort(0, 4).putInt(8, 8), 8)).config as CharArray).size)
        // An item without codepoints is refused with IllegalArgumentException.
        assertEquals("invalid metadata codepoint length",
            assertThrows(IllegalArgumentException::class.java) { WebBridge(Typeface.DEFAULT, metadata(1 to intArrayOf())) }.message)
    }

    @Test
    fun permissionChecksAreCached() {
        val bridge = WebBridge(0)
        // No permission is granted yet, so the answer is false.
        assertFalse(bridge.hasWakeLockPermission(context))
        shadowOf(context).grantPermissions("android.permission.WAKE_LOCK", "android.permission.ACCESS_NETWORK_STATE")
        // Still false after the grant, because this bridge keeps its first answer.
        assertFalse(bridge.hasWakeLockPermission(context))
        // checkAction sees the new grants even though the wake-lock answer is cached.
        assertTrue(bridge.checkAction(context))
        // A fresh bridge checks again and sees the grant.
        assertTrue(WebBridge(0).hasWakeLockPermission(context))
    }

    private fun message(code: Int, time: Long): Message {
        // Message.obtain takes a message from the global pool with a null target handler.
        val message = Message.obtain(null, code)
        // The when field is private, so reflection sets the time that ordering relies on.
        Message::class.java.getDeclaredField("when").apply { isAccessible = true }.setLong(message, time)
        return message
    }

    @Test
    fun queuedMessagesAreFlushedToService() {
        val received = ArrayList<Int>()
        // Runs work inline, so the flush finishes inside sendQueuedMessages.
        val background = object : TaskContext {
            override fun execute(command: Runnable) = command.run()
        }
        // The deque holds at most two messages, and the messenger records each code on the main
        // looper.
        val bridge = WebBridge(background, null, LinkedBlockingDeque<Message>(2),
            Messenger(Handler(Looper.getMainLooper()) { received.add(it.what) }))
        bridge.queueMessage(message(1, 0))
        bridge.queueMessage(message(2, 0))
        // The third message exceeds the capacity of 2 and is dropped with a log line.
        bridge.queueMessage(message(3, 0))
        bridge.sendQueuedMessages(1)
        // Delivery happens on the main looper, so the looper must be idled before asserting.
        shadowOf(Looper.getMainLooper()).idle()
        // Codes 1 and 2 arrive in order, code 3 never does, and the queue ends empty.
        assertEquals(listOf(1, 2), received)
        assertEquals(0, (bridge.store as LinkedBlockingDeque<*>).size)
        assertTrue(ShadowLog.getLogsForTag("SessionLifecycleClient").any { it.msg == "Failed to enqueue message 3. Dropping." })
    }

    @Test
    fun latestMessageWithCodeWins() {
        val early = message(5, 100)
        val late = message(5, 200)
        val tie = message(5, 200)
        // Among code 5, time 200 beats 100; of the two messages at 200, the first seen, late, is
        // kept, and code 3 is ignored even though it is newer.
        assertSame(late, WebBridge.getLatestByCode(WebBridge(0), listOf(early, late, tie, message(3, 300)), 5))
        // No message has code 4, so the result is null.
        assertNull(WebBridge.getLatestByCode(WebBridge(0), listOf(early), 4))
    }

    /**
     * JUnit creates a new test instance per test method, so every test starts with its own
     * registry.
     */
    private val instances = mc_2()

    private fun webViews(): WebBridge {
        // The bridge hosts its web views in a FrameLayout and registers them in instances.
        val bridge = WebBridge(instances, null, FrameLayout(context), context)
        // Creates web view 7; webViewIsCreatedAndRegistered checks that true gives a PlainWebView.
        bridge.callWebView(7, true)
        return bridge
    }

    /**
     * The shadow of the web view registered under id.
     */
    private fun view(id: Long) = shadowOf(instances.e(id) as WebView)

    @Test
    fun webViewIsCreatedAndRegistered() {
        val displays = context.getSystemService(DisplayManager::class.java)!!
        // The display listeners before any web view is created.
        val before = platform.PlatformHelpers.getDisplayListeners(displays)
        // false gives an InputAwareWebView under id 8.
        webViews().callWebView(8, false)
        assertTrue(instances.e(7) is PlainWebView)
        assertTrue(instances.e(8) is InputAwareWebView)
        // Creating web views must leave the display's listener list as it was.
        assertEquals(before, platform.PlatformHelpers.getDisplayListeners(displays))
    }

    @Test
    fun webViewIsReleasedAndForgotten() {
        val bridge = webViews()
        val webView = view(7)
        bridge.closeConnection(7)
        // Id 8 was never created here, so closing it must not throw.
        bridge.closeConnection(8)
        assertTrue(webView.wasDestroyCalled())
        // Closing also removes the id from instances.
        assertNull(instances.e(7))
    }

    @Test
    fun javascriptChannelIsAddedAndRemoved() {
        val bridge = webViews()
        val channel = JsChannel("native")
        // The channel is registered under id 9 and then attached by that id.
        instances.b(9, channel)
        bridge.addJsInterface(7, 9)
        // The channel is exposed under its channelName.
        assertSame(channel, view(7).getJavascriptInterface("native"))
        bridge.removeJsInterface(7, 9)
        assertNull(view(7).getJavascriptInterface("native"))
    }

    @Test
    fun webViewDelegatesAreSet() {
        val bridge = webViews()
        val download = DownloadListener { _, _, _, _, _ -> }
        val chrome = WebChromeClient()
        val client = WebViewClient()
        instances.b(1, download)
        instances.b(2, chrome)
        instances.b(3, client)
        // Each delegate is looked up by id and set on web view 7.
        bridge.callDownload(7, 1)
        bridge.setChromeClient(7, 2)
        bridge.setViewClient(7, 3)
        assertEquals(listOf(download, chrome, client), view(7).run { listOf(downloadListener, webChromeClient, webViewClient) })
        // An id with nothing registered clears the chrome client.
        bridge.setChromeClient(7, 99)
        assertNull(view(7).webChromeClient)
    }

    @Test
    fun javascriptResultReachesCallback() {
        val results = ArrayList<String?>()
        webViews().callJavascript(7, "1+1", { results.add(it) })
        assertEquals("1+1", view(7).lastEvaluatedJavascript)
        // The shadow keeps the last callback, and calling it stands in for the engine's answer
        // reaching the ResultCallback.
        view(7).lastEvaluatedJavascriptCallback.onReceiveValue("2")
        assertEquals(listOf("2"), results)
    }

    @Test
    fun scrollPositionIsRead() {
        val bridge = webViews()
        (instances.e(7) as WebView).scrollTo(3, 4)
        // replaceAt reads the scroll offsets into a ScrollPosition, widened from Int to Long.
        val position = bridge.replaceAt(7)
        assertEquals(listOf(3L, 4L), listOf(position.x, position.y))
    }

    /**
     * Ids of the reports a sender accepted, across every bridge in a test.
     */
    private val sent = ArrayList<String>()

    /**
     * A failing sender throws ReportSenderException before it records anything.
     */
    private fun sender(fails: Boolean) = object : ReportSender {
        override fun send(context: android.content.Context, report: CrashReportData) {
            if (fails) throw ReportSenderException("down", IOException())
            sent.add(report.get("id") as String)
        }
    }

    /**
     * One sender per flag, with dev-mode sending off and the default retry policy.
     */
    private fun reports(vararg fails: Boolean) =
        WebBridge(context, ReportConfig(false, DefaultRetryPolicy::class.java), fails.map { sender(it) }, null)

    @Test
    fun reportGoesThroughEverySender() {
        // Two working senders record r1 twice.
        reports(false, false).sendReport(CrashReportData("{\"id\":\"r1\"}"))
        // The first sender fails and the second records r2; this partial failure only logs a
        // warning.
        reports(true, false).sendReport(CrashReportData("{\"id\":\"r2\"}"))
        assertEquals(listOf("r1", "r1", "r2"), sent)
        assertTrue(ShadowLog.getLogsForTag("ACRA").any { it.type == Log.WARN && it.msg.contains("failed, but Policy marked this task as complete") })
        // When every sender fails, the call throws a ReportSenderException whose cause is also
        // one.
        assertTrue(assertThrows(ReportSenderException::class.java) { reports(true, true).sendReport(CrashReportData("{}")) }.cause is ReportSenderException)
        // Marks the app debuggable; with sendReportsInDevMode false, the next report goes nowhere.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.flags +=
            ApplicationInfo.FLAG_DEBUGGABLE
        reports(false).sendReport(CrashReportData("{\"id\":\"r3\"}"))
        // The count stays 3 because r3 was not sent.
        assertEquals(3, sent.size)
    }

    @Test
    fun reportFileIsKeptOnlyForRetry() {
        fun file(text: String) = File.createTempFile("report", ".json").apply { writeText(text) }
        val good = file("{\"id\":\"r1\"}")
        val bad = file("{")
        val retry = file("{}")
        // A sent report's file is deleted and the call returns true.
        assertTrue(reports(false).sendReportFile(good))
        // Unparsable JSON is not sent, and its file is deleted.
        assertFalse(reports(false).sendReportFile(bad))
        // All senders failed, so the file is kept for another try.
        assertFalse(reports(true).sendReportFile(retry))
        assertEquals(listOf(false, false, true), listOf(good.exists(), bad.exists(), retry.exists()))
    }

    @Test
    fun callablesRunInOrderAfterFailures() {
        val bridge = WebBridge()
        // An inline executor, so each continuation completes before the call returns.
        bridge.owner = java.util.concurrent.Executor { it.run() }
        // A completed task starts the chain.
        bridge.config = Tasks.forResult<Any?>(null)
        bridge.store = Any()
        // A failing callable gives a failed task, but later continuations still run.
        val failed = bridge.continueWith(Callable { throw IOException() })
        val next = bridge.continueWith(Callable { "next" })
        // continueWithTask flattens the returned task into the chain.
        val chained = bridge.continueWithTask(Callable { Tasks.forResult("chained") })
        assertTrue(failed.exception is IOException)
        assertEquals(listOf("next", "chained"), listOf(next.result, chained.result))
    }

    @Test
    fun appExceptionEventWaitsForEcho() {
        val bridge = WebBridge()
        // The sink echoes each logged event back to onEvent under its own name.
        bridge.owner = HybridAdapter(analytics.AnalyticsSink { _, name, params -> bridge.onEvent(params, name) }, 0)
        bridge.config = TimeUnit.MILLISECONDS
        bridge.store = Any()
        // The echo arrives while logEvent waits, so the callback is logged as received.
        bridge.logEvent(Bundle())
        // The second sink echoes under another name, so the wait times out.
        bridge.owner = HybridAdapter(analytics.AnalyticsSink { _, _, params -> bridge.onEvent(params, "other") }, 0)
        bridge.logEvent(null)
        // After a late _ae event, the test expects extra to stay null.
        bridge.onEvent(null, "_ae")
        assertNull(bridge.extra)
        val logs = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }
        assertTrue(logs.contains("App exception callback received from Analytics listener."))
        assertTrue(logs.contains("Timeout exceeded while awaiting app exception callback from Analytics listener."))
    }

    @Test
    fun actionModeCallbacksGetFrameworkWrappers() {
        val seen = ArrayList<Any?>()
        val bridge = WebBridge()
        bridge.owner = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu) = seen.addAll(listOf(mode, menu))
            override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = seen.addAll(listOf(mode, menu))
            override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = seen.add(item)
            override fun onDestroyActionMode(mode: ActionMode) { seen.add(mode) }
        }
        bridge.config = context
        // The bridge's fields are seeded by hand: a context, a list with one null slot and an
        // empty map.
        bridge.store = arrayListOf<ActionModeWrapper?>(null)
        bridge.extra = HashMap<Any?, Any?>()
        val menu = TestMenu()
        val mode = SupportActionMode(menu)
        // Each call hands framework types to the callback and returns its answer.
        assertTrue(bridge.onCreateActionMode(mode, menu))
        assertTrue(bridge.onPrepareActionMode(mode, menu))
        assertTrue(bridge.onActionItemClicked(mode, TestMenuItem()))
        bridge.onDestroyActionMode(mode)
        val wrapper = seen[0] as ActionModeWrapper
        assertSame(mode, wrapper.wrappedMode)
        // The seen list alternates modes and menus, so indices 0, 2 and 5 are the create, prepare
        // and destroy calls; one mode wrapper serves all three.
        assertEquals(listOf(wrapper, wrapper, wrapper), listOf(seen[0], seen[2], seen[5]))
        assertTrue(seen[1] is MenuWrapper)
        // Create and prepare receive the same menu wrapper.
        assertSame(seen[1], seen[3])
        assertTrue(seen[4] is MenuItemWrapper)
        // Setting the title on the wrapper writes through to the support mode.
        wrapper.title = "title"
        assertEquals("title", mode.title)
        // A different support mode gets a new wrapper.
        assertNotSame(wrapper, bridge.getActionModeWrapper(SupportActionMode(null)))
    }

    @Test
    fun childEventsReachCompositeListeners() {
        val calls = ArrayList<String>()
        val unknown = MediaPeriodId("unknown", 0)
        val composite = object : CompositeSource() {
            // A period equal to unknown maps to null.
            override fun mapPeriodId(childId: Any?, childPeriodId: MediaPeriodId) = childPeriodId.takeIf { it != unknown }
            // Times shift by 1000 ms while negative times stay as they are, so 500 becomes 1500
            // and -1 stays -1.
            override fun mapMediaTime(childTimeMs: Long, childId: Any?) = if (childTimeMs < 0) childTimeMs else childTimeMs + 1000
        }
        val raw = ArrayList<Any?>()
        (composite.sourceEvents.listeners as java.util.concurrent.CopyOnWriteArrayList<Any>)
            .add(recorder(MediaSourceListener::class.java, calls, null, raw))
        // DRM events are recorded without their raw arguments.
        composite.drmEvents.listeners.add(recorder(DrmEventListener::class.java, calls, null))
        // The bridge starts with dispatchers built over the composite's own listener lists.
        val bridge = WebBridge("child", SourceEventDispatcher(composite.sourceEvents.listeners, -1, null),
            DrmEventDispatcher(composite.drmEvents.listeners, -1, null), composite)
        val period = MediaPeriodId("p", 1)
        // The last two values are the start and end times; both are -1, so mapMediaTime leaves
        // them alone.
        val unmoved = MediaLoadData(1, 2, null, 0, null, -1, -1)
        bridge.onLoadStarted(0, period, null, unmoved)
        // Keeps the dispatcher in use after the first event for window 0 and this period.
        val dispatcher = bridge.config
        bridge.onLoadCompleted(0, period, null, MediaLoadData(1, 2, null, 0, null, 0, 500))
        // The unknown period maps to null, so this event does not reach the listener.
        bridge.onUpstreamDiscarded(0, unknown, unmoved)
        bridge.onDrmKeysLoaded(0, period)
        // The same window and period reuse that dispatcher instead of building a new one.
        assertSame(dispatcher, bridge.config)
        // The unchanged data is forwarded with the same text.
        assertEquals("onLoadStarted[0, $period, null, $unmoved]", calls[0])
        val moved = (raw[1] as List<*>)[3] as MediaLoadData
        // 0 and 500 became 1000 and 1500, while the data and track types are kept.
        assertEquals(listOf<Any>(1, 2, 1000L, 1500L), moved.run { listOf(dataType, trackType, mediaStartTimeMs, mediaEndTimeMs) })
        assertEquals(listOf("onDrmKeysLoaded[0, $period]"), calls.drop(2))
    }

    @Test
    fun jobSchedulerIsBuiltFromProviders() {
        val store = object : EventStore {}
        // get reads each provider when it builds a scheduler.
        val bridge = WebBridge(InstanceProvider { context }, InstanceProvider { store }, DispatchHolder(WallClock.PROVIDER, 0), WallClock.PROVIDER)
        val scheduler = bridge.get() as JobScheduler
        assertSame(store, scheduler.eventStore)
        // The scheduler's config holds three entries.
        assertEquals(3, scheduler.config.configs.size)
        // Each get builds a new scheduler.
        assertNotSame(scheduler, bridge.get())
    }

    @Test
    fun rolloutAssignmentNeedsEveryField() {
        val bridge = WebBridge()
        bridge.config = RolloutVariant()
        bridge.store = "on"
        // The missing fields are listed together in one message.
        assertEquals("Missing required properties: parameterKey templateVersion",
            assertThrows(IllegalStateException::class.java) { bridge.buildRolloutVariant() }.message)
        bridge.owner = "key"
        bridge.extra = 3L
        // Once every field is set, the built assignment equals one made directly.
        assertEquals(RolloutAssignment(bridge.config as RolloutVariant, "key", "on", 3L), bridge.buildRolloutVariant())
    }

    @Test
    fun outputSizesAreFilteredAndCached() {
        val format = ImageFormat.YUV_420_888
        val small = Size(1, 1)
        val map = StreamConfigurationMapBuilder.newBuilder().addOutputSize(format, small).addOutputSize(format, Size(2, 2)).build()
        // small is in the list handed to the HandlerAdapter, and the output is expected to leave
        // it out.
        val bridge = WebBridge(StreamConfigHolder(map), HandlerAdapter(0, listOf(small), null), HashMap<Int, Array<Size>?>(), null)
        // Writing into the returned array must not change what the next call returns.
        bridge.getOutputSizes(format)!![0] = small
        // With owner cleared, the second call still gives the filtered sizes.
        bridge.owner = null
        assertEquals(listOf(Size(2, 2)), bridge.getOutputSizes(format)!!.toList())
    }
}
