package com.dalsaria.screencast.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.AppListActivity;
import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.auth.user.SessionState;
import com.dalsaria.screencast.auth.user.UserManager;
import com.dalsaria.screencast.user.UserInfoActivity;
import com.dalsaria.userprovider.ui.authapp.AuthAppActivity;
import com.dalsaria.userprovider.ui.signup.SignUpActivity;
import com.dalsaria.userprovider.ui.usermanagement.UserManageActivity;

import app.login.AuthManager;
import logindialog.LoginDialog;
import utils.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * QR sign-in from the home login button, with the local server playing the sign-in server and the
 * test the phone that scans the code; then the account screens of the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String QR_PAGE = "{\"code\":0,\"data\":{\"url\":\"https://pages.example/login/scan.html?\"}}";

    /** The sign-in and user servers of an account "Mei" (dbid D100) with VIP until 2030. */
    public static LocalServer servers() throws Exception {
        return new LocalServer().playSignIn()
                .answer("/publics/qrcode", 200, QR_PAGE)
                .answer("/v1/userinfo", 200, "{\"code\":0,\"data\":{\"dbid\":\"D100\",\"nickname\":\"Mei\","
                        + "\"mobile\":\"13800001234\",\"displaymobile\":\"138****1234\"}}")
                .answer("/cast/user/getUserInfo", 200, "{\"code\":200,\"data\":{\"id\":7,\"nickname\":\"Mei\",\"dbid\":\"D100\"}}")
                .answer("/cast/user/getVipInfo", 200, "{\"code\":200,\"data\":{\"vip\":{\"isVip\":1,\"status\":1,\"endtime\":1900000000}}}");
    }

    private static AppListActivity home(ProgramStart start) {
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        return (AppListActivity) start.launcher;
    }

    /** Runs the program until the session has the VIP record of the signed-in user. */
    public static SessionState awaitVip(ProgramStart start) throws Exception {
        for (int t = 0; t < 10000 && UserManager.INSTANCE.getState().getVip() == null; t += 250) start.run(250);
        start.run(500);
        return UserManager.INSTANCE.getState();
    }

    private static boolean showsLogIn(AppListActivity home) {
        return home.findViewById(R.id.tv_login).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.ll_login).getVisibility() == View.GONE;
    }

    private static <T extends Activity> T openStarted(ProgramStart start, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(start.app).getNextStartedActivity()).setup().get();
    }

    private static String awaitText(ProgramStart start, Activity screen, String part) throws Exception {
        for (int t = 0; t < 5000 && !ProgramStart.text(screen).contains(part); t += 250) start.run(250);
        return ProgramStart.text(screen);
    }

    @Test
    public void signsInByQrCodeWhenThePhoneConfirms() throws Exception {
        try (LocalServer server = servers()) {
            ProgramStart start = new ProgramStart();
            AppListActivity home = home(start);
            assertFalse(UserManager.INSTANCE.getState().getLoggedIn());
            assertTrue(showsLogIn(home));

            SignUpActivity screen = start.signIn(server, "tok-mei");
            SessionState state = awaitVip(start);

            assertTrue(screen.isFinishing());
            assertTrue(state.getLoggedIn());
            assertEquals("tok-mei", state.getToken());
            assertEquals("Mei", state.getProfile().getNickname());
            assertEquals("D100", state.getProfile().getDbid());
            assertTrue(state.getVip().isVip());
            assertEquals(1900000000000L, (long) state.getVip().getExpireAt());
            assertFalse(showsLogIn(home));
            assertNotNull(server.requests.stream().filter(r -> r.startsWith("/v1/userinfo")).findFirst().orElse(null));

            // The SDK's account screen shows the account of the token.
            ((AuthManager) ViewUtils.authClient).userInfo.openUserManager();
            UserManageActivity account = openStarted(start, UserManageActivity.class);
            String shown = awaitText(start, account, "DBID:D100");
            assertTrue(shown, shown.contains("Mei") && shown.contains("138****1234"));

            // The home login button of a signed-in user opens the user info with the VIP status.
            home.findViewById(R.id.btn_main_login).performClick();
            UserInfoActivity info = openStarted(start, UserInfoActivity.class);
            shown = awaitText(start, info, "VIP until 2030-");
            assertTrue(shown, shown.startsWith("M\n"));
            assertEquals(View.VISIBLE, info.findViewById(R.id.iv_vip_badge).getVisibility());
        }
    }

    @Test
    public void loggingOutFromTheAccountScreenSignsOut() throws Exception {
        try (LocalServer server = servers()) {
            ProgramStart start = new ProgramStart();
            AppListActivity home = home(start);
            start.signIn(server, "tok-mei");
            awaitVip(start);
            home.findViewById(R.id.btn_main_login).performClick();
            UserInfoActivity info = openStarted(start, UserInfoActivity.class);

            info.findViewById(R.id.btn_logout).performClick();
            start.run(500);

            assertFalse(UserManager.INSTANCE.getState().getLoggedIn());
            assertNull(UserManager.INSTANCE.getState().getToken());
            assertTrue(showsLogIn(home));
            assertEquals("Log in", ((android.widget.TextView) home.findViewById(R.id.tv_login)).getText().toString());
        }
    }

    @Test
    public void authorisedAppsAreListedAndOneIsRevoked() throws Exception {
        try (LocalServer server = servers()
                .answer("/v1/userauth", 200, "{\"code\":0,\"data\":{\"applist\":["
                        + "{\"appname\":\"Cast Box\",\"model\":\"TV-1\",\"authtime\":\"2024-05-01\"},"
                        + "{\"appname\":\"Music Hall\",\"model\":\"TV-2\",\"authtime\":\"2024-06-01\"}]}}")
                .answer("/v1/authapp", 200, "{\"code\":0,\"data\":{}}")) {
            ProgramStart start = new ProgramStart();
            home(start);
            start.signIn(server, "tok-mei");
            awaitVip(start);

            AuthAppActivity apps = Robolectric.buildActivity(AuthAppActivity.class).setup().get();
            String shown = awaitText(start, apps, "Music Hall");
            assertTrue(shown, shown.contains("Cast Box"));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/v1/userauth") && r.contains("token=tok-mei")));

            ViewGroup container = apps.findViewById(R.id.login_sdk_auth_container);
            container.getChildAt(0).performClick();
            LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
            dialog.confirmButton.performClick();
            for (int t = 0; t < 5000 && ProgramStart.text(apps).contains("Cast Box"); t += 250) start.run(250);

            shown = ProgramStart.text(apps);
            assertFalse(shown, shown.contains("Cast Box"));
            assertTrue(shown, shown.contains("Music Hall"));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/v1/authapp") && r.contains("action=unauth")));
        }
    }

    @Test
    public void withoutTheLoginSocketTheLoginStatePollGetsTheToken() throws Exception {
        try (LocalServer server = servers().answer("/timestamp", 503, "")) {
            ProgramStart start = new ProgramStart();
            home(start).findViewById(R.id.btn_main_login).performClick();
            SignUpActivity screen = openStarted(start, SignUpActivity.class);
            for (int t = 0; t < 5000 && screen.qrCode == null; t += 250) start.run(250);

            assertFalse(server.confirmSignIn(ProgramStart.scan(screen.qrCode), "tok-mei"));
            SessionState state = awaitVip(start);

            assertFalse(screen.pending);
            assertTrue(screen.isFinishing());
            assertTrue(state.getLoggedIn());
            assertEquals("tok-mei", state.getToken());
        }
    }

    @Test
    public void aFailedQrCodeRequestShowsTheServersMessage() throws Exception {
        try (LocalServer server = new LocalServer().playSignIn().answer("/publics/qrcode", 500, "")) {
            ProgramStart start = new ProgramStart();
            home(start).findViewById(R.id.btn_main_login).performClick();
            SignUpActivity screen = openStarted(start, SignUpActivity.class);
            for (int t = 0; t < 5000 && ShadowToast.getLatestToast() == null; t += 250) start.run(250);

            assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
            assertNull(screen.qrCode);
            assertFalse(screen.isFinishing());
            assertFalse(UserManager.INSTANCE.getState().getLoggedIn());
        }
    }
}
