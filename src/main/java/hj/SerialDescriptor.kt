package hj

/** A serial descriptor. */
class SerialDescriptor
