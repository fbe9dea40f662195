/*
 * Reads and writes string values in one private SharedPreferences file through the context held by
 * UserInfoManager, so that manager must have a context before either method is called. Keys come
 * from SpKey and the file name from SpFile.
 */
package com.dalsaria.userprovider.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalsaria.userprovider.manager.UserInfoManager;

public final class SpUtil {

    public static void putValue(SpKey spKey, String submit) {
        Context context = UserInfoManager.getInstance().getContext();
        SharedPreferences.Editor edit = context.getSharedPreferences(SpFile.CONFIG.name, Context.MODE_PRIVATE).edit();
        edit.putString(spKey.key, submit);
        // commit writes synchronously, so the value is stored before putValue returns; its boolean
        // result is ignored.
        edit.commit();
    }

    public static String getValue(SpKey spKey) {
        Context context = UserInfoManager.getInstance().getContext();
        // A key that was never stored reads back as an empty string, not null.
        return context.getSharedPreferences(SpFile.CONFIG.name, Context.MODE_PRIVATE)
                .getString(spKey.key, "");
    }

    public enum SpFile {
        CONFIG;
        public String name = "login_sdk_file";
    }

    public enum SpKey {

        KEY_SELECT_TOKEN("select_token"),
        KEY_DB_ID("key_db_id"),
        ;

        public String key;

        SpKey(String key) {
            this.key = key;
        }
    }


}
