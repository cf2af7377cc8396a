/*
 * Routes an incoming binary message by kind. Kind 20 drives the method-channel path through a
 * MethodResult that encodes each answer. Every other kind casts its fields to the message-channel
 * roles. filterOutputSizes drops excluded camera sizes.
 */
package bridging

import android.util.Size
import java.nio.ByteBuffer
import app.bridge2.WebBridge
import bh.MethodChannel
import channel.CallHandler
import channel.MethodResult
import messaging.BinaryReply
import messaging.MessageCodec
import messaging.MessageHandler

/**
 * Kind 19 takes a message channel's incoming messages: it decodes each with the channel's codec, hands
 * it to the handler and encodes the handler's answer. Kind 20 does the same for a method channel's
 * calls. Any other kind holds in [a] the output sizes a camera must not use.
 */
class HandlerAdapter(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) : java.io.Serializable {

    fun onMessage(message: ByteBuffer?, reply: BinaryReply) {
        if (kind == 20) {
            // On this path a must be the MethodChannel and b its CallHandler; the anonymous result
            // turns each answer into exactly one binary reply.
            val codec = (a as MethodChannel).codec
            (b as CallHandler).onMethodCall(codec.decodeMethodCall(message), object : MethodResult {
                override fun success(result: Any?) = reply.reply(codec.encodeSuccessEnvelope(result))
                override fun error(code: String, message: String?, details: Any?) =
                    reply.reply(codec.encodeErrorEnvelope(code, message, details))
                // Not-implemented is signalled by replying with a null buffer.
                override fun notImplemented() = reply.reply(null)
            })
            return
        }
        // Every kind other than 20 reaches this line and needs a WebBridge whose store is a
        // MessageCodec, or the cast throws ClassCastException.
        val codec = (a as WebBridge).store as MessageCodec
        (b as MessageHandler).onMessage(codec.decodeMessage(message)) { reply.reply(codec.encodeMessage(it)) }
    }

    /**
     * format is ignored; a must be a collection of sizes, and any size equal to one of them is
     * dropped while the rest keep their order.
     */
    fun filterOutputSizes(sizes: Array<Size>, format: Int): Array<Size> =
        sizes.filterNot { (a as Collection<*>).contains(it) }.toTypedArray()
}
