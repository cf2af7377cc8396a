package v2

object v_2 {
    /** The device's API level. */
    @JvmField
    val a_7 = android.os.Build.VERSION.SDK_INT
}
