/*
 * Robolectric tests for TypedWrapper, one class whose constructor arguments pick one of many
 * unrelated behaviours. Those behaviours are work-database schema setup, manifest settings, report
 * deletion, a versioned state cell, joining, audio attributes, and callbacks passed on to loggers,
 * renderers, sessions, keyboards and API clients. Each test builds a fresh wrapper over the
 * collaborator it needs, drives it, then checks that collaborator's state or the log lines it
 * produced. Work the wrapper posts to the main looper runs only when a test idles that looper, so
 * those tests idle it before asserting.
 */
package app.work

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import audio.AudioSettings
import binding.SnapshotHolder
import camera.SessionController
import capture.SessionOpener
import capture.SessionState
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.a_2
import com.google.android.gms.common.api.internal.zabz
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.measurement.internal.zzgy
import com.google.android.gms.measurement.internal.zznd
import com.google.android.gms.tasks.OnTokenCanceledListener
import common.SharedProvider
import events.VideoEvents
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import lang.MissingBranchException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import result.Outcome
import sqlite.Database
import store.DataState
import store.FailedState
import store.FinalState
import store.InitialState
import store.StoreState
import timing.TimeSpan
import video.VideoOutputRenderer
import wrap.Holder

@RunWith(RobolectricTestRunner::class)
class TypedWrapperTest {

    /**
     * The Robolectric application, so the settings and report tests act on its own package info
     * and private directories.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Gives (priority, message) pairs for one tag in the order they were written, so a test can
     * compare a whole sequence, levels included.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.type to it.msg }

    @Test
    fun workDatabaseIsCreatedOnceAndValidated() {
        // A null path gives an in-memory database, so the schema starts empty and the first check
        // fails on the first table it validates.
        val db = Database(SQLiteDatabase.create(null))
        assertTrue(TypedWrapper.validateSchema(db).message!!.startsWith("Dependency(androidx.work.impl.model.Dependency)."))
        // The second call must leave the existing tables as they are rather than fail, which is
        // what makes setup safe to repeat.
        TypedWrapper.createTables(db)
        TypedWrapper.createTables(db)
        assertEquals(Outcome(true, null, 2), TypedWrapper.validateSchema(db))
        // Exactly one row after two setups, so repeating setup adds no second identity row.
        db.query("SELECT id, identity_hash FROM room_master_table").use {
            assertEquals(1, it.count)
        }
        // Removing a single index is enough to fail validation; the message names the WorkTag
        // table and shows the expected form, which includes the missing index.
        db.execSql("DROP INDEX index_WorkTag_work_spec_id")
        val outcome = TypedWrapper.validateSchema(db)
        assertFalse(outcome.isValid)
        assertTrue(outcome.message!!.startsWith("WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n"))
        assertTrue(outcome.message!!.contains("index_WorkTag_work_spec_id"))
    }

    @Test
    fun manifestSettingsAreNullWhenAbsent() {
        // The default test application has no meta-data, so each getter returns null rather than a
        // default value.
        val fromManifest = TypedWrapper(context, 9)
        assertNull(fromManifest.sessionEnabled())
        assertNull(fromManifest.samplingRate())
        assertNull(fromManifest.sessionRestartTimeout())
        val bundle = Bundle()
        // ApplicationInfo.metaData is a public field holding this same Bundle, so the values put
        // into it afterwards are what the next wrapper reads.
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).applicationInfo!!.metaData = bundle
        bundle.putBoolean("firebase_sessions_enabled", false)
        bundle.putDouble("firebase_sessions_sampling_rate", 0.25)
        bundle.putInt("firebase_sessions_sessions_restart_timeout", 1800)
        val settings = TypedWrapper(context, 9)
        assertEquals(false, settings.sessionEnabled())
        assertEquals(0.25, settings.samplingRate()!!, 0.0)
        // The timeout is given in seconds: 1800 s is 30 minutes, that is 1,800,000 ms in the
        // TimeSpan.
        assertEquals(TimeSpan(30 * 60 * 1000L), settings.sessionRestartTimeout())
    }

    @Test
    fun storedReportsAreDeleted() {
        val unapproved = context.getDir("ACRA-unapproved", 0)
        val approved = context.getDir("ACRA-approved", 0)
        for (name in listOf("a", "b", "c")) File(unapproved, name).writeText(name)
        File(approved, "d").writeText("d")
        // With false only the unapproved folder is emptied: its three files go and the single
        // approved file stays.
        TypedWrapper(context, 0).deleteReports(false)
        assertEquals(0, unapproved.list()!!.size)
        assertEquals(1, approved.list()!!.size)
        // With true the approved folder is emptied as well.
        TypedWrapper(context, 0).deleteReports(true)
        assertEquals(0, approved.list()!!.size)
    }

    @Test
    fun stateCellKeepsItsRules() {
        // The no-argument wrapper is a state cell that starts at the shared InitialState instance.
        val cell = TypedWrapper()
        assertSame(InitialState.instance, cell.getState())
        val v3 = DataState(3, "a")
        cell.updateState(v3)
        // A DataState replaces another only when its version is higher; this second version 3 is
        // ignored, while version 4 below is taken.
        cell.updateState(DataState(3, "stale"))
        assertSame(v3, cell.getState())
        val v4 = DataState(4, "b")
        cell.updateState(v4)
        assertSame(v4, cell.getState())
        val final = FinalState(5)
        cell.updateState(final)
        // FinalState is terminal: a later DataState is ignored even though its version 9 is
        // higher.
        cell.updateState(DataState(9, "late"))
        assertSame(final, cell.getState())

        val failed = TypedWrapper()
        failed.updateState(FailedState(IOException()))
        // A failure does not block recovery: a DataState after it is taken.
        failed.updateState(v3)
        assertSame(v3, failed.getState())
        // An unrecognised StoreState subclass is accepted while a failure is current. While that
        // subclass is current, any update throws MissingBranchException and the state stays as it
        // was.
        failed.updateState(object : StoreState(5) {})
        val unknown = failed.getState()!!
        assertThrows(MissingBranchException::class.java) { failed.updateState(v4) }
        assertSame(unknown, failed.getState())
    }

    @Test
    fun elementsAreJoined() {
        // String, StringBuilder and Char elements are all turned into text and joined by exactly
        // the given separator, with nothing before the first or after the last.
        assertEquals("a,b,c", TypedWrapper(",").joinToString(listOf("a", StringBuilder("b"), 'c')))
        assertEquals("1, 2", TypedWrapper(", ").joinToString(listOf(1, 2)))
        assertEquals("", TypedWrapper(",").joinToString(emptyList<Any>()))
        // A null element throws NullPointerException rather than being joined as text.
        assertThrows(NullPointerException::class.java) { TypedWrapper(",").joinToString(listOf("a", null)) }
    }

    @Test
    fun audioAttributesComeFromSettings() {
        // Only the content type comes from AudioSettings; usage, capture policy and spatialization
        // come out as the fixed values checked below.
        val attributes = TypedWrapper(AudioSettings(AudioAttributes.CONTENT_TYPE_MUSIC)).target as AudioAttributes
        assertEquals(AudioAttributes.CONTENT_TYPE_MUSIC, attributes.contentType)
        assertEquals(AudioAttributes.USAGE_MEDIA, attributes.usage)
        assertEquals(AudioAttributes.ALLOW_CAPTURE_BY_ALL, attributes.allowedCapturePolicy)
        assertEquals(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO, attributes.spatializationBehavior)
    }

    @Test
    fun uploadResponseIsForwarded() {
        // Only the status and body length are logged (204 and 3 bytes); the URL and headers do not
        // appear. The call with an exception and status 500 logs a warning with just the status.
        TypedWrapper(zznd(), "ignored").onResponse("https://x", 204, null, ByteArray(3), emptyMap())
        TypedWrapper(zznd(), null).onResponse(null, 500, IOException(), null, null)
        assertEquals(listOf(Log.VERBOSE to "Upload succeeded: 204, 3 bytes", Log.WARN to "Upload failed: 500"), logs("FA"))
    }

    @Test
    fun frameEventsReachTheRenderer() {
        val rendered = ArrayList<Surface?>()
        // The VideoEvents listener records each surface it is told about; it is given a
        // main-looper handler.
        val renderer = VideoOutputRenderer(VideoEvents(Handler(Looper.getMainLooper())) { surface, _ -> rendered.add(surface) })
        // With no output surface the call throws IllegalStateException and leaves
        // firstFrameRendered false.
        assertThrows(IllegalStateException::class.java) { TypedWrapper(renderer, 0).onFirstFrameRendered() }
        assertFalse(renderer.firstFrameRendered)
        renderer.outputSurface = Surface(SurfaceTexture(0))
        TypedWrapper(renderer, 0).onFirstFrameRendered()
        assertTrue(renderer.firstFrameRendered)
        // Idling the main looper runs work posted to the handler before the recorded surfaces are
        // checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(renderer.outputSurface), rendered)
        // Each dropped-frame call raises droppedFrames by one.
        TypedWrapper(renderer, 0).onFrameDropped()
        assertEquals(1, renderer.droppedFrames)
    }

    @Test
    fun snapshotChangesAreNotified() {
        val holder = SnapshotHolder()
        val seen = ArrayList<Any?>()
        holder.observers.add { seen.add(it) }
        val snapshot = object : watch.Snapshot {}
        // The observers see the snapshot from onUpdate, then null from onClear, in call order.
        TypedWrapper(holder, 0).onUpdate(null, snapshot)
        TypedWrapper(holder, 0).onClear(null)
        assertEquals(listOf(snapshot, null), seen)
    }

    @Test
    fun assetFolderIsListed() {
        // Expects a docs folder holding only a.txt among the test assets; a folder that does not
        // exist gives an empty list, not an exception.
        val wrapper = TypedWrapper(AssetHolder(context.assets), 0)
        assertEquals(listOf("a.txt"), wrapper.listAssets("docs"))
        assertEquals(emptyList<String>(), wrapper.listAssets("no-such-folder"))
    }

    @Test
    fun taskSuccessCancelsToken() {
        var cancelled = 0
        val listener = OnTokenCanceledListener { cancelled++ }
        // Only the wrapper built with 0 cancels the token; the one built with 13 leaves it alone,
        // so the count is 1.
        TypedWrapper(listener, 0).onSuccess("result")
        TypedWrapper(listener, 13).onSuccess("result")
        assertEquals(1, cancelled)
    }

    @Test
    fun failedOpenClosesSession() {
        var stopped = 0
        // Counts every stop call and always returns true.
        val opener = object : SessionOpener {
            override fun stop(): Boolean = ++stopped > 0
        }
        val session = SessionController(Holder(opener))
        // A CancellationException leaves the state at OPENING.
        TypedWrapper(session, 13).onFailure(CancellationException())
        assertEquals(SessionState.OPENING, session.state)
        session.state = SessionState.OPENED
        // A failure while OPENED leaves the state unchanged.
        TypedWrapper(session, 13).onFailure(IOException())
        assertEquals(SessionState.OPENED, session.state)
        session.state = SessionState.OPENING
        // Only an IOException while OPENING releases the session and logs the single warning. The
        // count of 3 shows stop was called on every failure, even where the state was kept.
        TypedWrapper(session, 13).onFailure(IOException())
        assertEquals(SessionState.RELEASED, session.state)
        assertEquals(3, stopped)
        assertEquals(listOf(Log.WARN to "Opening session with fail OPENING"), logs("CaptureSession"))
    }

    @Test
    fun settingsJsonIsParsedByVersion() {
        // The same cache_duration of 60 is parsed under two settings versions.
        val json = "{\"settings_version\":%d,\"cache_duration\":60}"
        val wrapper = TypedWrapper(SharedProvider(0), 0)
        assertEquals(60, wrapper.parseSettings(JSONObject(json.format(3))).cacheDurationSeconds)
        // Under version 2 the JSON value is not used and 3600 comes back; the two parses together
        // log exactly one error.
        assertEquals(3600, wrapper.parseSettings(JSONObject(json.format(2))).cacheDurationSeconds)
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("FirebaseCrashlytics").single().type)
    }

    @Test
    fun focusedEditorShowsKeyboard() {
        // A null view is accepted without throwing.
        TypedWrapper(null, 0).requestViewFocus()
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val editor = EditText(activity)
        activity.setContentView(editor)
        // Before the window has focus the request leaves the keyboard hidden, even after the
        // looper idles; the same call after windowFocusChanged(true) focuses the editor and shows
        // it.
        TypedWrapper(editor, 0).requestViewFocus()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        controller.windowFocusChanged(true)
        TypedWrapper(editor, 0).requestViewFocus()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(editor.isFocused)
        val imm = activity.getSystemService(InputMethodManager::class.java)
        assertTrue(shadowOf(imm).isSoftInputVisible)
    }

    @Test
    fun apiClientCallbacksCombineResults() {
        val told = ArrayList<Any?>()
        val other = object : zabz {
            override fun zaa(connectionResult: ConnectionResult) {}
            override fun zab(bundle: Bundle?) {}
            // Records which cause reached this object, so the test can tell its path apart from
            // the callbacks' path.
            override fun zac(i: Int, z: Boolean) { told.add("other $i") }
        }
        val client = a_2(object : a_2.Callbacks {
            override fun onConnected(hint: Bundle?) { told.add(hint) }
            override fun onConnectionFailed(result: ConnectionResult) { told.add(result) }
            override fun onConnectionSuspended(cause: Int) { told.add("suspended $cause") }
        }, other)
        val wrapper = TypedWrapper(client, 0)
        wrapper.zab(Bundle().apply { putInt("x", 1) })
        wrapper.zab(null)
        client.k = ConnectionResult.RESULT_SUCCESS
        // The x and y keys both end up in i, and onConnected gets that same object exactly once;
        // the null bundle adds nothing.
        wrapper.zab(Bundle().apply { putInt("y", 2) })
        assertEquals(setOf("x", "y"), client.i!!.keySet())
        assertSame(client.i, told.single())
        // Cause 1 reaches onConnectionSuspended, while cause 2 goes to the other object instead.
        wrapper.zac(1, false)
        wrapper.zac(2, false)
        assertEquals(listOf(client.i, "suspended 1", "other 2"), told)
        assertNull(client.j)
        val failure = ConnectionResult(ConnectionResult.NETWORK_ERROR)
        client.k = ConnectionResult.RESULT_SUCCESS
        // With k set to success again, the failure reaches onConnectionFailed as the very same
        // object.
        wrapper.zaa(failure)
        assertSame(failure, told.last())
    }

    @Test
    fun signalGeneratorInitIsLogged() {
        val wrapper = TypedWrapper(zzaa("https://ads", "req"), 0)
        // A throwable gives three lines in order: an error naming the method, an info line with
        // the two constructor strings and the throwable's message as sgf_reason, then an error.
        // zzb(null) logs a debug success line.
        wrapper.zza(RuntimeException("boom"))
        wrapper.zzb(null)
        assertEquals(listOf(
            Log.ERROR to "SignalGeneratorImpl.initializeWebViewForSignalCollection",
            Log.INFO to "https://ads req sgf sgf_reason=boom",
            Log.ERROR to "Failed to initialize webview for loading SDKCore. ",
            Log.DEBUG to "Initialized webview successfully for SDKCore.",
        ), logs("Ads"))
    }

    @Test
    fun measurementLogPicksLogger() {
        val wrapper = TypedWrapper(zzgy(), 0)
        // Level and the two flags choose the tag: ERROR with both flags goes to FA-primary, ERROR
        // with only the second flag to FA-secondary, and the other calls to FA. Arguments are
        // joined by ", " after "m: ", and no arguments give just "m". The INFO call with four
        // arguments also logs just "m".
        wrapper.zza(zzs.DEBUG, "m", listOf("x"), false, false)
        wrapper.zza(zzs.ERROR, "m", listOf("x", "y"), true, true)
        wrapper.zza(zzs.ERROR, "m", listOf(), false, true)
        wrapper.zza(zzs.WARN, "m", listOf(1, 2, 3), false, false)
        wrapper.zza(zzs.INFO, "m", listOf(1, 2, 3, 4), false, false)
        wrapper.zza(zzs.VERBOSE, "m", listOf(), false, false)
        assertEquals(listOf(Log.DEBUG to "m: x", Log.WARN to "m: 1, 2, 3", Log.INFO to "m", Log.VERBOSE to "m"), logs("FA"))
        assertEquals(listOf(Log.ERROR to "m: x, y"), logs("FA-primary"))
        assertEquals(listOf(Log.ERROR to "m"), logs("FA-secondary"))
    }
}
