package collection

typealias IndexedMap = android.util.ArrayMap<Any?, Any?>

typealias LongKeyedArray = android.util.LongSparseArray<Any?>

typealias SimpleMap<K, V> = HashMap<K, V>
