package tasks

/** Where a future chain's work comes from. */
interface ChainSource
