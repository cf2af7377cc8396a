package clock

typealias TimeSource = k9.b_2
