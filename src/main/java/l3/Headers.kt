/*
 * Copies a builder's header map into string lists, and maps header names to their standard
 * spelling regardless of case.
 */
package l3

import app.dispatch.DispatchHolder
import java.util.Locale

/** The headers a builder holds, fixed. */
class Headers(builder: DispatchHolder) {
    /**
     * Each key and value is cast to String, so any non-string entry throws ClassCastException
     * while the object is being built.
     */
    @JvmField
    val headers: Map<String, List<String>> = ((builder.target as ph.HeaderBuilder).values).entries
        .associate { (name, values) -> name as String to (values as List<*>).map { it as String } }

    companion object {
        /**
         * Names are compared lowercased with Locale.US; for example, content-type becomes
         * Content-Type, while X-Custom stays X-Custom.
         */
        private val STANDARD = listOf("Accept", "Allow", "Authorization", "Content-Length", "Content-Type", "CSeq",
            "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate")

        /** The standard spelling of a header name; an unknown name stays as it is. */
        @JvmStatic
        fun standardName(name: String): String = STANDARD.firstOrNull { it.lowercase(Locale.US) == name.lowercase(Locale.US) } ?: name
    }
}
