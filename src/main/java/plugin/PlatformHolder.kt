package plugin

/** A channel and the handler that answers it, when one is set. */
class PlatformHolder(@JvmField var handler: Any?)
