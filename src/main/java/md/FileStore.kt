package md

import java.io.File

/** A file store; [directory] is its directory. */
class FileStore(@JvmField val directory: File)
