package queue

/** A queue whose messages a handler takes in order, off the main thread. */
interface TaskQueue
