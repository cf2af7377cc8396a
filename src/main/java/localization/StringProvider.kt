/*
 * A functional interface, so a lambda can supply the lookup; the result may be null.
 */
package localization

/** Gives the localized string for a key, in [locale] when one is given. */
fun interface StringProvider {
    fun getString(key: String, locale: String?): String?
}
