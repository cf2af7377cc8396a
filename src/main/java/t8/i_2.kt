package t8

/** The spell-check channel; [b] is the handler attached to it, if any. */
class i_2(@JvmField var b: Any?)
