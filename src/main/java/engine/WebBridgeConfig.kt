package engine

/** The messenger that the system channels are built on. */
interface WebBridgeConfig : messaging.BinaryMessenger
