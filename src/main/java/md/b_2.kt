package md

import java.io.File

/** A file store; [b] is its directory. */
class b_2(@JvmField val b: File)
