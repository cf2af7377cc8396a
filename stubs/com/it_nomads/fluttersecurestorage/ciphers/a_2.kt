// Stand-in for a secure-storage plugin cipher (outside code that can't be had).
package com.it_nomads.fluttersecurestorage.ciphers

class a_2(@JvmField val kind: Int)
