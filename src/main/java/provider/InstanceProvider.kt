package provider

typealias InstanceProvider = wh.a_2
