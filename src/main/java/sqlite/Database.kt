/*
 * A thin wrapper over an open SQLiteDatabase for running statements and raw queries.
 */
package sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * An open SQLite database.
 */
class Database(@JvmField val db: SQLiteDatabase) {

    /** Runs one statement; an error throws. */
    fun execSql(sql: String) = db.execSQL(sql)

    /**
     * Arguments bind to the ? placeholders as strings, and the caller must close the returned
     * cursor.
     */
    fun query(sql: String, vararg args: String): Cursor = db.rawQuery(sql, args)
}
