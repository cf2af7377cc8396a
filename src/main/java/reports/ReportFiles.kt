/*
 * Lists the app's ACRA-approved directory, which getDir creates when absent.
 */
package reports

import android.content.Context
import java.io.File

/**
 * The store of approved crash reports.
 */
class ReportFiles(@JvmField val context: Context) {

    /**
     * listFiles gives null on an I/O error, which becomes an empty array.
     */
    fun approvedFiles(): Array<File> = context.getDir("ACRA-approved", 0).listFiles() ?: arrayOf()
}
