/*
 * Splits an outcome into a typed success value and a Throwable failure.
 */
package callbacks

/**
 * Told once how a pending operation ended.
 */
interface ResultCallback<T> {
    fun onSuccess(result: T)
    fun onFailure(th: Throwable)
}
