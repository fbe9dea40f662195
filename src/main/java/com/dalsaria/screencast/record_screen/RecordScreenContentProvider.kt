/*
 * Exposes the stored record-screen server info to other apps through a read-only content provider.
 * A companion matcher maps only the "info" path of the provider's authority to INFO_CODE, and both
 * getType and query check a URI against it. On each call, query builds a one-row MatrixCursor from
 * the ScreencastPrefs value. Insert, update and delete change nothing and report no rows or no
 * URI.
 */
package com.dalsaria.screencast.record_screen

import logging.Logger
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.util.ScreencastPrefs
import com.dalsaria.media.player.subtitle.MediaLog

class RecordScreenContentProvider : ContentProvider() {

    companion object {
        /**
         * Filled once in the companion init when the class loads; any URI other than the info path
         * matches NO_MATCH (-1).
         */
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
        @JvmField
        val INFO_URI = Uri.parse("content://com.dalsaria.screencast.RecordScreenProvider/info")
        const val INFO_CODE = 100
        private const val TAG = "RecordScreenContentProvider"

        init {
            URI_MATCHER.addURI("com.dalsaria.screencast.RecordScreenProvider", "info", INFO_CODE)
        }
    }

    /**
     * There is nothing to set up because the matcher lives in the companion object; returning true
     * reports a successful start.
     */
    override fun onCreate(): Boolean {
        return true
    }

    /**
     * Writes are not supported: delete and update report zero affected rows, and insert returns
     * null.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun getType(uri: Uri): String? {
        val match = URI_MATCHER.match(uri)
        return when (match) {
            // The info URI reports a single-item MIME type, which fits the one-row cursor that
            // query builds; any other URI yields null.
            INFO_CODE -> "vnd.android.cursor.item/info"
            else -> null
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        Logger.info(TAG, "query:projection: ${projection.contentToString()} ")
        val match = URI_MATCHER.match(uri)
        MediaLog.log("query: match:", match, TAG)
        // Any URI other than the info path gets a null cursor rather than an empty one.
        if (match != INFO_CODE) {
            MediaLog.log("query: cloud not match:", match, TAG)
            return null
        }
        // A null projection falls back to the "key" and "value" columns so the cursor still has columns
        // to fill.
        val resolveProjection = projection ?: arrayOf("key", "value")
        Logger.info(TAG, "query: resolveProjection:" + resolveProjection.contentToString())
        val cursor = MatrixCursor(resolveProjection)
        // Read fresh on every query. Requested columns other than "key" and "value" get null; e.g.
        // projection ["value","id"] gives the single row [serverInfo, null].
        val serverInfo = ScreencastPrefs.getScreencastString("record_screen_server_info")
        Logger.info(TAG, "query: serverInfo:" + serverInfo)
        // Single row: the "key" column gets the pref key, the "value" column the stored server info
        cursor.addRow(
            resolveProjection.map { projectionItem ->
                when (projectionItem) {
                    "key" -> "record_screen_server_info"
                    "value" -> serverInfo
                    else -> null
                }
            }.toTypedArray()
        )
        return cursor
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

}
