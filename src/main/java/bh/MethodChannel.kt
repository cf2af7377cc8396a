/*
 * Connects method calls to binary messaging. MethodChannel registers a HandlerAdapter of kind 20
 * under its name. That adapter decodes each incoming message with the channel's codec, passes it
 * to the CallHandler and encodes the answer as a success or error envelope. JsonMethodCodec is the
 * JSON form of that codec, built on the shared JsonCodec.
 */
package bh

import channel.CallHandler
import channel.MethodCall
import channel.MethodResult
import java.nio.ByteBuffer
import messaging.BinaryMessenger
import org.json.JSONObject
import queue.TaskQueue

/** Encodes method calls and their answers. */
interface MethodCodec {
    fun decodeMethodCall(message: ByteBuffer?): MethodCall
    fun encodeSuccessEnvelope(result: Any?): ByteBuffer?
    fun encodeErrorEnvelope(code: String, message: String?, details: Any?): ByteBuffer?
}

/** Encodes method calls as JSON objects {"method", "args"} and answers as JSON arrays. */
class JsonMethodCodec private constructor() : MethodCodec {
    private val json = channel.JsonCodec.INSTANCE

    override fun decodeMethodCall(message: ByteBuffer?): MethodCall {
        val call = json.decodeMessage(message) as JSONObject
        // A JSON null or absent args becomes Kotlin null; a missing method key makes getString
        // throw JSONException, and a message that is not an object fails the cast.
        return MethodCall(call.getString("method"), call.opt("args").takeIf { it != JSONObject.NULL })
    }

    /**
     * A success is a one-element array; for example, result 5 encodes as [5].
     */
    override fun encodeSuccessEnvelope(result: Any?) = json.encodeMessage(listOf(result))

    /**
     * An error is a three-element array, such as ["E1",null,null] when only the code is given.
     */
    override fun encodeErrorEnvelope(code: String, message: String?, details: Any?) = json.encodeMessage(listOf(code, message, details))

    companion object {
        @JvmField
        val INSTANCE = JsonMethodCodec()
    }
}

/**
 * A method channel named [name] on [messenger]: its handler answers the calls that arrive on it.
 */
class MethodChannel(
    @JvmField val messenger: BinaryMessenger,
    @JvmField val name: String,
    @JvmField val codec: MethodCodec,
    @JvmField val taskQueue: TaskQueue?,
) {
    /** Sets the handler that answers the channel's calls. */
    fun setMethodCallHandler(handler: CallHandler?) {
        // Passing null hands the messenger a null handler for this name; taskQueue is not used
        // here, so registration always goes through plain setMessageHandler.
        messenger.setMessageHandler(name, if (handler == null) null else bridging.HandlerAdapter(20, this, handler))
    }
}
