/*
 * Defines the parsed settings value and the transform contract that builds it from JSON. The
 * transform takes a SharedProvider as its clock, so it can compute expiry from the current time.
 * AssetHolder only keeps an AssetManager.
 */
package app.work

import common.SharedProvider
import org.json.JSONObject

/**
 * Settings read from the settings JSON: its version, how long they stay valid, and when they expire.
 */
class Settings(
    @JvmField val settingsVersion: Int,
    @JvmField val cacheDurationSeconds: Int,
    @JvmField val expiresAtMillis: Long,
)

/**
 * Builds [Settings] from the settings JSON; [provider] tells the current time.
 */
interface SettingsTransform {
    fun parse(provider: SharedProvider, json: JSONObject): Settings
}

/**
 * Holds the AssetManager whose folders are listed.
 */
class AssetHolder(@JvmField val manager: android.content.res.AssetManager)
