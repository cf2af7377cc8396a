/*
 * Builds Settings from JSON, with an expiry time taken from the provider's clock.
 */
package parsing

import app.work.Settings
import app.work.SettingsTransform
import common.SharedProvider
import org.json.JSONObject

/**
 * Kind 28 is the settings version 3 transform: the cache duration comes from the JSON, an hour when
 * it is absent.
 */
class SharedTransform(@JvmField val kind: Int) : SettingsTransform {

    override fun parse(provider: SharedProvider, json: JSONObject): Settings {
        val cacheDuration = json.optInt("cache_duration", 3600)
        // getInt throws when settings_version is missing. The expiry is now plus seconds times
        // 1000L, computed as a Long: 3600 at a now of 5000 ms gives 3,605,000.
        return Settings(json.getInt("settings_version"), cacheDuration,
            provider.currentTimeMillis() + cacheDuration * 1000L)
    }
}
