/*
 * Keeps the AssetManager-free audio builder setters that exist only from API 29 and from API 32 in
 * separate objects; each must be called only on devices at or above its level, because the builder
 * method is absent below it.
 */
package audio

import android.media.AudioAttributes

class AudioSettings(@JvmField val contentType: Int)

/** The AudioAttributes setter added at API 29: the allowed capture policy. */
object Api29Setter {
    fun apply(builder: AudioAttributes.Builder, value: Int) {
        builder.setAllowedCapturePolicy(value)
    }
}

/** The AudioAttributes setter added at API 32: the spatialization behaviour. */
object Api32Setter {
    fun apply(builder: AudioAttributes.Builder, value: Int) {
        builder.setSpatializationBehavior(value)
    }
}
