/*
 * Holds a user id and an editor for the app-private auth_user_state preferences. Edits made
 * through the editor persist only after apply or commit.
 */
package authstate;

import android.content.Context;
import android.content.SharedPreferences;

public final class AuthUserStateStore {
    public final SharedPreferences.Editor editor;
    public final String userId;

    public AuthUserStateStore(Context context, String str) {
        this.userId = str;
        this.editor = context.getApplicationContext().getSharedPreferences("auth_user_state", 0).edit();
    }
}
