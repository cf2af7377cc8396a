/*
 * Wraps one target object and an integer kind, and implements many unrelated callback interfaces
 * at once. Each callback casts target to the type it expects. The secondary constructors pick a
 * kind and build the matching target: a navigation method channel, a settings file, a key-event
 * bridge, a header builder, or a default chosen by kind. Callers must use only the methods that
 * fit the target they built, because each cast throws ClassCastException on any other target. Only
 * construct and l also branch on kind; every other method ignores it.
 */
package app.dispatch

import a0.Component
import android.app.Activity
import android.graphics.Rect
import android.media.Image
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.SystemClock
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.appcompat.app.g0_2
import androidx.appcompat.app.u0_2
import androidx.appcompat.widget.a1_2
import androidx.appcompat.widget.j4_2
import androidx.appcompat.widget.l2_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.bridge2.WebBridge
import app.callbacks.R
import channel.CallHandler
import channel.MethodCall
import channel.MethodResult
import clock.TimeSource
import clock.WallClock
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.LifecycleDelegate
import com.google.android.gms.dynamic.OnDelegateCreatedListener
import com.google.gson.internal.ObjectConstructor
import com.google.gson.internal.reflect.ReflectionHelper
import engine.WebBridgeConfig
import factory.ObjectFactory
import java.io.File
import java.io.FileInputStream
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import menu.MenuPanel
import menuitem.CompatMenuItem
import messaging.BinaryMessenger
import org.json.JSONObject
import p1.Api29InsetsBuilder
import p1.Api30InsetsBuilder
import p1.InsetsApplier
import p1.InsetsBuilder
import p1.LegacyInsetsBuilder
import p1.RootInsets
import p1.WindowInsetsCompat
import provider.InstanceProvider

/**
 * Multi-purpose callback whose behaviour is selected by [kind]; [target] is the object it works on.
 */
class DispatchHolder(
    @JvmField var target: Any?,
    @JvmField var kind: Int,
) : CallHandler, p1.OnApplyWindowInsetsListener, o.MenuBuilderCallback, a1_2, com.google.android.material.button.a_2, ObjectConstructor<Any?>,
    c3.SegmentIndex, ObjectFactory, h3.IntCallback, OnDelegateCreatedListener<LifecycleDelegate>, l2_2 {

    /**
     * The navigation channel already has its handler attached when it becomes the target. Kind 1
     * reaches the else branches of construct and l.
     */
    constructor(messenger: WebBridgeConfig) : this(createNavigationChannel(messenger), 1)

    /**
     * The target becomes the settings JSON file inside the store's directory, which
     * readCachedSettings later reads; kind is 29.
     */
    constructor(fileStore: md.FileStore) : this(File(fileStore.directory, "com.crashlytics.settings.json"), 29)

    /**
     * The target is a bridge on the key-event channel with the JSON codec; kind 0 equals
     * DEFAULT_KIND.
     */
    constructor(messenger: BinaryMessenger) : this(WebBridge(messenger, "flutter/keyevent", channel.JsonCodec.INSTANCE, null), 0)

    /**
     * createTarget builds the target, so kind and target match for every kind listed there.
     */
    constructor(kind: Int) : this(createTarget(kind), kind)

    /**
     * Kind 24 gives a header builder as the target. User-Agent and CSeq are always added, and
     * Session only when it is non-null. For example, cSeq 3 stores the value "3" under whatever
     * name standardName returns for CSeq.
     */
    constructor(userAgent: String, session: String?, cSeq: Int) : this(24) {
        addHeader("User-Agent", userAgent)
        addHeader("CSeq", cSeq.toString())
        if (session != null) {
            addHeader("Session", session)
        }
    }

    companion object {
        const val DEFAULT_KIND = 0

        /**
         * Kind 7 fetches the registered Component, 19 the wall clock provider, 20 an a_2 built
         * with 15, and 24 a header builder. Kind 26 leaves target null, and 27 gives an empty
         * concurrent map. Every other kind, including 0, gets a new androidx.lifecycle.g0_2.
         */
        private fun createTarget(kind: Int): Any? = when (kind) {
            7 -> a0.InstanceRegistry.INSTANCE.get(Component::class.java) as Component
            19 -> WallClock.PROVIDER
            20 -> com.it_nomads.fluttersecurestorage.ciphers.a_2(15)
            24 -> ph.HeaderBuilder(12)
            26 -> null
            27 -> ConcurrentHashMap<Any, Any>(16)
            else -> androidx.lifecycle.g0_2()
        }

        /**
         * The handler is set inside also, so the returned channel is ready to dispatch calls as
         * soon as the constructor stores it.
         */
        private fun createNavigationChannel(messenger: WebBridgeConfig): bh.MethodChannel {
            val handler = ae.NavigationHandler(2)
            return bh.MethodChannel(messenger, "flutter/navigation", bh.JsonMethodCodec.INSTANCE, null).also { it.setMethodCallHandler(handler) }
        }
    }

    /**
     * These overrides return fixed values and ignore both their arguments and target.
     */
    override fun A(position: Long): Long = 1L
    override fun B(first: Long, second: Long): Long = 1L
    override fun y(): Long = 0L
    /**
     * The returned value equals Long.MIN_VALUE + 1.
     */
    override fun h(first: Long, second: Long): Long = -9223372036854775807L
    /**
     * Kind 12 treats target as a message and throws it as a JsonIOException without building
     * anything. Every other kind expects target to be a no-arg Constructor and invokes it.
     */
    override fun construct(): Any? = when (kind) {
        12 -> throw com.google.gson.JsonIOException(target as String)
        else -> {
            val constructor = target as Constructor<*>
            try {
                constructor.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                    e
                )
            } catch (e: InvocationTargetException) {
                // The wrapper is unwrapped here, so the constructor's own exception becomes the
                // cause and shows up in the stack trace.
                throw RuntimeException(
                    "Failed to invoke constructor '" + ReflectionHelper.constructorToString(constructor) + "' with no args",
                    e.cause
                )
            } catch (e: IllegalAccessException) {
                throw RuntimeException(
                    "Unexpected IllegalAccessException occurred (Gson 2.11.0). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.",
                    e
                )
            }
        }
    }
    override fun o(first: Long, second: Long): Long = 0L
    override fun onMenuItemSelected(menu: MenuPanel, item: MenuItem): Boolean = false

    override fun f(first: Long, second: Long): Long = 0L
    /**
     * Cancels only callbacks posted with this menu as the token, which is how g posts a pending
     * hover action.
     */
    override fun c(menu: MenuPanel, item: MenuItem) {
        (target as o.CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Stores the delegate first, then runs each queued action in order. Clearing the queue
     * afterwards keeps any action from running twice, and b is reset to null.
     */
    override fun onDelegateCreated(delegate: LifecycleDelegate) {
        (target as DeferredLifecycleHelper<LifecycleDelegate>).apply {
            this.a = delegate
            c.forEach { it.zab() }
            c.clear()
            b = null
        }
    }

    override fun e(value: Int) {}

    /**
     * Every pending callback is cancelled first, whatever its token. If the menu is not among
     * showingMenus, nothing more happens. Otherwise a HoverAction is posted with the next showing
     * entry, which is null when the menu is the last one. It is tokened by the menu and set 200 ms
     * ahead on the uptime clock, so c can cancel it.
     */
    override fun g(menu: MenuPanel, menuItem: CompatMenuItem) {
        with(target as o.CascadingPopup) {
            handler.removeCallbacksAndMessages(null)
            val index = showingMenus.indices.firstOrNull { menu === showingMenus[it].menu } ?: return
            val nextForItem = showingMenus.getOrNull(index + 1)
            handler.postAtTime(eg.HoverAction(this@DispatchHolder, nextForItem, menuItem, menu, 2), menu, SystemClock.uptimeMillis() + 200)
        }
    }

    /**
     * When a.a.q() is true, the close is reported with feature id 108. Otherwise the menu opens
     * only if onPreparePanel accepts it for the options panel.
     */
    override fun onMenuModeChange(menu: MenuPanel) {
        with(target as u0_2) {
            if (a.a.q()) b.onPanelClosed(108, menu)
            else if (b.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu)) b.onMenuOpened(108, menu)
        }
    }

    override fun d(first: Long, second: Long): Long = second

    override fun b(value: Int) {}

    override fun a(position: Long): Long = 0L
    /**
     * Ignores position and returns target itself as the segment location.
     */
    override fun i(position: Long): d3.SegmentLocation = target as d3.SegmentLocation

    /**
     * Only SpellCheck.initiateSpellCheck is answered. When the channel has no handler, the call
     * returns without sending any reply. The arguments must be a list whose first two entries are
     * the text and locale strings.
     */
    override fun onMethodCall(call: MethodCall, result: MethodResult) {
        val spellCheckChannel = target as t8.SpellCheckChannel
        if (spellCheckChannel.handler == null) return
        val method = call.method as String
        val arguments = call.arguments
        if (method != "SpellCheck.initiateSpellCheck") {
            result.notImplemented()
        } else {
            try {
                val args = arguments as ArrayList<*>
                val text = args[0] as String
                val locale = args[1] as String
                (spellCheckChannel.handler as io.flutter.plugin.editing.g_2).a(text, locale, result)
            } catch (err: IllegalStateException) {
                // Only IllegalStateException becomes an error reply with code "error". Other
                // exceptions, such as a failed cast of the arguments, propagate to the caller.
                result.error("error", err.message, null)
            }
        }
    }

    /**
     * Kind 3 adjusts insets around the delegate's Q view and status guard G0. Every other kind
     * stores the insets on a CoordinatorLayout target.
     */
    override fun l(
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat = when (kind) {
        3 -> {
            var result = insets
            val top = insets.top()
            val delegate = target as g0_2
            // bars starts equal to top and drops to 0 when the guard consumes the top inset. Any
            // difference between the two triggers the rebuild further down.
            var bars = insets.top()
            val anchorView = delegate.Q
            var show = false
            if (anchorView != null && anchorView.layoutParams is ViewGroup.MarginLayoutParams) {
                val margins = delegate.Q.layoutParams as ViewGroup.MarginLayoutParams
                var marginsChanged = false
                // While Q is shown, its margins follow the fitted system-window rect. While it is
                // hidden, only the top margin is reset to 0.
                if (delegate.Q.isShown) {
                    // Both scratch rects are created together once and reused on later passes.
                    if (delegate.g1 == null) {
                        delegate.g1 = Rect()
                        delegate.h1 = Rect()
                    }
                    val tempRect = delegate.g1
                    val rect2 = delegate.h1
                    tempRect.set(insets.left(), insets.top(), insets.right(), insets.bottom())
                    val viewGroup = delegate.E0
                    val computeFitSystemWindows = j4_2.a
                    // The reflective method can be absent. In that case tempRect keeps the raw
                    // inset values. An invocation failure is only logged and layout continues.
                    if (computeFitSystemWindows != null) {
                        try {
                            computeFitSystemWindows.invoke(viewGroup, tempRect, rect2)
                        } catch (e: Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                        }
                    }
                    val mTopOffset = tempRect.top
                    val mLeftOffset = tempRect.left
                    val mRightOffset = tempRect.right
                    val rootInsets = RootInsets.get(delegate.E0)
                    val mLeft = rootInsets?.left() ?: 0
                    val mRight = rootInsets?.right() ?: 0
                    // Margins are written only when a value differs. marginsChanged defers a
                    // single setLayoutParams call to the end of the block.
                    if (margins.topMargin != mTopOffset || margins.leftMargin != mLeftOffset || margins.rightMargin != mRightOffset) {
                        margins.topMargin = mTopOffset
                        margins.leftMargin = mLeftOffset
                        margins.rightMargin = mRightOffset
                        marginsChanged = true
                    }
                    val context = delegate.k
                    // G0 is created once, hidden, with height equal to the top margin and side
                    // margins from the root insets. If it already exists, its params are rewritten
                    // only when the height or a side margin changed. Example: a top offset of 63
                    // with root left and right of 0 gives a full-width guard 63 pixels high.
                    if (mTopOffset > 0 && delegate.G0 == null) {
                        delegate.G0 = View(context)
                        delegate.G0.visibility = View.GONE
                        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margins.topMargin, Gravity.TOP or Gravity.LEFT)
                            .apply {
                                leftMargin = mLeft
                                rightMargin = mRight
                            }
                        delegate.E0.addView(delegate.G0, -1, params)
                    } else {
                        val statusBarBackView = delegate.G0
                        if (statusBarBackView != null) {
                            val lp = statusBarBackView.layoutParams as ViewGroup.MarginLayoutParams
                            if (lp.height != margins.topMargin || lp.leftMargin != mLeft || lp.rightMargin != mRight) {
                                lp.run {
                                    height = margins.topMargin
                                    leftMargin = mLeft
                                    rightMargin = mRight
                                }
                                delegate.G0.layoutParams = lp
                            }
                        }
                    }
                    show = delegate.G0 != null
                    // The color is chosen only while the guard is not yet visible. The light
                    // variant is used when the window requests a light status bar.
                    if (show && delegate.G0.visibility != View.VISIBLE) {
                        val uiVisibility = delegate.G0.windowSystemUiVisibility
                        delegate.G0.setBackgroundColor(
                            if ((uiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                                context.getColor(R.color.abc_decor_view_status_guard_light)
                            } else {
                                context.getColor(R.color.abc_decor_view_status_guard)
                            }
                        )
                    }
                    // The status guard already consumes the top inset unless the action mode overlays.
                    if (!delegate.L0 && show) {
                        bars = 0
                    }
                } else if (margins.topMargin != 0) {
                    margins.topMargin = 0
                    marginsChanged = true
                }
                if (marginsChanged) {
                    delegate.Q.layoutParams = margins
                }
            }
            // This also runs when Q is missing or not margin-based; show then stays false, so any
            // existing guard is hidden.
            delegate.G0?.visibility = if (show) View.VISIBLE else View.GONE
            // Insets are rebuilt only when the top was consumed. The builder matches the SDK level
            // (R, Q, or older), and left, right and bottom are kept. Example: insets 0,63,0,126
            // with a shown guard become 0,0,0,126.
            if (top != bars) {
                val left = insets.left()
                val right = insets.right()
                val bottom = insets.bottom()
                val sdkInt = Build.VERSION.SDK_INT
                val builder: InsetsBuilder = if (sdkInt >= Build.VERSION_CODES.R) {
                    Api30InsetsBuilder(insets)
                } else if (sdkInt >= Build.VERSION_CODES.Q) {
                    Api29InsetsBuilder(insets)
                } else {
                    LegacyInsetsBuilder(insets)
                }
                builder.setSystemWindowInsets(h1.InsetValues.of(left, bars, right, bottom))
                result = builder.build()
            }
            // The view's platform inset handling runs on the result. Its answer replaces result
            // only when it differs.
            val platformInsets = result.toWindowInsets()
            if (platformInsets != null) {
                val applied = InsetsApplier.apply(view, platformInsets)
                if (!applied.equals(platformInsets)) {
                    result = WindowInsetsCompat.toWindowInsetsCompat(view, applied)
                }
            }
            result
        }

        else -> with(target as CoordinatorLayout) {
            // Insets are stored only when they differ from n, so repeated identical dispatches
            // skip the relayout. o follows whether a top inset exists. Drawing stays enabled when
            // there is a top inset or a background.
            if (this.n != insets) {
                this.n = insets
                val hasTopInset = insets.top() > 0
                o = hasTopInset
                setWillNotDraw(!hasTopInset && background == null)
                val impl = insets.impl
                if (!impl.isConsumed()) for (i in 0 until childCount) {
                    val childAt = getChildAt(i)
                    if (childAt.fitsSystemWindows && (childAt.layoutParams as b1.CoordinatorLayoutParams).behavior != null && impl.isConsumed()) break
                }
                requestLayout()
            }
            insets
        }
    }

    /**
     * Builds the scheduler config from the clock given by the target provider plus three priority
     * entries. Their first values are 30000, 1000 and 86400000, and each has 86400000 as its
     * second value. Only VERY_LOW carries the DEVICE_IDLE flag.
     */
    override fun get(): Any? {
        val clock = (target as InstanceProvider).get() as TimeSource?
        val priorityFor: MutableMap<y8.Priority, h9.PriorityConfig> = HashMap()
        priorityFor.put(
            y8.Priority.DEFAULT,
            h9.PriorityConfig(
                30000L, 86400000L, Collections.emptySet()
            )
        )
        priorityFor.put(
            y8.Priority.HIGHEST,
            h9.PriorityConfig(
                1000L, 86400000L, Collections.emptySet()
            )

        )
        priorityFor.put(
            y8.Priority.VERY_LOW,
            h9.PriorityConfig(
                86400000L, 86400000L,
                Collections.unmodifiableSet(HashSet(Arrays.asList(h9.Flag.DEVICE_IDLE)))
            )

        )
        // The clock is checked only after the map is filled, and a null clock throws
        // NullPointerException.
        if (clock == null) {
            throw NullPointerException("missing required property: clock")
        }
        // Throws whenever the Priority enum has more constants than the three configured keys.
        if (priorityFor.keys.size < y8.Priority.values().size) {
            throw IllegalStateException("Not all priorities have been configured")
        }
        return h9.SchedulerConfig(clock, priorityFor)

    }

    override fun w() = true

    /**
     * Returns capabilities created with 4 for image types decodable on this SDK, 1 for other
     * images, and 0 for non-image formats. AVIF needs UPSIDE_DOWN_CAKE and HEIC or HEIF need O,
     * while JPEG, WebP, BMP and PNG have no SDK check. For example, AVIF on API 33 falls through
     * to 1.
     */
    fun supportsFormat(format: androidx.media3.common.b_2): Int {
        val mimeType = format.n
        if (mimeType != null && s2.MimeTypes.isImage(mimeType)) {
            val sdkInt = Build.VERSION.SDK_INT
            when (format.n) {
                "image/avif" -> if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) return z2.RendererCapabilities.create(4, 0, 0, 0)
                "image/heic", "image/heif" -> if (sdkInt >= Build.VERSION_CODES.O) return z2.RendererCapabilities.create(4, 0, 0, 0)
                "image/jpeg", "image/webp", "image/bmp", "image/png" -> return z2.RendererCapabilities.create(4, 0, 0, 0)
            }
            return z2.RendererCapabilities.create(1, 0, 0, 0)
        }
        return z2.RendererCapabilities.create(0, 0, 0, 0)
    }

    /**
     * Values are appended to a list per name, so a repeated name keeps every value in insertion
     * order.
     */
    fun addHeader(key: String, value: String) {
        // Both name and value are trimmed, and the pair is null-checked before insertion.
        val name = l3.Headers.standardName(key.trim())
        val trimmedValue = value.trim()
        val headers = target as ph.HeaderBuilder
        zb.EntryChecks.checkEntryNotNull(name, trimmedValue)
        val valuesByName = headers.values
        // The list for a name is created and stored on its first use.
        var values = valuesByName.get(name) as MutableCollection<Any?>?
        if (values == null) {
            values = ArrayList()
            valuesByName.put(name, values)
        }
        values.add(trimmedValue)
    }

    /**
     * Splits each line at the first colon, dropping at most one whitespace character after it;
     * lines without a colon are skipped. Example: "CSeq: 2" adds CSeq with "2", and "A:b:c" adds A
     * with "b:c".
     */
    fun parseHeaders(list: List<String>) {
        list.forEach {
            val kv = it.split(Regex(":\\s?"), 2)
            if (kv.size == 2) addHeader(kv[0], kv[1])
        }
    }

    /**
     * The buffer and both stride getters below read from target as an Image.Plane.
     */
    fun getBuffer(): ByteBuffer = (target as Image.Plane).buffer

    /**
     * Two-level lookup that returns null when either the descriptor or the key is absent.
     */
    fun getValue(descriptor: hj.SerialDescriptor, type: lj.CacheKey): Any? = with(target as ConcurrentHashMap<hj.SerialDescriptor, Map<lj.CacheKey, Any>>) {
        this[descriptor]?.get(type)
    }

    /**
     * Null capabilities return "none" at once. Transports are checked in a fixed order, so wifi
     * wins over everything and a network with both VPN and cellular reports vpn. When no listed
     * transport matches, the legacy network info decides, and a disconnected or missing network
     * gives "none".
     */
    fun getNetworkType(): String {
        val connectivityManager = target as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return "none"
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "wifi"
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ethernet"
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return "vpn"
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "mobile"
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) return "bluetooth"
        val networkInfo = connectivityManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            return when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_MOBILE_DUN, ConnectivityManager.TYPE_MOBILE_HIPRI -> "mobile"
                ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX -> "wifi"
                ConnectivityManager.TYPE_ETHERNET -> "ethernet"
                ConnectivityManager.TYPE_BLUETOOTH -> "bluetooth"
                ConnectivityManager.TYPE_VPN -> "vpn"
                else -> "none"
            }
        }
        return "none"
    }

    fun getPixelStride(): Int = (target as Image.Plane).pixelStride

    fun getRowStride(): Int = (target as Image.Plane).rowStride

    /**
     * The interface is loaded by name through target, so it comes from that loader; the call
     * throws ClassNotFoundException where the class is absent.
     */
    @Throws(ClassNotFoundException::class)
    fun loadConsumerClass(): Class<*> =
        (target as ClassLoader).loadClass("java.util.function.Consumer")

    /**
     * target must be a ClassLoader. A proxy implementing Consumer routes calls to ConsumerHandler
     * and is registered on obj by reflection together with the activity. The returned subscription
     * holds the remove method, obj and the same proxy, so removal receives the identical instance.
     */
    fun registerWindowLayoutListener(
        obj: Any, activityClass: KClass<*>?, activity: Activity, consumer: k6.ValueConsumer?,
    ): f6.ListenerSubscription {
        val handler = z7.ConsumerHandler(activityClass, consumer)
        val proxyInstance =
            Proxy.newProxyInstance(target as ClassLoader, arrayOf(loadConsumerClass()), handler)
        obj.javaClass.getMethod("addWindowLayoutInfoListener", Activity::class.java, loadConsumerClass())
            .invoke(obj, activity, proxyInstance)
        return f6.ListenerSubscription(
            obj.javaClass.getMethod("removeWindowLayoutInfoListener", loadConsumerClass()),
            obj,
            proxyInstance
        )
    }

    /**
     * Returns null when the file is missing or when any read or parse step fails; failures are
     * logged, not thrown. closeOrLog runs on every path, with fis still null when the file was
     * never opened.
     */
    fun readCachedSettings(): JSONObject? {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        var fis: FileInputStream? = null
        try {
            val file = target as File
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                return null
            }
            fis = FileInputStream(file)
            return JSONObject(hd.StreamUtils.streamToString(fis))
        } catch (exception: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", exception)
        } finally {
            hd.StreamUtils.closeOrLog(fis, "Error while closing settings cache file.")
        }
        return null
    }

    /**
     * Passes this holder, not its target, to the Headers constructor.
     */
    fun createStore() = l3.Headers(this)
}
