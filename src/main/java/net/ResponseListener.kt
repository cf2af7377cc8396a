/*
 * One callback that receives an upload's URL, status, error, body and response headers.
 */
package net

/**
 * Told the outcome of one upload.
 */
interface ResponseListener {
    fun onResponse(url: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<Any?, Any?>?)
}
