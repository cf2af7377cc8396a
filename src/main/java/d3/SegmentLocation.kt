package d3

/** A segment's location. */
class SegmentLocation
