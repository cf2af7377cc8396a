package display

/** A window's layout. */
class LayoutInfo
