package d9

/** Builds a new object from its dependencies on each [get]. */
interface b_2 : wh.a_2
