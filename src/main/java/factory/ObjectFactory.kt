package factory

typealias ObjectFactory = d9.b_2
