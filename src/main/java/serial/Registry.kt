/*
 * Describes key and parameter serializers and parsers, and collects them in a snapshot of four
 * maps. Serializers are keyed by source and serialization class, and parsers by serialization
 * class and object id. Because the keys are data classes, a lookup key built anew finds an entry
 * made elsewhere.
 */
package serial

/** Parses keys serialized as [serializationClass] under [objectId]. */
open class KeyParserSpec(@JvmField val serializationClass: Class<*>, @JvmField val objectId: Any?)

/** Serializes keys of [sourceClass] as [serializationClass]. */
open class KeySerializerSpec(@JvmField val sourceClass: Class<*>, @JvmField val serializationClass: Class<*>)

/** Parses parameters serialized as [serializationClass] under [objectId]. */
open class ParamsParserSpec(@JvmField val serializationClass: Class<*>, @JvmField val objectId: Any?)

/** Serializes parameters of [sourceClass] as [serializationClass]. */
open class ParamsSerializerSpec(@JvmField val sourceClass: Class<*>, @JvmField val serializationClass: Class<*>)

/**
 * objectId may be null; equality and hashing still work through the data class.
 */
data class ParserKey(val serializationClass: Class<*>, val objectId: Any?)

data class SerializerKey(val sourceClass: Class<*>, val serializationClass: Class<*>)

/** A registry's serializers and parsers at one time. */
class RegistrySnapshot(
    @JvmField val keySerializers: Map<SerializerKey, KeySerializerSpec>,
    @JvmField val keyParsers: Map<ParserKey, KeyParserSpec>,
    @JvmField val paramsSerializers: Map<SerializerKey, ParamsSerializerSpec>,
    @JvmField val paramsParsers: Map<ParserKey, ParamsParserSpec>,
)
