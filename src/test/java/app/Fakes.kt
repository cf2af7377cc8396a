/*
 * Test doubles: a MethodResult that records answers, a proxy-based recorder for any interface, and
 * menu types that delegate to Robolectric fakes.
 */
package app

import android.view.Menu
import android.view.MenuItem
import channel.MethodResult
import java.lang.reflect.Proxy
import menu.MenuModel
import menuitem.CompatMenuItem
import org.robolectric.fakes.RoboMenu
import org.robolectric.fakes.RoboMenuItem

/** Records the answers to method calls: the value, "error <code>" or "notImplemented". */
class Answers : MethodResult {
    val calls = ArrayList<Any?>()
    override fun success(result: Any?) { calls.add(result) }
    override fun error(code: String, message: String?, details: Any?) { calls.add("error $code $message") }
    override fun notImplemented() { calls.add("notImplemented") }
}

/**
 * An implementation of [type] that records each call as "name[args]", and its arguments in [raw],
 * and answers [answer].
 */
fun <T> recorder(type: Class<T>, calls: MutableList<String>, answer: Any? = true, raw: MutableList<Any?>? = null): T =
    type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        calls.add(method.name + (args?.toList() ?: ""))
        // raw keeps the argument objects themselves, so tests can inspect them instead of their
        // text.
        raw?.add(args?.toList())
        // Every method returns answer, including equals, hashCode and toString. answer must
        // therefore fit each return type that is called: null for a primitive return throws
        // NullPointerException, and a wrong type throws ClassCastException.
        answer
    })

/**
 * Kotlin delegation forwards every Menu method to a fresh RoboMenu.
 */
class TestMenu : MenuModel, Menu by RoboMenu()

class TestMenuItem : CompatMenuItem, MenuItem by RoboMenuItem()
