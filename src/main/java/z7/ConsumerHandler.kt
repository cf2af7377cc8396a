/*
 * Backs a dynamic proxy of a Consumer interface: it forwards accepted values and answers the
 * Object methods by identity.
 */
package z7

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import kotlin.reflect.KClass

/**
 * Answers a Consumer proxy: each accepted value of [type] goes to [consumer].
 */
class ConsumerHandler(private val type: KClass<*>?, private val consumer: k6.ValueConsumer?) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        "accept" -> {
            // With a null type every value passes. A value of another type, or a null consumer, is
            // dropped silently, and accept always returns null.
            if (type == null || type.isInstance(args!![0])) consumer?.accept(args!![0])
            null
        }
        "equals" -> proxy === args!![0]
        "hashCode" -> System.identityHashCode(proxy)
        "toString" -> "Consumer proxy of $consumer"
        else -> throw UnsupportedOperationException(method.name)
    }
}
