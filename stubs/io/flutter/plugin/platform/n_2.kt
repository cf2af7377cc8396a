// Stand-in for the engine's platform-view controller (a host program, not rebuilt): it keeps the
// views it is asked for and answers from them.
package io.flutter.plugin.platform

import android.os.Build
import app.dispatch.PlatformViewCreationRequest
import app.dispatch.PlatformViewResizeRequest
import app.dispatch.PlatformViewTouch
import callbacks.ResultForwarder

/** Keeps the platform views by id; [q] is whether they are synchronized to the native hierarchy. */
class o_2 {
    @JvmField
    val views = HashMap<Int, PlatformViewCreationRequest>()
    @JvmField
    val touches = ArrayList<PlatformViewTouch>()
    /** The view that was touched last, until its focus is cleared. */
    @JvmField
    var focused: Int? = null
    @JvmField
    var q = false

    /** Creates the view. */
    fun b(request: PlatformViewCreationRequest, hybrid: Boolean): Boolean {
        check(!views.containsKey(request.viewId)) { "Trying to create an already created platform view, view id: " + request.viewId }
        views[request.viewId] = request
        return hybrid
    }

    fun view(id: Int) = views[id] ?: throw IllegalStateException("Unknown platform view id: $id")

    companion object {
        /** Throws IllegalStateException below API [level]. */
        @JvmStatic
        fun d(level: Int) {
            check(Build.VERSION.SDK_INT >= level) { "Platform views need API $level, this device has ${Build.VERSION.SDK_INT}" }
        }

        /** Checks the request's direction: 0 (LTR) or 1 (RTL). */
        @JvmStatic
        fun a(controller: o_2, request: PlatformViewCreationRequest) {
            check(request.direction == 0 || request.direction == 1) { "Unknown direction: " + request.direction }
        }
    }
}

/** Handles the platform-view channel through the controller [a]; texture ids count up from 0. */
open class n_2(@JvmField val a: o_2) {
    private var nextTextureId = 0L

    open fun c(request: PlatformViewCreationRequest): Long {
        o_2.a(a, request)
        a.b(request, false)
        return nextTextureId++
    }

    fun d(id: Int) {
        a.view(id)
        a.views.remove(id)
    }

    fun j(request: PlatformViewResizeRequest, done: ResultForwarder) {
        a.views[request.viewId] = a.view(request.viewId).copy(width = request.width, height = request.height)
        done.onResized(request.width, request.height)
    }

    fun f(id: Int, top: Double, left: Double) {
        a.views[id] = a.view(id).copy(top = top, left = left)
    }

    fun g(touch: PlatformViewTouch) {
        a.view(touch.viewId)
        a.touches.add(touch)
        a.focused = touch.viewId
    }

    fun k(id: Int, direction: Int) {
        a.views[id] = a.view(id).copy(direction = direction)
    }

    fun b(id: Int) {
        a.view(id)
        if (a.focused == id) a.focused = null
    }
}
