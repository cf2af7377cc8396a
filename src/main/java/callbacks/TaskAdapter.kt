package callbacks

/** Runs a callable after a task, and logs the app-exception event. */
typealias TaskAdapter = app.dispatch.HybridAdapter
