package com.dalsaria.screencast.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.AppListActivity;
import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.auth.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home login button goes through the sign-in client and the login SDK to its sign-in screen;
 * that service refuses here, so the user stays a guest and the home screen says the login failed.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void homeLoginReachesTheSignInServiceAndStaysGuestWhenRefused() throws Exception {
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        AppListActivity home = (AppListActivity) start.launcher;

        home.findViewById(R.id.btn_main_login).performClick();
        start.run(500);

        assertTrue(ShadowLog.getLogsForTag("AuthManager").stream().anyMatch(l -> l.msg.equals("onFailed: Code=4, Msg=sign-in service not available")));
        assertFalse(UserManager.INSTANCE.getState().getLoggedIn());
        assertEquals(home.getString(R.string.vip_purchase_login_failed), ShadowToast.getTextOfLatestToast());
    }
}
