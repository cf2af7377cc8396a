package t8

/** The spell-check channel; [handler] is the handler attached to it, if any. */
class SpellCheckChannel(@JvmField var handler: Any?)
