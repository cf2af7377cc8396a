/*
 * Holds four untyped slots (owner, config, store, extra) whose meaning is set by the constructor
 * used and by which methods are then called, so one instance serves a single role. The roles are:
 * a channel sender, a registry of key and params serializers and parsers, an emoji codepoint
 * index, a forwarder of media and DRM events with id mapping, an action-mode adapter, a
 * crash-report sender, a serial task chain, a set of web view operations, a rollout builder,
 * cached permission checks and a camera output-size cache. Methods cast the slots to the types
 * their role needs, so calling a method on an instance built for another role fails with a cast
 * error. Some roles need a setup order: the media callbacks need all four slots set before the
 * first event, and onEvent only acts while logEvent is waiting.
 */
package app.bridge2

import actionmode.ActionModeCallback
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import analytics.EventLogger
import analytics.EventReceiver

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.hardware.camera2.params.StreamConfigurationMap
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Message
import android.util.ArrayMap
import android.util.Log
import android.util.LongSparseArray
import android.util.Size
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient


import app.dispatch.HybridAdapter
import bridging.HandlerAdapter
import camera.StreamConfigHolder
import clock.TimeSource

import com.gemius.sdk.audience.internal.h_2
import com.google.android.gms.internal.ads.mc_2
import com.google.android.gms.internal.ads.rq
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

import context.TaskContext
import continuations.ResultDiscarder
import coroutines.ScopeBuilders
import dispatch.SourceEventDispatcher
import drm.DrmEventDispatcher
import drm.DrmEventListener
import emoji.EmojiEntry
import emoji.EmojiTrieNode
import emojimeta.MetadataList
import eventstore.EventStore
import factory.ObjectFactory
import h9.SchedulerConfig

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.security.GeneralSecurityException
import java.util.ArrayDeque
import java.util.LinkedList
import java.util.Objects
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit

import logging.CrashLogger
import media.MediaLoadData
import menu.MenuItemWrapper
import menu.MenuModel
import menu.MenuWrapper
import menuitem.CompatMenuItem
import messaging.BinaryMessenger
import messaging.MessageCodec
import messaging.MessageHandler
import messaging.Reply
import messaging.ReplyAdapter
import model.Preconditions
import model.RolloutAssignment
import model.RolloutVariant

import org.acra.ACRA
import org.acra.data.CrashReportData
import org.acra.util.StreamReader
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException
import org.json.JSONException

import platform.PlatformHelpers
import provider.InstanceProvider
import queue.TaskQueue
import reporting.DefaultRetryPolicy
import reporting.FailedSender
import reporting.ReportConfig
import scheduling.JobScheduler
import serial.KeyParserSpec
import serial.KeySerializerSpec
import serial.ParamsParserSpec
import serial.ParamsSerializerSpec
import serial.ParserKey
import serial.RegistrySnapshot
import serial.SerializerKey
import sessions.DrainMessagesTask
import source.CompositeSource
import source.LoadEventInfo
import source.MediaPeriodId
import source.MediaSourceListener
import util.MediaUtil
import webview.InputAwareWebView
import webview.JsChannel
import webview.PlainWebView
import webview.ReleasableWebView
import webview.ResultCallback
import webview.ScrollPosition
import webview.ValueCallbackAdapter

class WebBridge :
    EventReceiver,
    EventLogger,
    ObjectFactory,
    ActionModeCallback,
    MediaSourceListener,
    DrmEventListener
{

    // All four slots start null. hasWakeLockPermission, checkAction and buildRolloutVariant can
    // work from this state; methods that cast a slot to a non-null type throw until that slot is
    // set.
    constructor() {
    }

    // Stores the four values in the same slot order as the parameters.
    constructor(owner: Any?, config: Serializable?, store: Any?, extra: Any?) {
        this.owner = owner
        this.config = config
        this.store = store
        this.extra = extra
    }

    // Copies each of the snapshot's four maps into a new HashMap, so later registrations go into
    // these copies and not into the snapshot's maps: owner holds key serializers, config key
    // parsers, store params serializers and extra params parsers.
    constructor(snapshot: RegistrySnapshot) {
        owner = HashMap(snapshot.keySerializers)
        config = HashMap(snapshot.keyParsers)
        store = HashMap(snapshot.paramsSerializers)
        extra = HashMap(snapshot.paramsParsers)
    }

    // Channel layout, as read by send and changeListener: config is the messenger, owner the
    // channel name, store the codec and extra the optional task queue.
    constructor(messenger: BinaryMessenger, channel: String?, codec: MessageCodec, taskQueue: TaskQueue?) {
        config = messenger
        owner = channel
        store = codec
        extra = taskQueue
    }

    // Indexes the codepoints of every emoji entry in the metadata list
    constructor(typeface: Typeface, metadataList: MetadataList) {
        // Emoji layout: extra keeps the typeface, owner the metadata list, store the trie root and
        // config the char array of codepoints.
        extra = typeface
        owner = metadataList
        store = EmojiTrieNode(1024)
        // A zero offset for field 6 means the field is absent, so the count is 0. Otherwise the
        // int at the field is a relative offset to the vector, and the first int of the vector is
        // its length.
        val listOffset = metadataList.fieldOffset(6)
        val entryCount: Int
        if (listOffset != 0) {
            val vectorStart = listOffset + metadataList.position
            val vectorPosition = metadataList.buffer.getInt(vectorStart) + vectorStart
            entryCount = metadataList.buffer.getInt(vectorPosition)
        } else {
            entryCount = 0
        }
        // Two chars are reserved per entry, so entry i writes from index i*2. For example, 3
        // entries give 6 chars. A codepoint above 0xFFFF fills both chars as a surrogate pair,
        // while a BMP codepoint fills only the first.
        config = CharArray(entryCount * 2)
        // Reads the same field again as the loop bound, so the loop covers exactly the entries
        // sized into the array above.
        val countOffset = metadataList.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val vectorStart = countOffset + metadataList.position
            val vectorPosition = metadataList.buffer.getInt(vectorStart) + vectorStart
            count = metadataList.buffer.getInt(vectorPosition)
        } else {
            count = 0
        }
        for (index in 0 until count) {
            val entry = EmojiEntry(this, index)
            val item = entry.metadataItem()
            // Field 4 of each item holds its id codepoint. An absent field gives 0, which toChars
            // writes as a single zero char.
            val idOffset = item.fieldOffset(4)
            val codepoint = if (idOffset != 0) item.buffer.getInt(idOffset + item.position) else 0
            Character.toChars(codepoint, config as CharArray, index * 2)
            // The check runs before the trie insert, because an entry with no codepoints would
            // make lastIndex -1.
            Preconditions.checkArgument("invalid metadata codepoint length", entry.codepointCount() > 0)
            // The range given to put is inclusive. For example, an entry with 2 codepoints is
            // inserted over indices 0 to 1.
            val lastIndex = entry.codepointCount() - 1
            (store as EmojiTrieNode).put(entry, 0, lastIndex)
        }
    }

    // Kind 10 builds the registry layout with four HashMaps, and 17 uses the Android ArrayMap and
    // sparse arrays. Any other value leaves three slots null and puts an ArrayDeque in extra;
    // getInstance passes 0, so the shared instance gets that last layout.
    constructor(kind: Int) {
        when (kind) {
            10 -> {
                owner = HashMap<Any?, Any?>()
                config = HashMap<Any?, Any?>()
                store = HashMap<Any?, Any?>()
                extra = HashMap<Any?, Any?>()
            }
            17 -> {
                owner = ArrayMap<Any?, Any?>()
                config = SparseArray<Any?>()
                store = LongSparseArray<Any?>()
                extra = ArrayMap<Any?, Any?>()
            }
            else -> {
                owner = null
                config = null
                store = null
                extra = ArrayDeque<Any?>()
            }
        }
    }

    // The slots are public fields with no fixed type. Every read casts them, so a mismatch shows
    // up only when a method runs.
    @JvmField
    var owner: Any? = null
    @JvmField
    var config: Any? = null
    @JvmField
    var store: Any? = null
    @JvmField
    var extra: Any? = null

    companion object {
        /**
         * Created lazily by getInstance. It is a public field, so other code can also replace it
         * directly.
         */
        @JvmField
        var sharedInstance: WebBridge? = null

        // Of the messages with the given code, returns the one with the latest time
        @JvmStatic
        fun getLatestByCode(bridge: WebBridge, messages: List<Message>, code: Int): Message? {
            // Returns null for an empty list or when no message has the code. On equal times,
            // maxByOrNull keeps the first. Example: for (what 1, when 5), (1, 9) and (2, 12) with
            // code 1, the message at 9 is returned.
            return messages.filter { it.what == code }.maxByOrNull { it.getWhen() }
        }

        @JvmStatic
        fun getInstance(): WebBridge {
            // Locking on the class makes the null check and the creation one step, so concurrent
            // first callers all get the same instance.
            synchronized(WebBridge::class.java) {
                if (sharedInstance == null) {
                    sharedInstance = WebBridge(0)
                }
                return sharedInstance!!
            }
        }
    }

    fun hasWakeLockPermission(context: Context): Boolean {
        // The permission check runs once. The result stays in config, and later calls ignore the
        // context. config must be null or a Boolean.
        if (config as Boolean? == null) {
            config = context.checkCallingOrSelfPermission("android.permission.WAKE_LOCK") == PackageManager.PERMISSION_GRANTED
        }
        // The message appears only when debug logging is enabled for that tag.
        if (!(config as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.WAKE_LOCK this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return config as Boolean
    }

    // Maps the child window and period; false when the child period has no mapping
    fun prepareDispatchers(childWindowIndex: Int, childPeriodId: MediaPeriodId?): Boolean {
        // Media layout: owner is the child id, extra the composite source, config the current
        // source-event dispatcher and store the current DRM dispatcher. All four must be set
        // before any callback arrives.
        val childId = owner
        val source = extra as CompositeSource
        val periodId: MediaPeriodId?
        if (childPeriodId != null) {
            // A null child period passes through as a null period and the event is still
            // dispatched. Only a non-null id that maps to null makes the method return false.
            periodId = source.mapPeriodId(childId, childPeriodId)
            if (periodId == null) {
                return false
            }
        } else {
            periodId = null
        }
        val windowIndex = source.mapWindowIndex(childWindowIndex, childId)
        val sourceDispatcher = config as SourceEventDispatcher
        // The dispatcher is rebuilt only when the mapped window or period differs, so repeated
        // events for the same child reuse it.
        if (sourceDispatcher.windowIndex != windowIndex
            || !MediaUtil.areEqual(sourceDispatcher.mediaPeriodId, periodId)) {
            config = SourceEventDispatcher(
                source.sourceEvents.listeners,
                windowIndex,
                periodId
            )
        }
        // The DRM dispatcher is compared separately, so either dispatcher can be rebuilt without
        // the other.
        val drmDispatcher = store as DrmEventDispatcher
        if (drmDispatcher.windowIndex != windowIndex || !MediaUtil.areEqual(drmDispatcher.mediaPeriodId, periodId)) {
            store = DrmEventDispatcher(source.drmEvents.listeners, windowIndex, periodId)
        }
        return true
    }

    // Each DRM callback calls prepareDispatchers first because it may replace store. The event
    // fires only when the period mapped.
    override fun onDrmKeysLoaded(windowIndex: Int, periodId: MediaPeriodId?) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmKeysLoaded()
        }
    }

    // Both media times are mapped through the source. If neither changes, the same object is
    // returned. Example: start 1000 and end 2000 that map unchanged return loadData itself; if end
    // maps to 2500, a new MediaLoadData is built with the other five fields copied.
    fun changeSession(loadData: MediaLoadData, periodId: MediaPeriodId?): MediaLoadData {
        val startMs: Long = loadData.mediaStartTimeMs
        val source = extra as CompositeSource
        val childId = owner
        val mappedStartMs: Long = source.mapMediaTime(startMs, childId)
        val endMs: Long = loadData.mediaEndTimeMs
        val mappedEndMs: Long = source.mapMediaTime(endMs, childId)
        // Comparing with loadData.mediaStartTimeMs is the same as comparing with startMs, which
        // was read from it.
        if (mappedStartMs == loadData.mediaStartTimeMs && mappedEndMs == endMs) {
            return loadData
        }
        val trackType = loadData.trackType
        val trackFormat = loadData.trackFormat
        val dataType = loadData.dataType
        val selectionReason = loadData.trackSelectionReason
        val selectionData = loadData.trackSelectionData
        // The constructor takes dataType before trackType, which is the reverse of the order they
        // were read in.
        return MediaLoadData(dataType, trackType, trackFormat, selectionReason, selectionData, mappedStartMs, mappedEndMs)
    }

    // store holds a LinkedBlockingDeque, and offer never blocks.
    fun queueMessage(message: Message) {
        val queue = store as LinkedBlockingDeque<Message>
        // offer returns false when a capacity-bound deque is full. The message is then dropped
        // with only a log line.
        if (queue.offer(message)) {
            Log.d("SessionLifecycleClient", "Queued message " + message.what + ". Queue size " + queue.size)
        } else {
            Log.d("SessionLifecycleClient", "Failed to enqueue message " + message.what + ". Dropping.")
        }
    }

    override fun onDrmSessionAcquired(windowIndex: Int, periodId: MediaPeriodId?, state: Int) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmSessionAcquired(state)
        }
    }

    // Source events go through config after it has been refreshed. The load data passes through
    // changeSession, so its times are in the mapped timeline.
    override fun onLoadStarted(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).loadStarted(info, changeSession(loadData, periodId))
        }
    }

    override fun onUpstreamDiscarded(windowIndex: Int, periodId: MediaPeriodId?, loadData: MediaLoadData) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).upstreamDiscarded(changeSession(loadData, periodId))
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: KeyParserSpec) {
        // Parsers are keyed by serialization class plus object id. The first registration wins,
        // registering an equal parser again does nothing, and a non-equal one throws.
        val index = ParserKey(parser.serializationClass, parser.objectId)
        val parsers = config as HashMap<Any?, Any?>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as KeyParserSpec
            // Equality is tested in both directions, so a conflict is reported if either side's
            // equals says they differ.
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: $index"
                )
            }
        } else {
            parsers[index] = parser
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: KeySerializerSpec) {
        // Serializers are keyed by source class plus serialization class, in the map held by
        // owner.
        val index = SerializerKey(serializer.sourceClass, serializer.serializationClass)
        val serializers = owner as HashMap<Any?, Any?>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as KeySerializerSpec
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
        } else {
            serializers[index] = serializer
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerParamsParser(parser: ParamsParserSpec) {
        // Same rules as registerKeyParser, using the params parser map in extra.
        val index = ParserKey(parser.serializationClass, parser.objectId)
        val parsers = extra as HashMap<Any?, Any?>
        if (parsers.containsKey(index)) {
            val existing = parsers[index] as ParamsParserSpec
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: $index"
                )
            }
        } else {
            parsers[index] = parser
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerParamsSerializer(serializer: ParamsSerializerSpec) {
        // Same rules as registerKeySerializer, using the params serializer map in store.
        val index = SerializerKey(serializer.sourceClass, serializer.serializationClass)
        val serializers = store as HashMap<Any?, Any?>
        if (serializers.containsKey(index)) {
            val existing = serializers[index] as ParamsSerializerSpec
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
        } else {
            serializers[index] = serializer
        }
    }

    // Both ids must be non-null, or !! throws. The objects obtained for them are cast to WebView
    // and JsChannel, and the channel name used here matches the one addJsInterface registers.
    fun removeJsInterface(webViewId: Long?, channelId: Long?) {
        val instances = owner as mc_2
        (instances.e(webViewId!!) as WebView).removeJavascriptInterface((instances.e(channelId!!) as JsChannel).channelName)
    }

    // Encodes with the codec in store and sends on the channel named in owner. With no reply
    // callback, null is passed instead of an adapter.
    fun send(message: Serializable?, reply: Reply?) {
        val buffer = (store as MessageCodec).encodeMessage(message)
        val replyAdapter = if (reply == null) null else ReplyAdapter(0, this, reply)
        (config as BinaryMessenger).send(owner as String?, buffer, replyAdapter)
    }

    @Throws(ReportSenderException::class)
    fun sendReport(report: CrashReportData) {
        // Report layout: config is the report config, owner the Context and store the list of
        // senders.
        val reportConfig = config as ReportConfig
        val context = owner as Context
        val packageManager = context.packageManager
        // If the package lookup fails, flags stays null and the debuggable check is skipped, so
        // the report is still sent.
        val flags: Int? = try {
            packageManager.getApplicationInfo(context.packageName, 0).flags
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        // Debuggable builds only send when the config allows it
        if (flags != null && (flags and ApplicationInfo.FLAG_DEBUGGABLE) > 0 && !reportConfig.sendReportsInDevMode) {
            return
        }
        // Every sender is tried even after an earlier one fails. Failures are collected instead of
        // stopping the loop.
        val failedSenders = LinkedList<FailedSender>()
        val senders = store as List<*>
        for (sender in senders as List<ReportSender>) {
            try {
                if (ACRA.DEV_LOGGING) {
                    Log.d(ACRA.LOG_TAG, "Sending report using " + sender.javaClass.name)
                }
                sender.send(context, report)
                if (ACRA.DEV_LOGGING) {
                    Log.d(ACRA.LOG_TAG, "Sent report using " + sender.javaClass.name)
                }
            } catch (e: ReportSenderException) {
                failedSenders.add(FailedSender(sender, e))
            }
        }
        if (failedSenders.isEmpty()) {
            if (ACRA.DEV_LOGGING) {
                Log.d(ACRA.LOG_TAG, "Report was sent by all senders")
            }
        } else {
            // The policy class is created by reflection. If its no-arg constructor can't be
            // called, DefaultRetryPolicy is used instead, and the result is cast to
            // DefaultRetryPolicy.
            val policyClass = reportConfig.retryPolicyClass
            val policyInstance: Any? = try {
                policyClass.newInstance()
            } catch (e: InstantiationException) {
                Log.e(ACRA.LOG_TAG, "Failed to create instance of class " + policyClass.name, e)
                null
            } catch (e: IllegalAccessException) {
                Log.e(ACRA.LOG_TAG, "Failed to create instance of class " + policyClass.name, e)
                null
            }
            val retryPolicy = (policyInstance ?: DefaultRetryPolicy()) as DefaultRetryPolicy
            // The method throws only when every sender failed and there was at least one, with the
            // first failure as the cause; sendReportFile then keeps the file. With 3 senders and 1
            // failure, it only logs a warning.
            if (senders.size == failedSenders.size && !senders.isEmpty()) {
                val cause = failedSenders[0].exception
                throw ReportSenderException("Policy marked this task as incomplete. ACRA will try to send this report again.", cause)
            }
            // Example: failures from A and B give "ReportSenders of classes [A, B, ] failed…",
            // with the trailing separator left in place.
            val builder = StringBuilder("ReportSenders of classes [")
            for (failed in failedSenders) {
                builder.append(failed.sender.javaClass.name)
                builder.append(", ")
            }
            builder.append("] failed, but Policy marked this task as complete. ACRA will not send this report again.")
            Log.w(ACRA.LOG_TAG, builder.toString())
        }
    }

    // Drains all queued messages into the list, in queue order, so the deque is empty afterwards.
    fun sendQueuedMessages(messageCode: Int) {
        val messages = ArrayList<Message>()
        (store as LinkedBlockingDeque<Message>).drainTo(messages)
        // The new message has arg1 and arg2 set to 0. It is appended last, after every message
        // that was already queued, then the whole batch goes to a task launched in a scope built
        // from the context in owner.
        val message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        ScopeBuilders.launchTask(
            ScopeBuilders.createScope(owner as TaskContext),
            null,
            null,
            DrainMessagesTask(this, messages, null),
            3
        )
    }

    // The listener cast is nullable, so an id whose object is null clears the web view's download
    // listener.
    fun callDownload(webViewId: Long?, listenerId: Long?) {
        val instances = owner as mc_2
        (instances.e(webViewId!!) as WebView).setDownloadListener(instances.e(listenerId!!) as DownloadListener?)
    }

    // Channel layout as in the messenger constructor. A null handler passes null through instead
    // of an adapter.
    fun changeListener(handler: MessageHandler?) {
        val channel = owner as String?
        val messenger = config as BinaryMessenger
        // A task queue in extra selects the queued handler registration; otherwise the plain one
        // is used.
        val taskQueue = extra as TaskQueue?
        if (taskQueue != null) {
            messenger.setQueuedMessageHandler(channel, if (handler != null) HandlerAdapter(19, this, handler) else null, taskQueue)
        } else {
            messenger.setMessageHandler(channel, if (handler != null) HandlerAdapter(19, this, handler) else null)
        }
    }

    // The chrome client cast is nullable, so a null object clears the client.
    fun setChromeClient(webViewId: Long?, clientId: Long?) {
        val instances = owner as mc_2
        (instances.e(webViewId!!) as WebView).setWebChromeClient(instances.e(clientId!!) as WebChromeClient?)
    }

    // The view client cast is non-null, so a null object throws instead of clearing the client.
    fun setViewClient(webViewId: Long?, clientId: Long?) {
        val instances = owner as mc_2
        (instances.e(webViewId!!) as WebView).setWebViewClient(instances.e(clientId!!) as WebViewClient)
    }

    // Task-chain layout: config is the tail task, owner the executor and store the lock, which
    // must be non-null.
    fun continueWith(callable: Callable<*>): Task<Any?> {
        // Holding the lock keeps the read and the replacement of the tail atomic, so concurrent
        // callers are chained one after another rather than onto the same tail.
        synchronized(store!!) {
            val task = (config as Task<Any?>).continueWith(owner as Executor, HybridAdapter(callable, 21))
            val discarder = ResultDiscarder(17)
            // The tail becomes a continuation of the new task rather than the task itself. The
            // next callable therefore waits for this one, while the caller receives the task that
            // carries the callable's result.
            config = task.continueWith(owner as Executor, discarder)
            return task
        }
    }

    // Like continueWith, but the callable's continuation yields a Task, and continueWithTask waits
    // for that inner task before the chain moves on.
    fun continueWithTask(callable: Callable<*>): Task<Any?> {
        synchronized(store!!) {
            val task = (config as Task<Any?>).continueWithTask(owner as Executor, HybridAdapter(callable, 21) as Continuation<Any?, Task<Any?>>)
            val discarder = ResultDiscarder(17)
            config = task.continueWith(owner as Executor, discarder)
            return task
        }
    }

    // Action-mode layout: owner is the framework ActionMode.Callback, config the Context, store
    // the wrapper list and extra the menu-wrapper map.
    override fun onPrepareActionMode(mode: SupportActionMode?, menu: MenuModel?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = extra as HashMap<Any?, Any?>
        // Menu wrappers are cached per menu model, so repeated calls pass the same wrapped Menu to
        // the callback.
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(config as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (owner as ActionMode.Callback).onPrepareActionMode(wrapper, wrappedMenu)
    }

    // Create and prepare share the menu cache, so the wrapper made here is the one prepare reuses.
    override fun onCreateActionMode(mode: SupportActionMode?, menu: MenuModel?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = extra as HashMap<Any?, Any?>
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(config as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (owner as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    override fun onDrmKeysRestored(windowIndex: Int, periodId: MediaPeriodId?) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmKeysRestored()
        }
    }

    override fun onDrmSessionReleased(windowIndex: Int, periodId: MediaPeriodId?) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmSessionReleased()
        }
    }

    // Event layout: store is the lock, owner the analytics adapter and config the TimeUnit for the
    // wait. Holding the lock during the wait means only one event is awaited at a time.
    override fun logEvent(params: Bundle?) {
        synchronized(store!!) {
            val logger = CrashLogger.DEFAULT
            logger.debug("Logging event _ae to Firebase Analytics with params $params")
            // The latch is set before the event is logged, so onEvent, possibly on another thread,
            // can count it down even if it runs at once.
            extra = CountDownLatch(1)
            (owner as HybridAdapter).logAnalyticsEvent(params)
            logger.debug("Awaiting app exception callback from Analytics...")
            try {
                // Waits 500 units of the TimeUnit in config; with MILLISECONDS that is half a
                // second.
                if ((extra as CountDownLatch).await(500L, config as TimeUnit)) {
                    logger.debug("App exception callback received from Analytics listener.")
                } else {
                    logger.warn(
                        "Timeout exceeded while awaiting app exception callback from Analytics listener.",
                        null,
                    )
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null,
                )
            }
            // Clearing extra makes a late callback hit onEvent's null check and return.
            extra = null
        }
    }

    // Unlike menus, item wrappers aren't cached; each click builds a new one.
    override fun onActionItemClicked(mode: SupportActionMode?, item: MenuItem?): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(config as Context, item as CompatMenuItem?)
        return (owner as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    override fun onDrmSessionManagerError(windowIndex: Int, periodId: MediaPeriodId?, error: Exception?) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmSessionManagerError(error)
        }
    }

    // Provider layout: each slot holds a provider, and all four are queried in slot order. The
    // scheduler is built from the context, event store and scheduler config.
    override fun get(): Any {
        val context = (owner as InstanceProvider).get() as Context
        val eventStore = (config as InstanceProvider).get() as EventStore
        val schedulerConfig = (store as InstanceProvider).get() as SchedulerConfig
        (extra as InstanceProvider).get() as TimeSource
        return JobScheduler(context, eventStore, schedulerConfig)
    }

    // Registers the channel object under its own channel name, the same name removeJsInterface
    // uses.
    fun addJsInterface(webViewId: Long?, channelId: Long?) {
        val instances = owner as mc_2
        val webView = instances.e(webViewId!!) as WebView
        val channel = instances.e(channelId!!) as JsChannel
        webView.addJavascriptInterface(channel, channel.channelName)
    }

    // Goes through the wrapper lookup so the callback gets the same wrapper object it saw when the
    // mode was created.
    override fun onDestroyActionMode(mode: SupportActionMode?) {
        val wrapper = getActionModeWrapper(mode)
        (owner as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    // Outside logEvent's wait, extra is null and every event is ignored.
    override fun onEvent(params: Bundle?, name: String?) {
        val latch = extra as CountDownLatch? ?: return
        // Only the "_ae" event counts the latch down; other names leave the wait running until
        // timeout.
        if ("_ae" == name) {
            latch.countDown()
        }
    }

    override fun onLoadCompleted(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).loadCompleted(info, changeSession(loadData, periodId))
        }
    }

    // Rollout layout: config is the variant, owner the parameter key, store the parameter value
    // and extra the template version.
    fun buildRolloutVariant(): RolloutAssignment {
        var missing: String
        if (config as RolloutVariant? == null) {
            missing = " rolloutVariant"
        } else {
            missing = ""
        }
        if (owner as String? == null) {
            missing = "$missing parameterKey"
        }
        if (store as String? == null) {
            missing = "$missing parameterValue"
        }
        if (extra as Long? == null) {
            missing = "$missing templateVersion"
        }
        // All four slots are checked before throwing, so the message lists every missing one.
        // Example: null owner and extra give "Missing required properties: parameterKey
        // templateVersion".
        if (!missing.isEmpty()) {
            throw IllegalStateException("Missing required properties:" + missing)
        }
        return RolloutAssignment(
            config as RolloutVariant,
            owner as String,
            store as String,
            extra as Long
        )
    }

    // Web-view layout: extra is the Context, store the container View used for the input-aware
    // view and owner the instance holder. plain must be non-null.
    fun callWebView(instanceId: Long?, plain: Boolean?) {
        val displayManager = (extra as Context).getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        // The listener list is taken before the view is built, so the listeners its construction
        // adds can be found by difference.
        val previousListeners = PlatformHelpers.getDisplayListeners(displayManager)
        val view: WebView =
            if (plain!!)
                PlainWebView(extra as Context)
            else
                InputAwareWebView(extra as Context, store as View)

        // Listeners the new web view registered are re-registered through a wrapper
        val newListeners = PlatformHelpers.getDisplayListeners(displayManager)
        // After removeAll, only listeners added while the view was built remain.
        newListeners.removeAll(previousListeners)
        if (!newListeners.isEmpty()) {
            // Each new listener is unregistered, and the object built from the whole list is
            // registered once per listener. For example, two new listeners lead to two
            // registrations.
            for (listener in newListeners) {
                displayManager.unregisterDisplayListener(listener)
                displayManager.registerDisplayListener(rq(newListeners, displayManager, 2), null)
            }
        }
        (owner as mc_2).b(instanceId!!, view)
    }

    override fun onLoadCanceled(windowIndex: Int, periodId: MediaPeriodId?, info: LoadEventInfo?, loadData: MediaLoadData) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).loadCanceled(info, changeSession(loadData, periodId))
        }
    }

    override fun onDownstreamFormatChanged(windowIndex: Int, periodId: MediaPeriodId?, loadData: MediaLoadData) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).downstreamFormatChanged(changeSession(loadData, periodId))
        }
    }

    override fun onDrmKeysRemoved(windowIndex: Int, periodId: MediaPeriodId?) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (store as DrmEventDispatcher).drmKeysRemoved()
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        periodId: MediaPeriodId?,
        info: LoadEventInfo?,
        loadData: MediaLoadData,
        error: IOException?,
        wasCanceled: Boolean
    ) {
        if (prepareDispatchers(windowIndex, periodId)) {
            (config as SourceEventDispatcher).loadError(info, changeSession(loadData, periodId), error, wasCanceled)
        }
    }

    // Owner holds the instance holder. An id with no object does nothing; otherwise the view is
    // cast to ReleasableWebView and released before the holder is updated.
    fun closeConnection(instanceId: Long?) {
        val instances = owner as mc_2
        // The nullable cast lets a missing object through to the null check instead of throwing.
        val webView = instances.e(instanceId!!) as WebView?
        if (webView != null) {
            (webView as ReleasableWebView).release()
            instances.c()
            instances.d.remove(instanceId)
        }
    }

    // On success, the file is deleted and true is returned. Read, parse and runtime failures also
    // delete it and return false.
    fun sendReportFile(file: File): Boolean {
        Log.i(ACRA.LOG_TAG, "Sending report $file")
        try {
            sendReport(CrashReportData(StreamReader(file).read()))
            PlatformHelpers.deleteFile(file)
            return true
        } catch (e: RuntimeException) {
            Log.e(ACRA.LOG_TAG, "Failed to send crash reports for $file", e)
            PlatformHelpers.deleteFile(file)
        } catch (e: IOException) {
            Log.e(ACRA.LOG_TAG, "Failed to load crash report for $file", e)
            PlatformHelpers.deleteFile(file)
        } catch (e: JSONException) {
            Log.e(ACRA.LOG_TAG, "Failed to load crash report for $file", e)
            PlatformHelpers.deleteFile(file)
        } catch (e: ReportSenderException) {
            // Only a ReportSenderException, thrown when every sender failed, keeps the file on
            // disk for another attempt.
            Log.e(ACRA.LOG_TAG, "Failed to send crash report for $file", e)
        }
        return false
    }

    // Both the id and the script must be non-null. The callback is wrapped before evaluation, and
    // a null callback is passed to the wrapper as is.
    fun callJavascript(instanceId: Long?, script: String?, callback: ResultCallback?) {
        ((owner as mc_2).e(instanceId!!) as WebView).evaluateJavascript(script!!, ValueCallbackAdapter(callback, 1))
    }

    // Wrappers accumulate in store; a new one is appended and reused on later lookups for the same
    // mode.
    fun getActionModeWrapper(mode: SupportActionMode?): ActionModeWrapper {
        val wrappers = store as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (i in 0 until size) {
            val wrapper = wrappers[i]
            // Matching uses identity, so two equal but distinct mode objects each get their own
            // wrapper.
            if (wrapper != null && wrapper.wrappedMode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(config as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    // Camera layout: owner is the holder of the configuration map, config the filter adapter and
    // store the per-format cache.
    fun getOutputSizes(format: Int): Array<Size>? {
        val cache = store as HashMap<Int, Array<Size>?>
        if (cache.containsKey(format)) {
            // Cached arrays are returned as clones, so callers can't change the cache; a cached
            // null is returned as null.
            return if (cache[format] == null) null else cache[format]!!.clone()
        }
        // Null or empty results are never cached, so each later call for such a format queries the
        // map again and logs again.
        val outputSizes = ((owner as StreamConfigHolder).configurationMap as StreamConfigurationMap).getOutputSizes(format)
        if (outputSizes != null && outputSizes.size != 0) {
            val sizes = (config as HandlerAdapter).filterOutputSizes(outputSizes, format)
            cache[format] = sizes
            return sizes.clone()
        }
        h_2.w(
            "StreamConfigurationMapCompat",
            "Retrieved output sizes array is null or empty for format $format"
        )
        // Returns the raw null or empty array, not a clone.
        return outputSizes
    }

    fun replaceAt(instanceId: Long?): ScrollPosition {
        // requireNonNull throws NullPointerException when no web view exists for the id. The
        // scroll offsets are widened from Int to Long.
        val view: View = Objects.requireNonNull<WebView>((owner as mc_2).e(instanceId!!) as WebView?)
        val scrollX: Long = view.scrollX.toLong()
        val scrollY: Long = view.scrollY.toLong()
        val position = ScrollPosition()
        position.x = scrollX
        position.y = scrollY
        return position
    }

    // Uses the same caching pattern as hasWakeLockPermission, but keeps its result in store. One
    // instance can serve both checks without their caches clashing.
    fun checkAction(context: Context): Boolean {
        if (store as Boolean? == null) {
            store = context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED
        }
        if (!(store as Boolean) && Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d(
                "FirebaseMessaging",
                "Missing Permission: android.permission.ACCESS_NETWORK_STATE this should normally be included by the manifest merger, but may needed to be manually added to your manifest"
            )
        }
        return store as Boolean
    }

}
