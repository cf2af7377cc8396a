/*
 * Flushes queued messages to a service messenger when run as a Runnable.
 */
package sessions

import android.os.Message
import android.os.Messenger
import app.bridge2.WebBridge

/**
 * Sends the latest of [messages] with each code, oldest first, to the service messenger that
 * [client] holds in its extra field.
 */
class DrainMessagesTask(
    @JvmField val client: WebBridge,
    @JvmField val messages: List<Message>,
    @JvmField val completion: Any?,
) : Runnable {
    override fun run() {
        // For codes 5, 5 and 3 it sends at most one message per distinct code, ordered by when. A
        // send that throws RemoteException stops the rest.
        messages.map { it.what }.distinct()
            .mapNotNull { WebBridge.getLatestByCode(client, messages, it) }
            .sortedBy { it.getWhen() }
            .forEach { (client.extra as Messenger).send(it) }
    }
}
