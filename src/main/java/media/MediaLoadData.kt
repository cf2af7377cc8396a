package media

import androidx.media3.common.b_2

/** What a load fetched: its data and track types, track format and media time span. */
class MediaLoadData(
    @JvmField val dataType: Int,
    @JvmField val trackType: Int,
    @JvmField val trackFormat: b_2?,
    @JvmField val trackSelectionReason: Int,
    @JvmField val trackSelectionData: Any?,
    @JvmField val mediaStartTimeMs: Long,
    @JvmField val mediaEndTimeMs: Long,
)
