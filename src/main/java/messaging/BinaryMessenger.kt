/*
 * Defines the binary messaging contract and its codec, handler and reply types; ReplyAdapter turns
 * a binary reply back into a decoded one.
 */
package messaging

import app.bridge2.WebBridge
import java.nio.ByteBuffer
import queue.TaskQueue

/**
 * Delivers encoded messages on named channels, and routes each channel's incoming messages to its
 * handler.
 */
interface BinaryMessenger {
    fun send(channel: String?, message: ByteBuffer?, callback: BinaryReply?)
    fun setMessageHandler(channel: String?, handler: bridging.HandlerAdapter?)
    fun setQueuedMessageHandler(channel: String?, handler: bridging.HandlerAdapter?, taskQueue: TaskQueue)
}

/** Takes the encoded answer to a message. */
fun interface BinaryReply {
    fun reply(reply: ByteBuffer?)
}

/**
 * Encodes values to buffers and back; JsonCodec, for example, maps null to a null buffer in both
 * directions.
 */
interface MessageCodec {
    fun encodeMessage(message: Any?): ByteBuffer?
    fun decodeMessage(message: ByteBuffer?): Any?
}

/** Answers a decoded message through [reply]. */
fun interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

/** Takes the decoded answer to a message. */
fun interface Reply {
    fun reply(reply: Any?)
}

/**
 * Kind 0 decodes an answer with the channel's codec and hands it to [reply].
 */
class ReplyAdapter(@JvmField val kind: Int, private val channel: WebBridge, private val reply: Reply) : BinaryReply {
    override fun reply(reply: ByteBuffer?) {
        // The channel's store must be a MessageCodec; kind is not checked, and the decoded value,
        // which may be null, goes to the wrapped reply.
        this.reply.reply((channel.store as MessageCodec).decodeMessage(reply))
    }
}
