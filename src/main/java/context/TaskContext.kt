package context

/** The background context that tasks run in. */
interface TaskContext : java.util.concurrent.Executor
