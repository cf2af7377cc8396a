/*
 * Defines the method-call value, its one-shot result contract and the handler interface. It also
 * defines JsonCodec, which turns any value into UTF-8 JSON text and back.
 */
package channel

import java.nio.ByteBuffer
import messaging.MessageCodec
import org.json.JSONObject
import org.json.JSONTokener

/** A call of [method] with its [arguments]. */
class MethodCall(@JvmField val method: String?, @JvmField val arguments: Any?)

/** The answer to one call, given once. */
interface MethodResult {
    fun success(result: Any?)
    fun error(code: String, message: String?, details: Any?)
    fun notImplemented()
}

/** Answers method calls. */
interface CallHandler {
    fun onMethodCall(call: MethodCall, result: MethodResult)
}

/** Encodes messages as UTF-8 JSON text. */
class JsonCodec private constructor() : MessageCodec {

    override fun encodeMessage(message: Any?): ByteBuffer? {
        if (message == null) return null
        val wrapped = JSONObject.wrap(message)
        // Strings are quoted so that they decode as JSON strings; for example, hi becomes "hi".
        // Other values use their JSON text.
        val text = if (wrapped is String) JSONObject.quote(wrapped) else wrapped.toString()
        return ByteBuffer.wrap(text.toByteArray())
    }

    override fun decodeMessage(message: ByteBuffer?): Any? {
        if (message == null) return null
        // Reads every remaining byte, which moves the buffer's position to its limit.
        val bytes = ByteArray(message.remaining())
        message.get(bytes)
        // A JSON null decodes to Kotlin null, just as a null buffer does.
        return JSONTokener(String(bytes)).nextValue().takeIf { it != JSONObject.NULL }
    }

    companion object {
        @JvmField
        val INSTANCE = JsonCodec()
    }
}
