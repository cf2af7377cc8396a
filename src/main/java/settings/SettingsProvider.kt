/*
 * A source of optional session settings that can refresh itself through a suspending update.
 */
package settings

import timing.TimeSpan

/**
 * Settings overrides; each is null when unset.
 */
interface SettingsProvider {
    fun sessionEnabled(): Boolean?
    fun samplingRate(): Double?
    fun sessionRestartTimeout(): TimeSpan?
    suspend fun updateSettings()
}
