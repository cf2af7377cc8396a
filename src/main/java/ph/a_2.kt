package ph

/** A header builder: [a] holds the values of each header name, in the order added. */
class a_2(@JvmField val kind: Int) {
    @JvmField
    val a = zb.v_2<Any?, Any?>()
}
