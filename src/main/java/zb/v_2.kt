package zb

/** A map that keeps its keys in insertion order. */
class v_2<K, V> : LinkedHashMap<K, V>()

object r_2 {
    /** Throws NullPointerException when the key or the value is null. */
    @JvmStatic
    fun d(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }
}
