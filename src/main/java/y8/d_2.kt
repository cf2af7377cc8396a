package y8

/** An event's upload priority. */
enum class d_2 { DEFAULT, HIGHEST, VERY_LOW }
