package factory

/** Builds a new object from its dependencies on each [get]. */
interface ObjectFactory : provider.InstanceProvider
