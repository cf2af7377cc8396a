/*
 * Argument and state checks that throw with the caller's message, plus the rollout records. An
 * assignment ties one variant to a parameter key, its value and the template version it came from.
 */
package model

object Preconditions {
    /** Throws IllegalArgumentException([message]) when [condition] is false. */
    fun checkArgument(message: String, condition: Boolean) {
        if (!condition) throw IllegalArgumentException(message)
    }

    /** Throws IllegalStateException([message]) when [condition] is false. */
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

/** A rollout's variant. */
class RolloutVariant : java.io.Serializable

/** The value a rollout variant gives a parameter, at a template version. */
data class RolloutAssignment(
    val rolloutVariant: RolloutVariant,
    val parameterKey: String,
    val parameterValue: String,
    val templateVersion: Long,
)
