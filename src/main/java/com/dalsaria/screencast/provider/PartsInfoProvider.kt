/*
 * Exposes a read-only content provider with one URI that returns a single-row cursor holding JSON.
 * The JSON pairs localized titles with the current network and device names. Unmatched URIs give
 * null, and writes are ignored.
 */
package com.dalsaria.screencast.provider

import common.ViewUtils
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import app.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.media.player.subtitle.MediaLog
import com.dalsaria.screencast.BaseApplication
import com.dalsaria.screencast.appbase.R

class PartsInfoProvider : ContentProvider() {

    companion object {
        /**
         * Only the authority and the exact screen_cast path match; every other URI yields
         * NO_MATCH.
         */
        private val URI_MATCHER = UriMatcher(UriMatcher.NO_MATCH)
        private const val CAST_PATH = "screen_cast"
        const val MATCH_CODE = 1002

        init {
            URI_MATCHER.addURI("com.dalsaria.screencast.parts.info", CAST_PATH, MATCH_CODE)
        }
    }

    override fun onCreate(): Boolean {
        Log.e("PartsInfoProvider", "onCreate: ")
        // Provider creation triggers the main service start, so any query or process start through
        // this provider also launches it.
        AppUtils.startMainService(context)
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        val code = URI_MATCHER.match(uri)
        // If either title string is empty, the cursor is returned with no rows. A missing
        // deviceInfo leaves both names null.
        return if (code == MATCH_CODE) {
            val matrixCursor = MatrixCursor(ViewUtils.COLUMNS)
            val deviceInfo = (BaseApplication.instance)?.deviceInfo
            val deviceName = context?.getString(R.string.parts_device_name)
            val networkTitle = context?.getString(R.string.parts_network_name)
            if (!TextUtils.isEmpty(networkTitle) && !TextUtils.isEmpty(deviceName)) {
                val castInfo = ScreenCastPartInfo(
                        arrayListOf(
                                ScreenCastPartInfoItem(networkTitle!!, deviceInfo?.networkName), ScreenCastPartInfoItem(deviceName!!, deviceInfo?.name)))
                // The one-value row must match the column count of ViewUtils.COLUMNS; a mismatch
                // or serialization error is swallowed, leaving the cursor empty.
                try {
                    matrixCursor.addRow(arrayOf(GsonUtils.toJson(castInfo)))
                } catch (e: Exception) {
                }
            }
            matrixCursor
        } else {
            MediaLog.log("query: cloud not match:", code, "PartsInfoProvider")
            null
        }
    }


    /**
     * Insert, delete and update change nothing and report no rows affected.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }


    /**
     * Matched URIs report a single-item MIME type built from the path.
     */
    override fun getType(uri: Uri): String? {
        return if (URI_MATCHER.match(uri) == MATCH_CODE) {
            "vnd.android.cursor.item/$CAST_PATH"
        } else {
            null
        }
    }

}
