/*
 * This content provider exposes preference files to callers through URIs. The helper splits each
 * URI into a path, used as the preference file name, and an optional key. An empty path falls back
 * to "screencast". Reads come from SPUtils as rows of key, type and value columns that use numeric
 * type codes. All writes go through insertPreference, which checks the declared type against the
 * value before storing it with ScreencastPrefs or SPUtils. update maps onto insert or delete.
 */
package com.dalsaria.screencast.common.utils.remotepreferences

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.widget.CommonUtils
import androidx.lifecycle.AppLog
import com.blankj.utilcode.util.SPUtils
import app.util.ScreencastPrefs as PrefHelper
import provider.EventTracker

abstract class RemotePreferenceProvider : ContentProvider() {
    @JvmField
    var preferences: EventTracker? = null

    /**
     * Called before the preference helper is first created.
     */
    open fun onInit() {
    }

    /** Authority whose URIs the preference helper parses. */
    open fun getProviderName(): String =
        "com.dalsaria.screencast.common.utils.remotepreferences.ScreenCastPreferenceProvider"

    /**
     * The first call runs onInit and then builds the helper from getProviderName, so a subclass's
     * overrides take effect before any parsing. Later calls return the cached helper.
     */
    fun getPreferenceHelper(): EventTracker {
        if (preferences == null) {
            onInit()
            this.preferences = EventTracker(getProviderName())
        }
        return preferences as EventTracker
    }

    override fun onCreate(): Boolean {
        return true
    }

    final override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * The URI must not name a key. Each ContentValues row supplies its own key instead.
     */
    final override fun bulkInsert(uri: Uri, valuesArray: Array<ContentValues>): Int {
        val selector = getPreferenceHelper().parseUri(uri)
        val selectorKey = selector.key
        if (selectorKey != null) {
            throw IllegalArgumentException("Cannot bulk insert with single key URI")
        }

        val prefName = if (TextUtils.isEmpty(selector.path)) "screencast" else selector.path

        for (values in valuesArray) {
            var key: String? = values.getAsString("key")
            // An empty key is treated as missing. insertPreference accepts a missing key only for
            // type 0, and in that case it does nothing.
            if (key != null && key.isEmpty()) key = null
            if (selectorKey != null) {
                throw IllegalArgumentException("Path already has a key")
            }
            insertPreference(prefName, key, values)
        }
        // This reports every row passed in, because any rejected row throws before the method
        // returns.
        return valuesArray.size
    }

    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val selector = getPreferenceHelper().parseUri(uri)
        val prefName = if (TextUtils.isEmpty(selector.path)) "screencast" else selector.path
        val key = selector.key
        // Nothing is removed when the URI has no key, yet 1 is still returned.
        if (key != null) {
            PrefHelper.remove2(prefName, key)
        }
        return 1
    }

    final override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (values == null) return null
        val selector = getPreferenceHelper().parseUri(uri)
        var key: String? = values.getAsString("key")
        if (key != null && key.isEmpty()) key = null
        // When the URI and the values both give a key, the two must match. Otherwise whichever one
        // is present is used. For example, a URI key "volume" with an empty values key resolves to
        // "volume".
        if (selector.key != null && key != null) {
            // Mismatch
            if (selector.key != key) throw IllegalArgumentException("Conflicting keys specified in URI and ContentValues")
            key = selector.key
        } else if (selector.key != null) {
            key = selector.key
        }
        // The raw path is passed on, and an empty path becomes "screencast" inside
        // insertPreference.
        insertPreference(selector.path, key, values)
        return uri
    }

    final override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        if (values == null) {
            // Null values act as a delete of the URI's key. Otherwise the result is always 1.
            return delete(uri, selection, selectionArgs)
        } else {
            insert(uri, values)
            return 1
        }
    }

    final override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val selector = getPreferenceHelper().parseUri(uri)
        val prefName = if (TextUtils.isEmpty(selector.path)) "screencast" else selector.path

        val p = SPUtils.getInstance(prefName)
        val map = p.all
        // When no projection is given, the default column set from AppLog is used.
        val columns = projection ?: AppLog.preferenceColumns
        val c = MatrixCursor(columns)
        if (selector.key != null) {
            val key = selector.key!!
            // A named key always yields one row. If the key is not stored, its value is null and
            // its type code is 0.
            c.addRow(toRowValues(key, map[key], columns))
        } else {
            for ((key, value) in map) {
                c.addRow(toRowValues(key, value, columns))
            }
        }
        return c
    }

    companion object {
        /**
         * Builds one cursor row in projection order. String sets become a single string, and
         * Booleans become 1 or 0. Any column other than key, type or value throws.
         */
        fun toRowValues(key: String, value: Any?, columns: Array<String>): Array<Any?> {
            val row = arrayOfNulls<Any>(columns.size)
            for (i in row.indices) {
                val column = columns[i]
                if ("key" == column) {
                    row[i] = key
                } else if ("type" == column) {
                    // Type codes: 0 null, 1 String, 2 string set, 3 Int, 4 Long, 5 Float, 6 Boolean
                    row[i] = when (value) {
                        null -> 0
                        is String -> 1
                        is Set<*> -> 2
                        is Int -> 3
                        is Long -> 4
                        is Float -> 5
                        is Boolean -> 6
                        else -> throw AssertionError("Unknown preference type: " + value.javaClass)
                    }
                } else if ("value" == column) {
                    // Do any required changes to the value before returning
                    row[i] = when (value) {
                        is Set<*> -> {
                            @Suppress("UNCHECKED_CAST")
                            val stringSet = value as Set<String>
                            val sb = StringBuilder()
                            for (s in stringSet) {
                                // Backslashes are escaped before semicolons so that the added
                                // escapes are not doubled. For example, {"a;b","c"} becomes
                                // "a\;b;c;" in the set's iteration order, with a semicolon after
                                // every item.
                                sb.append(s.replace("\\", "\\\\").replace(";", "\\;"))
                                sb.append(';')
                            }
                            sb.toString()
                        }
                        is Boolean -> {
                            if (value) 1 else 0
                        }
                        else -> value
                    }
                } else {
                    throw IllegalArgumentException("Invalid column name: $column")
                }
            }
            return row
        }

        fun insertPreference(name: String?, key: String?, values: ContentValues) {
            // The type code is required. The value is then checked against it, and a cast mismatch
            // is rethrown as IllegalArgumentException.
            val type = values.getAsInteger("type")?: throw IllegalArgumentException("Invalid or no preference type specified")

            var value = values["value"]
            // Ensure value is of the correct type
            try {
                value = when (type) {
                    0 -> if (value != null) {
                        throw IllegalArgumentException("Expected null, got non-null value")
                    } else {
                        value
                    }
                    1 -> value as String?
                    2 -> CommonUtils.decodeStringSet(value as String?)
                    3 -> value as Int?
                    4 -> value as Long?
                    5 -> value as Float?
                    6 -> {
                        if (value == null) {
                            null
                        } else {
                            // An Int counts as true when nonzero, so 2 becomes true and 0 becomes
                            // false. Any other class fails the cast and is reported through the
                            // catch below.
                            if (value is Boolean) {
                                value
                            } else {
                                (value as Int) != 0
                            }
                        }
                    }
                    else -> throw IllegalArgumentException("Unknown type: $type")
                }
            } catch (e: ClassCastException) {
                // A cast can only fail on a non-null value, so the assertion here holds.
                throw IllegalArgumentException("Expected type $type, got ${value!!.javaClass}", e)
            }

            // With a missing key, type 0 quietly returns, while every other type throws.
            if (key == null) {
                if (type != 0) {
                    throw IllegalArgumentException("Attempting to insert preference with null or empty key")
                }
                return
            }

            // A null value under a non-null type is ignored. Only type 0 removes an entry.
            if (value == null && type != 0) return

            val prefName = if (TextUtils.isEmpty(name)) "screencast" else name!!

            // Type 2 expects a Set by this point, as produced by decodeStringSet.
            when (type) {
                0 -> PrefHelper.remove2(prefName, key)
                1 -> PrefHelper.putString2(prefName, key, value as String)
                2 -> {
                    @Suppress("UNCHECKED_CAST")
                    SPUtils.getInstance(prefName).put(key, value as Set<String>)
                }
                3 -> PrefHelper.putInt2(value as Int, prefName, key)
                5 -> SPUtils.getInstance(prefName).put(key, value as Float)
                4 -> PrefHelper.putLong2(value as Long, prefName, key)
                6 -> PrefHelper.putBoolean2(prefName, key, value as Boolean)
                else -> throw IllegalArgumentException("Cannot set preference with type $type")
            }
        }
    }
}
