package camera

/** Holds a camera's StreamConfigurationMap. */
class StreamConfigHolder(@JvmField val configurationMap: Any?)
