package eventstore

/** Stores the events waiting for upload. */
interface EventStore
