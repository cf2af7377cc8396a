package checks

typealias Checks = model.Preconditions
