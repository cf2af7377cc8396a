/*
 * Adapts one wrapped object to many callback and helper interfaces: each constructor stores an
 * object in target and sets a kind code. Each interface method then casts target to the type it
 * needs, so a method called on a wrapper built for a different purpose fails with a cast
 * exception. The instance methods read session settings from a Bundle and forward video, snapshot,
 * network, capture-session, connection and logging callbacks. They also join strings with a stored
 * separator, delete report files and keep a versioned store state updated through compare-and-set.
 * The companion functions create and check the SQLite work tables and need no instance.
 */
package app.work

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.media.AudioAttributes
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.Surface
import android.view.View

import androidx.camera.core.impl.i0_2

import audio.Api29Setter
import audio.Api32Setter
import audio.AudioSettings

import binding.SnapshotHolder

import callbacks.ResultCallback

import camera.SessionController

import capture.SessionOpener
import capture.SessionState

import com.google.android.gms.ads.internal.zzt
import com.google.android.gms.ads.nonagon.signalgeneration.zzaa
import com.google.android.gms.ads.nonagon.signalgeneration.zzf
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.internal.a_2
import com.google.android.gms.common.api.internal.zabz
import com.google.android.gms.internal.ads.zzcgv
import com.google.android.gms.internal.ads.zzgae
import com.google.android.gms.internal.measurement.zzs
import com.google.android.gms.internal.measurement.zzv
import com.google.android.gms.measurement.internal.zzgy
import com.google.android.gms.measurement.internal.zznd
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.OnTokenCanceledListener

import common.SharedProvider

import compat.HandlerExecutor
import compat.SessionCompatApi28

import convert.DurationConverter

import events.VideoEvents

import flow.StateCell
import flow.StateCells

import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.Lock

import lang.MissingBranchException
import lang.Symbol

import legacy.SessionCompatBase

import markers.NullMarker

import net.ResponseListener

import org.acra.ACRA
import org.acra.file.LastModifiedComparator
import org.json.JSONObject

import parsing.SharedTransform

import reports.ReportFiles

import result.Outcome

import schema.ColumnSpec
import schema.ForeignKeySpec
import schema.IndexSpec
import schema.TableSpec

import settings.SettingsProvider

import sqlite.Database

import store.DataState
import store.FailedState
import store.FinalState
import store.InitialState
import store.StoreState

import timing.SpanUnit
import timing.TimeSpan

import util.Checks
import util.Platform

import video.FrameListener
import video.VideoOutputRenderer

import watch.ChangeListener
import watch.Snapshot

import wrap.Holder

/**
 * Wraps a single [target] object; [kind] tells which of the implemented callbacks or helpers it serves.
 */
public class TypedWrapper : ChangeListener, zzgae<Any?>, SettingsProvider, zzv, ResponseListener, FrameListener,
	ResultCallback<Any?>, OnSuccessListener<Any?>, zabz {

	/**
	 * Code set by the constructors; after construction only onSuccess reads it, and the Context
	 * constructor also uses it to choose what target becomes.
	 */
	@JvmField
	public val kind: Int

	/**
	 * The wrapped object, fixed at construction; most instance methods cast it to a specific type
	 * before use, so its runtime type decides which methods can be called.
	 */
	@JvmField
	public val target: Any?

	public constructor(target: Any?, kind: Int) {

		// Nothing here checks that target suits kind; the caller must pass an object whose type
		// fits the methods that will later be called.
		this.kind = kind
		this.target = target
	}

	/**
	 * The String argument is not stored; a wrapper built here answers onResponse by casting target
	 * back to zznd.
	 */
	public constructor(uploadCallback: zznd, ignored: String?) {

		kind = 11
		target = uploadCallback
	}

	public constructor() {

		// Starts from InitialState.instance, which updateState replaces with whatever state it is
		// given first; getState reads the same cell.
		kind = 15
		target = StateCells.create(InitialState.instance)
	}

	public constructor(context: Context, kind: Int) {

		this.kind = kind
		// Any kind other than 9 gets a ReportFiles for deleteReports, and kind is stored
		// unchanged. When the app declares no meta-data, Bundle.EMPTY is used, so the three
		// settings readers return null instead of failing on a null cast.
		target = when (kind) {
			// Kind 9 wraps the application's meta-data bundle.
			9 -> context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData ?: Bundle.EMPTY
			else -> ReportFiles(context)
		}
	}

	public constructor(attr: AudioSettings) {

		// Builds media-usage AudioAttributes with no flags from attr.contentType; the two optional
		// settings below depend on the platform level.
		kind = 5
		val builder = AudioAttributes.Builder()
			.setContentType(attr.contentType)
			.setFlags(0)
			.setUsage(AudioAttributes.USAGE_MEDIA)
		// The capture policy is applied only on API 29 (Q) and newer, through Api29Setter, behind
		// this level check.
		if (Platform.sdkInt >= Build.VERSION_CODES.Q) {
			Api29Setter.apply(builder, AudioAttributes.ALLOW_CAPTURE_BY_ALL)
		}
		// Spatialization behavior is applied only on API 32 (S_V2) and newer.
		if (Platform.sdkInt >= Build.VERSION_CODES.S_V2) {
			Api32Setter.apply(builder, AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO)
		}
		target = builder.build()
	}

	public constructor(session: CameraCaptureSession, handler: Handler) {

		kind = 14
		// On API 28 and newer the session wrapper is created with no executor; older levels get
		// one that runs on the given handler.
		target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) SessionCompatApi28(session, null)
		else SessionCompatBase(session, HandlerExecutor(handler))
	}

	public constructor(separator: String) {

		// Kind 17 keeps the separator that appendJoined inserts between elements.
		kind = 17
		target = separator
	}

	companion object {

		/**
		 * Creates the work database tables and indices and records the schema identity hash.
		 */
		@JvmStatic
		public fun createTables(db: Database) {

			// Every statement uses IF NOT EXISTS, so running this again on an existing database
			// leaves its tables alone. SQLite accepts the reference to WorkSpec before that table
			// exists. Because every foreign key cascades on update and delete, changing or
			// deleting a WorkSpec id updates or removes the matching rows in Dependency, WorkTag,
			// SystemIdInfo, WorkName and WorkProgress.
			db.execSql("CREATE TABLE IF NOT EXISTS `Dependency` (`work_spec_id` TEXT NOT NULL, `prerequisite_id` TEXT NOT NULL, PRIMARY KEY(`work_spec_id`, `prerequisite_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`prerequisite_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_work_spec_id` ON `Dependency` (`work_spec_id`)");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_Dependency_prerequisite_id` ON `Dependency` (`prerequisite_id`)");
			db.execSql("CREATE TABLE IF NOT EXISTS `WorkSpec` (`id` TEXT NOT NULL, `state` INTEGER NOT NULL, `worker_class_name` TEXT NOT NULL, `input_merger_class_name` TEXT, `input` BLOB NOT NULL, `output` BLOB NOT NULL, `initial_delay` INTEGER NOT NULL, `interval_duration` INTEGER NOT NULL, `flex_duration` INTEGER NOT NULL, `run_attempt_count` INTEGER NOT NULL, `backoff_policy` INTEGER NOT NULL, `backoff_delay_duration` INTEGER NOT NULL, `period_start_time` INTEGER NOT NULL, `minimum_retention_duration` INTEGER NOT NULL, `schedule_requested_at` INTEGER NOT NULL, `run_in_foreground` INTEGER NOT NULL, `out_of_quota_policy` INTEGER NOT NULL, `required_network_type` INTEGER, `requires_charging` INTEGER NOT NULL, `requires_device_idle` INTEGER NOT NULL, `requires_battery_not_low` INTEGER NOT NULL, `requires_storage_not_low` INTEGER NOT NULL, `trigger_content_update_delay` INTEGER NOT NULL, `trigger_max_content_delay` INTEGER NOT NULL, `content_uri_triggers` BLOB, PRIMARY KEY(`id`))");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_schedule_requested_at` ON `WorkSpec` (`schedule_requested_at`)");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkSpec_period_start_time` ON `WorkSpec` (`period_start_time`)");
			db.execSql("CREATE TABLE IF NOT EXISTS `WorkTag` (`tag` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`tag`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkTag_work_spec_id` ON `WorkTag` (`work_spec_id`)");
			db.execSql("CREATE TABLE IF NOT EXISTS `SystemIdInfo` (`work_spec_id` TEXT NOT NULL, `system_id` INTEGER NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
			db.execSql("CREATE TABLE IF NOT EXISTS `WorkName` (`name` TEXT NOT NULL, `work_spec_id` TEXT NOT NULL, PRIMARY KEY(`name`, `work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
			db.execSql("CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)");
			db.execSql("CREATE TABLE IF NOT EXISTS `WorkProgress` (`work_spec_id` TEXT NOT NULL, `progress` BLOB NOT NULL, PRIMARY KEY(`work_spec_id`), FOREIGN KEY(`work_spec_id`) REFERENCES `WorkSpec`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
			db.execSql("CREATE TABLE IF NOT EXISTS `Preference` (`key` TEXT NOT NULL, `long_value` INTEGER, PRIMARY KEY(`key`))");
			// Single-row table holding the schema identity hash.
			db.execSql("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
			// INSERT OR REPLACE on the fixed primary key overwrites any earlier row, so the table
			// never holds more than one hash.
			db.execSql("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c103703e120ae8cc73c9248622f3cd1e')");
		}

		/**
		 * Compares each table found in the database with the expected layout; the first mismatch is reported.
		 */
		@JvmStatic
		public fun validateSchema(_db: Database): Outcome {

			// Each table is checked the same way: build the expected TableSpec, load the real one
			// with TableSpec.load, and compare them with equals. Tables are checked in the order
			// Dependency, WorkSpec, WorkTag, SystemIdInfo, WorkName, WorkProgress, Preference. In
			// each ColumnSpec the first argument is 1 and 2 for composite-key columns, 1 for a
			// single key column and 0 otherwise, following the PRIMARY KEY clauses in
			// createTables. The boolean is false for exactly the columns createTables leaves
			// nullable.
			val _columnsDependency = HashMap<String, ColumnSpec>(2)
			_columnsDependency.put("work_spec_id", ColumnSpec(1, "work_spec_id", "TEXT", null,
				true, 1))
			_columnsDependency.put("prerequisite_id", ColumnSpec(2, "prerequisite_id",
				"TEXT", null, true, 1))
			val _foreignKeysDependency = HashSet<ForeignKeySpec>(2)
			_foreignKeysDependency.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("work_spec_id"), Arrays.asList("id")))
			_foreignKeysDependency.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("prerequisite_id"), Arrays.asList("id")))
			val _indicesDependency = HashSet<IndexSpec>(2)
			_indicesDependency.add(IndexSpec("index_Dependency_work_spec_id",
				Arrays.asList("work_spec_id"), false))
			_indicesDependency.add(IndexSpec("index_Dependency_prerequisite_id",
				Arrays.asList("prerequisite_id"), false))
			val _infoDependency = TableSpec("Dependency", _columnsDependency,
				_foreignKeysDependency, _indicesDependency)
			val _existingDependency = TableSpec.load(_db, "Dependency")
			// Any difference in columns, foreign keys or indices stops the check here. The message
			// prints both the expected and the found layout, so later tables are not examined.
			if (!_infoDependency.equals(_existingDependency)) {

				return Outcome(false,
					"Dependency(androidx.work.impl.model.Dependency).\n Expected:\n" + _infoDependency + "\n Found:\n" + _existingDependency, 2)
			}
			// 25 columns, all listed below; only input_merger_class_name, required_network_type
			// and content_uri_triggers may be null.
			val _columnsWorkSpec = HashMap<String, ColumnSpec>(25)
			_columnsWorkSpec.put("id", ColumnSpec(1, "id", "TEXT", null, true, 1))
			_columnsWorkSpec.put("state", ColumnSpec(0, "state", "INTEGER", null, true,
				1))
			_columnsWorkSpec.put("worker_class_name", ColumnSpec(0, "worker_class_name",
				"TEXT", null, true, 1))
			_columnsWorkSpec.put("input_merger_class_name", ColumnSpec(0,
				"input_merger_class_name", "TEXT", null, false, 1))
			_columnsWorkSpec.put("input", ColumnSpec(0, "input", "BLOB", null, true, 1))
			_columnsWorkSpec.put("output", ColumnSpec(0, "output", "BLOB", null, true, 1))
			_columnsWorkSpec.put("initial_delay", ColumnSpec(0, "initial_delay", "INTEGER",
				null, true, 1))
			_columnsWorkSpec.put("interval_duration", ColumnSpec(0, "interval_duration",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("flex_duration", ColumnSpec(0, "flex_duration", "INTEGER",
				null, true, 1))
			_columnsWorkSpec.put("run_attempt_count", ColumnSpec(0, "run_attempt_count",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("backoff_policy", ColumnSpec(0, "backoff_policy", "INTEGER",
				null, true, 1))
			_columnsWorkSpec.put("backoff_delay_duration", ColumnSpec(0,
				"backoff_delay_duration", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("period_start_time", ColumnSpec(0, "period_start_time",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("minimum_retention_duration", ColumnSpec(0,
				"minimum_retention_duration", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("schedule_requested_at", ColumnSpec(0,
				"schedule_requested_at", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("run_in_foreground", ColumnSpec(0, "run_in_foreground",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("out_of_quota_policy", ColumnSpec(0, "out_of_quota_policy",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("required_network_type", ColumnSpec(0,
				"required_network_type", "INTEGER", null, false, 1))
			_columnsWorkSpec.put("requires_charging", ColumnSpec(0, "requires_charging",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("requires_device_idle", ColumnSpec(0, "requires_device_idle",
				"INTEGER", null, true, 1))
			_columnsWorkSpec.put("requires_battery_not_low", ColumnSpec(0,
				"requires_battery_not_low", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("requires_storage_not_low", ColumnSpec(0,
				"requires_storage_not_low", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("trigger_content_update_delay", ColumnSpec(0,
				"trigger_content_update_delay", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("trigger_max_content_delay", ColumnSpec(0,
				"trigger_max_content_delay", "INTEGER", null, true, 1))
			_columnsWorkSpec.put("content_uri_triggers", ColumnSpec(0, "content_uri_triggers",
				"BLOB", null, false, 1))
			// WorkSpec references no other table; the other tables point at it.
			val _foreignKeysWorkSpec = HashSet<ForeignKeySpec>(0)
			val _indicesWorkSpec = HashSet<IndexSpec>(2)
			_indicesWorkSpec.add(IndexSpec("index_WorkSpec_schedule_requested_at",
				Arrays.asList("schedule_requested_at"), false))
			_indicesWorkSpec.add(IndexSpec("index_WorkSpec_period_start_time",
				Arrays.asList("period_start_time"), false))
			val _infoWorkSpec = TableSpec("WorkSpec", _columnsWorkSpec,
				_foreignKeysWorkSpec, _indicesWorkSpec)
			val _existingWorkSpec = TableSpec.load(_db, "WorkSpec")
			if (!_infoWorkSpec.equals(_existingWorkSpec)) {

				return Outcome(false,
					"WorkSpec(androidx.work.impl.model.WorkSpec).\n Expected:\n" + _infoWorkSpec + "\n Found:\n" + _existingWorkSpec, 2)
			}
			val _columnsWorkTag = HashMap<String, ColumnSpec>(2)
			_columnsWorkTag.put("tag", ColumnSpec(1, "tag", "TEXT", null, true, 1))
			_columnsWorkTag.put("work_spec_id", ColumnSpec(2, "work_spec_id", "TEXT", null,
				true, 1))
			val _foreignKeysWorkTag = HashSet<ForeignKeySpec>(1)
			_foreignKeysWorkTag.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("work_spec_id"), Arrays.asList("id")))
			val _indicesWorkTag = HashSet<IndexSpec>(1)
			_indicesWorkTag.add(IndexSpec("index_WorkTag_work_spec_id",
				Arrays.asList("work_spec_id"), false))
			val _infoWorkTag = TableSpec("WorkTag", _columnsWorkTag, _foreignKeysWorkTag,
				_indicesWorkTag)
			val _existingWorkTag = TableSpec.load(_db, "WorkTag")
			if (!_infoWorkTag.equals(_existingWorkTag)) {

				return Outcome(false,
					"WorkTag(androidx.work.impl.model.WorkTag).\n Expected:\n" + _infoWorkTag + "\n Found:\n" + _existingWorkTag, 2)
			}
			val _columnsSystemIdInfo = HashMap<String, ColumnSpec>(2)
			_columnsSystemIdInfo.put("work_spec_id", ColumnSpec(1, "work_spec_id",
				"TEXT", null, true, 1))
			_columnsSystemIdInfo.put("system_id", ColumnSpec(0, "system_id", "INTEGER",
				null, true, 1))
			val _foreignKeysSystemIdInfo = HashSet<ForeignKeySpec>(1)
			_foreignKeysSystemIdInfo.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("work_spec_id"), Arrays.asList("id")))
			// No index is expected here, matching createTables, where work_spec_id is this table's
			// whole primary key; WorkProgress below is the same.
			val _indicesSystemIdInfo = HashSet<IndexSpec>(0)
			val _infoSystemIdInfo = TableSpec("SystemIdInfo", _columnsSystemIdInfo,
				_foreignKeysSystemIdInfo, _indicesSystemIdInfo)
			val _existingSystemIdInfo = TableSpec.load(_db, "SystemIdInfo")
			if (!_infoSystemIdInfo.equals(_existingSystemIdInfo)) {

				return Outcome(false,
					"SystemIdInfo(androidx.work.impl.model.SystemIdInfo).\n Expected:\n" + _infoSystemIdInfo + "\n Found:\n" + _existingSystemIdInfo, 2)
			}
			val _columnsWorkName = HashMap<String, ColumnSpec>(2)
			_columnsWorkName.put("name", ColumnSpec(1, "name", "TEXT", null, true, 1))
			_columnsWorkName.put("work_spec_id", ColumnSpec(2, "work_spec_id", "TEXT", null,
				true, 1))
			val _foreignKeysWorkName = HashSet<ForeignKeySpec>(1)
			_foreignKeysWorkName.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("work_spec_id"), Arrays.asList("id")))
			val _indicesWorkName = HashSet<IndexSpec>(1)
			_indicesWorkName.add(IndexSpec("index_WorkName_work_spec_id",
				Arrays.asList("work_spec_id"), false))
			val _infoWorkName = TableSpec("WorkName", _columnsWorkName, _foreignKeysWorkName,
				_indicesWorkName)
			val _existingWorkName = TableSpec.load(_db, "WorkName")
			if (!_infoWorkName.equals(_existingWorkName)) {

				return Outcome(false,
					"WorkName(androidx.work.impl.model.WorkName).\n Expected:\n" + _infoWorkName + "\n Found:\n" + _existingWorkName, 2)
			}
			val _columnsWorkProgress = HashMap<String, ColumnSpec>(2)
			_columnsWorkProgress.put("work_spec_id", ColumnSpec(1, "work_spec_id", "TEXT",
				null, true, 1))
			_columnsWorkProgress.put("progress", ColumnSpec(0, "progress", "BLOB", null,
				true, 1))
			val _foreignKeysWorkProgress = HashSet<ForeignKeySpec>(1)
			_foreignKeysWorkProgress.add(ForeignKeySpec("WorkSpec", "CASCADE", "CASCADE",
				Arrays.asList("work_spec_id"), Arrays.asList("id")))
			val _indicesWorkProgress = HashSet<IndexSpec>(0)
			val _infoWorkProgress = TableSpec("WorkProgress", _columnsWorkProgress,
				_foreignKeysWorkProgress, _indicesWorkProgress)
			val _existingWorkProgress = TableSpec.load(_db,
				"WorkProgress")
			if (!_infoWorkProgress.equals(_existingWorkProgress)) {

				return Outcome(false,
					"WorkProgress(androidx.work.impl.model.WorkProgress).\n Expected:\n" + _infoWorkProgress + "\n Found:\n" + _existingWorkProgress, 2)
			}
			val _columnsPreference = HashMap<String, ColumnSpec>(2)
			_columnsPreference.put("key", ColumnSpec(1, "key", "TEXT", null, true, 1))
			_columnsPreference.put("long_value", ColumnSpec(0, "long_value", "INTEGER",
				null, false, 1))
			val _foreignKeysPreference = HashSet<ForeignKeySpec>(0)
			val _indicesPreference = HashSet<IndexSpec>(0)
			val _infoPreference = TableSpec("Preference", _columnsPreference,
				_foreignKeysPreference, _indicesPreference)
			val _existingPreference = TableSpec.load(_db, "Preference")
			if (!_infoPreference.equals(_existingPreference)) {

				return Outcome(false,
					"Preference(androidx.work.impl.model.Preference).\n Expected:\n" + _infoPreference + "\n Found:\n" + _existingPreference, 2)
			}
			// Reached only when all seven tables matched their expected layout.
			return Outcome(true, null, 2)
		}
	}

	public override fun sessionEnabled(): Boolean? {

		val bundle = target as Bundle
		// containsKey is checked first because getBoolean would return false for a missing key; a
		// missing key gives null instead.
		return if (bundle.containsKey("firebase_sessions_enabled"))
			bundle.getBoolean("firebase_sessions_enabled") else null
	}

	public override fun onFirstFrameRendered() {

		// Expects a VideoOutputRenderer target.
		val renderer = target as VideoOutputRenderer
		// Checks.requireState runs on the output surface before it is read and handed to the
		// event.
		Checks.requireState(renderer.outputSurface)
		val surface: Surface? = renderer.outputSurface
		val dispatcher: VideoEvents = renderer.events
		val handler: Handler? = dispatcher.handler
		if (handler != null) {
			// The time is taken now rather than when the posted task runs, so the event carries
			// the moment the frame was reported. Events are posted only when the dispatcher has a
			// handler.
			val elapsedRealtime = SystemClock.elapsedRealtime()
			handler.post(i0_2(dispatcher, surface, elapsedRealtime, 1))
		}
		// The flag is set even when no handler was available to post the event.
		renderer.firstFrameRendered = true
	}

	/**
	 * Empty: the Bundle readers in this class take their values from the wrapped Bundle on each
	 * call.
	 */
	public override suspend fun updateSettings() {
	}

	public override fun sessionRestartTimeout(): TimeSpan? {

		val bundle = target as Bundle
		// The value is stored as whole seconds, so an int of 1800 becomes a 1800-second TimeSpan.
		// A missing key gives null, not zero.
		return if (bundle.containsKey("firebase_sessions_sessions_restart_timeout"))
			TimeSpan(DurationConverter.toDuration(
				bundle.getInt("firebase_sessions_sessions_restart_timeout"), SpanUnit.SECONDS
			))
		else
			null
	}

	public override fun onUpdate(source: Any?, snapshot: Snapshot?) {

		// The snapshot is stored before notifyChanged is called, so anything reacting to the
		// notification reads the new value.
		val holder = target as SnapshotHolder
		holder.snapshot = snapshot
		holder.notifyChanged()
	}

	public override fun samplingRate(): Double? {

		val bundle = target as Bundle
		// A missing key gives null rather than getDouble's default of 0.0.
		return if (bundle.containsKey("firebase_sessions_sampling_rate"))
			bundle.getDouble("firebase_sessions_sampling_rate") else null
	}

	public override fun onResponse(url: String?, status: Int, error: Throwable?, body: ByteArray?, headers: Map<Any?, Any?>?) {
		(target as zznd).s(true, status, error, body)
	}

	public override fun onFrameDropped() {
		(target as VideoOutputRenderer).countDroppedFrames(0, 1)
	}

	public override fun onClear(source: Any?) {

		val holder = target as SnapshotHolder
		// Clearing mirrors onUpdate: the snapshot is nulled before notifying.
		holder.snapshot = null
		holder.notifyChanged()
	}

	/**
	 * Appends the remaining elements to [sb], separated by the wrapped separator string.
	 */
	public fun appendJoined(sb: StringBuilder, iterator: Iterator<*>) {

		// The separator goes only between elements: with separator "," the elements a, b, c
		// produce "a,b,c". An empty iterator appends nothing. A null element stops with a
		// NullPointerException at requireNonNull, after any earlier elements were already
		// appended. CharSequence elements are appended as they are; everything else goes through
		// toString.
		try {
			if (iterator.hasNext()) {
				val first = iterator.next()
				Objects.requireNonNull(first)
				sb.append(if (first is CharSequence) first else first.toString())
				while (iterator.hasNext()) {
					// target must be the String stored by the separator constructor (kind 17).
					sb.append(target as String)
					val next = iterator.next()
					Objects.requireNonNull(next)
					sb.append(if (next is CharSequence) next else next.toString())
				}
			}
		}
		catch (e: IOException) {
			throw AssertionError(e)
		}
	}

	public fun deleteReports(quarantine: Boolean) {

		// true selects the files approvedFiles returns. false lists the private ACRA-unapproved
		// directory, and an empty array is used when listFiles returns null.
		val reports = target as ReportFiles
		val listFiles: Array<File> = if (quarantine) reports.approvedFiles()
		else {
			reports.context.getDir("ACRA-unapproved", Context.MODE_PRIVATE)
				.listFiles() ?: arrayOf()
		}

		// Files are deleted in the order LastModifiedComparator gives.
		Arrays.sort(listFiles, LastModifiedComparator())
		for (i in listFiles.indices) {
			// A failed delete is only logged, and the loop goes on with the remaining files.
			if (!listFiles[i].delete()) {
				Log.w(
					ACRA.LOG_TAG,
					"Could not delete report : " + listFiles[i]
				)
			}
		}
	}

	public fun getState(): StoreState? {
		// Returns whatever the cell currently holds, without waiting or retrying; this can be
		// null.
		return (target as StateCell).value as StoreState?
	}

	public fun joinToString(iterable: Iterable<*>): String {

		// For example, a wrapper built with " | " turns listOf(1, 2) into "1 | 2"; an empty
		// iterable gives "".
		val iterator = iterable.iterator()
		val sb = StringBuilder()
		appendJoined(sb, iterator)
		return sb.toString()
	}

	public fun listAssets(path: String): List<String> {
		try {
			// A null result from list becomes an empty ArrayList. Otherwise Arrays.asList returns
			// a fixed-size view, so callers cannot add to or remove from that list.
			val list = (target as AssetHolder).manager
				.list(path) ?: return ArrayList()

			return Arrays.asList(*list)
		}
		catch (e: IOException) {
			// The IOException is rethrown unchecked, carrying only its message.
			throw RuntimeException(e.message)
		}
	}

	public override fun onSuccess(result: Any?) {

		// The result is never read. Kind 13 ignores the success, and any other kind passes it to
		// the wrapped OnTokenCanceledListener as a cancellation.
		when (kind) {
			13 -> {
				return
			}
			else -> {
				(target as OnTokenCanceledListener).onCanceled()
			}
		}
	}

	public fun parseSettings(json: JSONObject): Settings {

		// getInt throws a JSONException when settings_version is missing or not a number, before
		// any transform is chosen.
		val version = json.getInt("settings_version")
		// Version 3 uses SharedTransform. Every other version logs an error and parses with a
		// SharedProvider instead, and both get the same argument, 28.
		val transform: SettingsTransform = if (version != 3) {
			Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform " +
				"for settings version " + version + ". Using default settings values.", null)
			SharedProvider(28)
		}
		else SharedTransform(28)
		return transform.parse(target as SharedProvider, json)
	}

	/**
	 * Finds the view that should hold focus (the wrapped view when it edits text, else the focused view
	 * or the content root) and, when its window has focus, posts a follow-up action to it.
	 */
	public fun requestViewFocus() {

		// A null target means there is no view, and the method returns without doing anything.
		val view = target as View? ?: return

		// A view in edit mode or one that edits text is asked to take focus and becomes the
		// candidate. Otherwise the view that already has focus in the same window is used.
		var findFocus: View? = if (view.isInEditMode() || view.onCheckIsTextEditor()) {
			view.requestFocus()
			view
		} else {
			view.getRootView().findFocus()
		}
		// When nothing in the window has focus, the window's content root is used instead.
		if (findFocus == null) {
			findFocus = view.getRootView().findViewById(android.R.id.content)
		}

		// The action is posted, not run inline, and only when the chosen view's window has focus;
		// otherwise nothing happens.
		if (findFocus != null &&
			findFocus.hasWindowFocus()) {

			findFocus.post(com.google.android.material.datepicker.i_2(findFocus, 4))
		}
	}

	/**
	 * Atomically replaces the stored state: initial and failed states are always replaced, data states
	 * only by a newer version, and final states are kept.
	 */
	public fun updateState(newState: StoreState) {

		// Read-compute-swap loop. If another thread changes the cell between the read and
		// compareAndSet, the swap fails and the choice is made again from the fresh value. For
		// example, a DataState of version 3 is replaced by a new state of version 5. A new state
		// of version 3 keeps the current one, because equal versions do not replace it. Once a
		// FinalState is stored, it stays.
		val flow = target as StateCell
		var current: Any?
		var next: Any?
		do {
			current = flow.value
			val currentState = current as StoreState?
			next = if (currentState is FailedState || currentState == InitialState.instance) {
				newState
			}
			else if (currentState is DataState) {
				if (newState.version > currentState.version) newState else currentState
			}
			else if (currentState is FinalState) {
				currentState
			}
			else {
				// Any other stored state type fails here instead of being overwritten.
				throw MissingBranchException()
			}
			// Null values are stored as a marker symbol.
			val nullSymbol: Symbol = NullMarker.symbol
			if (current == null) current = nullSymbol
			if (next == null) next = nullSymbol
		} while (!flow.compareAndSet(current, next))
	}

	public override fun onFailure(th: Throwable) {

		val session = target as SessionController
		// Everything below runs under session.lock, so the state read and finishClose cannot
		// interleave with other holders of that lock.
		synchronized(session.lock) {

			((session.openerHolder as Holder).value as SessionOpener).stop()
			when (session.state as SessionState) {
				SessionState.OPENING,
				SessionState.CLOSED,
				SessionState.RELEASING -> {
					// A CancellationException only stops the opener. Any other error while
					// OPENING, CLOSED or RELEASING is logged and the session is closed. In any
					// other state the failure only stops the opener.
					if (th !is CancellationException) {
						com.gemius.sdk.audience.internal.h_2.x(
							"CaptureSession",
							"Opening session with fail " + (session.state as SessionState),
							th
						)
						session.finishClose()
					}
				}
				else -> {
				}
			}
		}
	}

	public override fun zaa(connectionResult: ConnectionResult) {

		val client: a_2 = target as a_2
		// The lock is held while j is set and a_2.d runs, and released in finally even if d
		// throws.
		client.m.lock()
		try {
			client.j = connectionResult
			a_2.d(client)
		} finally {
			client.m.unlock()
		}
	}

	public override fun zab(bundle: Bundle?) {

		val client: a_2 = target as a_2
		client.m.lock()
		try {
			val existing = client.i
			// When i is null, the incoming bundle is adopted as it is; otherwise its entries are
			// merged into the existing one. A null bundle leaves an existing i unchanged.
			if (existing == null) client.i = bundle else if (bundle != null) {
				existing.putAll(bundle)
			}
			// Whatever was merged, the stored result becomes RESULT_SUCCESS before a_2.d runs.
			client.j = ConnectionResult.RESULT_SUCCESS
			a_2.d(client)
		} finally {
			client.m.unlock()
		}
	}

	public override fun zac(i: Int, z: Boolean) {

		val client: a_2 = target as a_2
		val lock: Lock = client.m
		lock.lock()
		try {
			// The first suspension after a successful k sets l and goes to e. A second call, with
			// l already true, takes the other branch: it clears l, k and j and forwards the call
			// to b.zac with the same arguments.
			if (!client.l && client.k != null && client.k!!.isSuccess()) {
				client.l = true
				client.e.onConnectionSuspended(i)
			} else {
				client.l = false
				client.b.zac(i, z)
				client.k = null
				client.j = null
			}
		} finally {
			lock.unlock()
		}
	}

	public override fun zza(th: Throwable) {

		// The failure is reported, then recorded with reason key sgf_reason (the message, which
		// may be null), then logged.
		zzt.zzo().zzt(th, "SignalGeneratorImpl.initializeWebViewForSignalCollection")

		val signalGenerator = target as zzaa
		zzf.zzc(signalGenerator.m, signalGenerator.e, "sgf", Pair("sgf_reason",
			th.message))

		zzcgv.zzh("Failed to initialize webview for loading SDKCore. ", th)
	}

	public override fun zzb(obj: Any?) {

		// The argument is ignored; only a success message is logged.
		zzcgv.zze("Initialized webview successfully for SDKCore.")
	}

	public override fun zza(
		level: zzs,
		str: String,
		args: List<Any?>,
		primary: Boolean,
		secondary: Boolean
	) {

		val ordinal = level.ordinal
		// The level's ordinal picks the logger: 0, 1, 3 and 4 have their own branches, and 2 or
		// anything above 4 falls to the last one. For 1 and 4, primary takes precedence. Without
		// primary, secondary false picks the middle logger and secondary true the last.
		val logger = when (ordinal) {
			0 -> (target as zzgy).zzj().zzc()
			1 -> {

				val measurement = target as zzgy
				if (primary) measurement.zzj().zzm()
				else if (!secondary) measurement.zzj().zzh()
				else measurement.zzj().zzg()
			}
			4 -> {

				val measurement = target as zzgy
				if (primary) measurement.zzj().zzw()
				else if (!secondary) measurement.zzj().zzv()
				else measurement.zzj().zzu()
			}
			3 -> (target as zzgy).zzj().zzp()
			else -> (target as zzgy).zzj().zzn()
		}
		// One to three arguments are passed on separately. An empty list, or one longer than
		// three, logs only the message; with four arguments, for example, zza(str) is called and
		// the arguments are dropped.
		val dimension = args.size
		if (dimension == 1) {
			logger.zza(str, args[0])
		} else if (dimension != 2) {
			if (dimension != 3) {
				logger.zza(str)
			} else {
				logger.zza(str, args[0], args[1],
					args[2])
			}
		} else {
			logger.zza(str, args[0], args[1])
		}
	}
}
