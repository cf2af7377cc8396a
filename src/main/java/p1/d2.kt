package p1

import android.view.View
import android.view.WindowInsets

/** The platform insets, when there are some. */
class b2_2(@JvmField val insets: WindowInsets?) {
    /** Whether the insets are consumed. */
    fun m(): Boolean = insets?.isConsumed ?: false
}

/**
 * Window insets: a() bottom, b() left, c() right and d() top of the system window. Equal by value.
 */
class d2(@JvmField val a: b2_2) {
    fun a() = a.insets?.systemWindowInsetBottom ?: 0
    fun b() = a.insets?.systemWindowInsetLeft ?: 0
    fun c() = a.insets?.systemWindowInsetRight ?: 0
    fun d() = a.insets?.systemWindowInsetTop ?: 0
    fun f(): WindowInsets? = a.insets

    override fun equals(other: Any?) = other is d2 && other.a.insets == a.insets

    override fun hashCode() = a.insets?.hashCode() ?: 0

    companion object {
        /** Wraps [insets] for [view]. */
        @JvmStatic
        fun g(view: View, insets: WindowInsets) = d2(b2_2(insets))
    }
}

/** Told the insets a view gets; returns the insets left for its children. */
interface w_2 {
    fun l(view: View, n: d2): d2
}

object l0 {
    /** The insets at [view]'s root, or null when it is not attached. */
    @JvmStatic
    fun a(view: View): d2? = view.rootWindowInsets?.let { d2(b2_2(it)) }
}

object i0_2 {
    /** Lets [view] apply [insets], and returns what it left. */
    @JvmStatic
    fun b(view: View, insets: WindowInsets): WindowInsets = view.onApplyWindowInsets(insets)
}

/** Builds insets from others, with new system-window insets. */
abstract class v1_2 {
    abstract fun g(insets: h1.c_2)
    abstract fun b(): d2
}

/** The builder before API 29. */
class r1_2(insets: d2) : v1_2() {
    private var insets = insets.f()

    override fun g(insets: h1.c_2) {
        this.insets = this.insets!!.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom)
    }

    override fun b() = d2(b2_2(insets))
}

/** The builder at API 29. */
open class t1_2(insets: d2) : v1_2() {
    @JvmField
    protected val builder = insets.f()?.let { WindowInsets.Builder(it) } ?: WindowInsets.Builder()

    override fun g(insets: h1.c_2) {
        builder.setSystemWindowInsets(insets.toPlatform())
    }

    override fun b() = d2(b2_2(builder.build()))
}

/** The builder from API 30. */
class u1_2(insets: d2) : t1_2(insets) {
    override fun g(insets: h1.c_2) {
        builder.setInsets(WindowInsets.Type.systemBars(), insets.toPlatform())
    }
}
