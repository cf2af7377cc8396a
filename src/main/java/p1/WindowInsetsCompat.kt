/*
 * Wraps platform WindowInsets so callers can read system-window edges and rebuild insets across
 * API levels. WindowInsetsCompat holds an InsetsImpl around a platform object that may be null,
 * and every edge reads 0 when it is absent. RootInsets and the companion factory wrap platform
 * insets, and InsetsApplier hands them to a view. To change the system-window edges, a caller
 * picks the builder for the device's API level, then calls setSystemWindowInsets and build, which
 * wraps a new platform object. Each builder is seeded from the insets it is given.
 */
package p1

import android.view.View
import android.view.WindowInsets

/** The platform insets, when there are some. */
class InsetsImpl(@JvmField val insets: WindowInsets?) {
    /** Whether the insets are consumed. */
    fun isConsumed(): Boolean = insets?.isConsumed ?: false
}

/**
 * Window insets: the bottom, left, right and top of the system window. Equal by value.
 */
class WindowInsetsCompat(@JvmField val impl: InsetsImpl) {
    /**
     * With no platform insets every edge is 0, so an empty wrapper reads as all zeros.
     */
    fun bottom() = impl.insets?.systemWindowInsetBottom ?: 0
    fun left() = impl.insets?.systemWindowInsetLeft ?: 0
    fun right() = impl.insets?.systemWindowInsetRight ?: 0
    fun top() = impl.insets?.systemWindowInsetTop ?: 0
    fun toWindowInsets(): WindowInsets? = impl.insets

    /**
     * Compares the wrapped platform objects, so wrappers around equal insets are equal, and two
     * empty wrappers are equal because null == null.
     */
    override fun equals(other: Any?) = other is WindowInsetsCompat && other.impl.insets == impl.insets

    /**
     * Matches equals: empty wrappers hash to 0, others to the platform insets' hash.
     */
    override fun hashCode() = impl.insets?.hashCode() ?: 0

    companion object {
        /** Wraps [insets] for [view]. */
        @JvmStatic
        fun toWindowInsetsCompat(view: View, insets: WindowInsets) = WindowInsetsCompat(InsetsImpl(insets))
    }
}

/** Told the insets a view gets; returns the insets left for its children. */
interface OnApplyWindowInsetsListener {
    fun l(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
}

object RootInsets {
    /** The insets at [view]'s root, or null when it is not attached. */
    @JvmStatic
    fun get(view: View): WindowInsetsCompat? = view.rootWindowInsets?.let { WindowInsetsCompat(InsetsImpl(it)) }
}

object InsetsApplier {
    /** Lets [view] apply [insets], and returns what it left. */
    @JvmStatic
    fun apply(view: View, insets: WindowInsets): WindowInsets = view.onApplyWindowInsets(insets)
}

/** Builds insets from others, with new system-window insets. */
abstract class InsetsBuilder {
    abstract fun setSystemWindowInsets(insets: h1.InsetValues)
    abstract fun build(): WindowInsetsCompat
}

/** The builder before API 29. */
class LegacyInsetsBuilder(insets: WindowInsetsCompat) : InsetsBuilder() {
    /**
     * Starts as the seed's platform insets, and is null when the seed was empty.
     */
    private var insets = insets.toWindowInsets()

    override fun setSystemWindowInsets(insets: h1.InsetValues) {
        // WindowInsets is immutable, so replaceSystemWindowInsets returns a new object that
        // replaces the held one. The arguments go in the order left, top, right, bottom. The !!
        // throws NullPointerException when the seed was empty.
        this.insets = this.insets!!.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom)
    }

    override fun build() = WindowInsetsCompat(InsetsImpl(insets))
}

/** The builder at API 29. */
open class Api29InsetsBuilder(insets: WindowInsetsCompat) : InsetsBuilder() {
    @JvmField
    protected val builder = insets.toWindowInsets()?.let { WindowInsets.Builder(it) } ?: WindowInsets.Builder()

    override fun setSystemWindowInsets(insets: h1.InsetValues) {
        builder.setSystemWindowInsets(insets.toPlatform())
    }

    override fun build() = WindowInsetsCompat(InsetsImpl(builder.build()))
}

/** The builder from API 30. */
class Api30InsetsBuilder(insets: WindowInsetsCompat) : Api29InsetsBuilder(insets) {
    override fun setSystemWindowInsets(insets: h1.InsetValues) {
        // From API 30 the insets are set per type, and systemBars covers the status and navigation
        // bars. This uses the type-based setter on the same builder instead of the inherited one.
        builder.setInsets(WindowInsets.Type.systemBars(), insets.toPlatform())
    }
}
