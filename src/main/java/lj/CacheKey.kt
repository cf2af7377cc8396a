package lj

/** A cache key for a descriptor. */
class CacheKey
