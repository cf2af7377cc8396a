package v2

object v_2 {
    /** The device's API level. */
    @JvmField
    val a_7 = util.Platform.sdkInt
}
