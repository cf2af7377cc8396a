package y8

/** An event's upload priority. */
enum class Priority { DEFAULT, HIGHEST, VERY_LOW }
