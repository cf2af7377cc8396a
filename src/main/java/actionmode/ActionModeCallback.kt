/*
 * Adapts a support action mode to the framework ActionMode API. ActionModeWrapper writes the
 * title, subtitle and custom view into fields of the wrapped SupportActionMode and passes
 * invalidate and finish straight through. The callback interface reports the mode's lifecycle
 * together with the support menu model. In the base SupportActionMode, invalidate and finish do
 * nothing, so subclasses supply that behaviour.
 */
package actionmode

import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import menu.MenuModel
import menu.MenuWrapper

/**
 * Told of a support action mode's life: created, prepared, an item clicked, destroyed.
 */
interface ActionModeCallback {
    fun onCreateActionMode(mode: SupportActionMode?, menu: MenuModel?): Boolean
    fun onPrepareActionMode(mode: SupportActionMode?, menu: MenuModel?): Boolean
    fun onActionItemClicked(mode: SupportActionMode?, item: MenuItem?): Boolean
    fun onDestroyActionMode(mode: SupportActionMode?)
}

/**
 * A support action mode: its title, subtitle, custom view and menu.
 */
open class SupportActionMode(@JvmField val menu: MenuModel?) {
    @JvmField
    var title: CharSequence? = null
    @JvmField
    var subtitle: CharSequence? = null
    @JvmField
    var customView: View? = null

    open fun invalidate() {}

    open fun finish() {}
}

/**
 * The framework view of a support action mode; every call goes to [wrappedMode].
 */
class ActionModeWrapper(private val context: Context, @JvmField val wrappedMode: SupportActionMode?) : ActionMode() {
    /**
     * Every member reads the wrapped mode through this getter, so any call on a wrapper built with
     * a null mode throws NullPointerException.
     */
    private val mode get() = wrappedMode!!

    override fun setTitle(title: CharSequence?) {
        mode.title = title
    }

    /**
     * Resolves the resource through the context first, then stores the text exactly as the
     * CharSequence overload does.
     */
    override fun setTitle(resId: Int) = setTitle(context.getString(resId))

    override fun setSubtitle(subtitle: CharSequence?) {
        mode.subtitle = subtitle
    }

    override fun setSubtitle(resId: Int) = setSubtitle(context.getString(resId))

    override fun setCustomView(view: View?) {
        mode.customView = view
    }

    override fun invalidate() = mode.invalidate()

    override fun finish() = mode.finish()

    /**
     * Builds a fresh MenuWrapper on every call; a null menu makes that wrapper's delegation throw
     * while it is being constructed.
     */
    override fun getMenu(): Menu = MenuWrapper(context, mode.menu)

    override fun getTitle() = mode.title

    override fun getSubtitle() = mode.subtitle

    override fun getCustomView() = mode.customView

    /**
     * Creates a new inflater bound to the context on every call.
     */
    override fun getMenuInflater() = MenuInflater(context)
}
