package f6

import java.lang.reflect.Method

/** A listener subscription: removing it calls [remove] on [receiver] with the [proxy] added. */
class ListenerSubscription(@JvmField val remove: Method, @JvmField val receiver: Any, @JvmField val proxy: Any)
