/*
 * Parses settings with fixed defaults: only settings_version comes from the JSON, the cache lasts
 * one hour, and expiry is the provider's time plus 3600000 ms.
 */
package common

import app.work.Settings
import app.work.SettingsTransform
import org.json.JSONObject

/**
 * Plays several roles chosen by [kind]: handed to a transform it tells the current time, and kind 28
 * is the transform that gives default settings, whatever the JSON holds beyond its version.
 */
class SharedProvider(@JvmField val kind: Int) : SettingsTransform {

    fun currentTimeMillis(): Long = System.currentTimeMillis()

    /**
     * For example, at time 1000 the expiry is 3601000; a missing settings_version makes getInt
     * throw JSONException.
     */
    override fun parse(provider: SharedProvider, json: JSONObject): Settings =
        Settings(json.getInt("settings_version"), 3600, provider.currentTimeMillis() + 3600 * 1000L)
}
