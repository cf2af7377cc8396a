package hj

/** A serial descriptor. */
class f_2
