package result

/**
 * Whether a check passed, with the message that tells why not.
 */
data class Outcome(val isValid: Boolean, val message: String?, val code: Int)
