package menuitem

/** A support menu item. */
interface CompatMenuItem : android.view.MenuItem
