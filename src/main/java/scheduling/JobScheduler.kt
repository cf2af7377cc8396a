package scheduling

import android.content.Context
import eventstore.EventStore
import h9.SchedulerConfig

/** Schedules the upload jobs for the events in [eventStore], as [config] says. */
class JobScheduler(
    @JvmField val context: Context,
    @JvmField val eventStore: EventStore,
    @JvmField val config: SchedulerConfig,
)
