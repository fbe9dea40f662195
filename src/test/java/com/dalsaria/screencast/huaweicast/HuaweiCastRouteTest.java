package com.dalsaria.screencast.huaweicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.applist.AppListActivity;
import com.dalsaria.screencast.applist.PermissionsProvider;
import com.dalsaria.screencast.huaweicast.activity.AlertActivity;
import com.dalsaria.screencast.huaweicast.activity.PasswordActivity;
import com.dalsaria.screencast.huaweicast.activity.PinActivity;
import com.dalsaria.screencast.huaweicast.activity.PlayActivity;
import com.dalsaria.screencast.huaweicast.service.HuaweiCastService;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.castpluskit.PlayerClient;
import com.huawei.castpluskit.ProjectionDevice;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * Huawei Cast+ receiving from the program's start with "Huawei at start" on: StartupService starts
 * HuaweiCastService, which makes the receiver discoverable on the Cast+ service. A phone (played
 * through the Cast+ stand-in) is allowed in the alert, types the PIN, is played on PlayActivity's
 * surface and disconnects; a second phone is rejected; in password mode, set from the home
 * screen's Huawei panel, a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiCastRouteTest {

    private final PlayerClient cast = PlayerClient.getInstance();
    /** The events the Cast+ service reports, as any registered listener hears them. */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    private ProgramStart start() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart program = new ProgramStart();
        program.app.getSharedPreferences("screencast", 0).edit()
                .putBoolean("has_agreed", true).putBoolean("hw_cast_startup", true).commit();
        program.installProviders().startRequestedServices().run(3000).startRequestedServices().run(500);
        assertNotNull("StartupService starts the Huawei receiver", program.service(HuaweiCastService.class));
        drainStarted(program);
        cast.registerCallback(new IEventListener.Stub() {
            @Override
            public boolean onEvent(Event event) {
                events.add(event.getEventId());
                return true;
            }

            @Override
            public boolean onDisplayEvent(int eventId, DisplayInfo displayInfo) {
                events.add(eventId);
                return true;
            }
        });
        return program;
    }

    /** The Cast+ service outlives a test's application in this JVM: it forgets the test's app. */
    @After
    public void leaveCastService() {
        cast.deinit();
    }

    private static void drainStarted(ProgramStart program) {
        while (shadowOf(program.app).getNextStartedActivity() != null) {
            // activities of the start that this test does not look at
        }
    }

    private static Intent nextStarted(ProgramStart program) {
        return shadowOf(program.app).getNextStartedActivity();
    }

    @Test
    public void phoneIsAllowedPlayedAndDisconnectedAndSecondPhoneIsRejected() throws Exception {
        ProgramStart program = start();
        ProjectionDevice phone = new ProjectionDevice("Mate 40", "0123456789abcdef", 7);
        assertTrue("the receiver is discoverable", cast.phoneConnect(phone));
        program.run(250);

        Intent alert = nextStarted(program);
        assertEquals("com.dalsaria.screencast.action.HWCAST_ALERT", alert.getAction());
        AlertActivity dialog = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        assertTrue(dialog.deviceNameView.getText().toString().contains("Mate 40"));
        dialog.confirmView.performClick();
        program.run(250);
        Intent pinIntent = nextStarted(program);
        assertEquals(PinActivity.class.getName(), pinIntent.getComponent().getClassName());
        PinActivity pinScreen = Robolectric.buildActivity(PinActivity.class, pinIntent).setup().get();
        String pin = pinIntent.getStringExtra("pincode");
        assertFalse("a wrong PIN is refused", cast.phoneAuthenticate("x" + pin));

        assertTrue(cast.phoneAuthenticate(pin));
        program.run(250);
        assertTrue("the PIN screen closes once the phone connects", pinScreen.isFinishing());
        Intent playIntent = nextStarted(program);
        assertEquals(PlayActivity.class.getName(), playIntent.getComponent().getClassName());
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, playIntent).setup().get();
        for (SurfaceHolder.Callback callback : shadowOf(PlayActivity.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(PlayActivity.surfaceView.getHolder());
        }
        program.run(250);
        assertTrue("the phone's stream plays on the surface", events.contains(4005));

        assertTrue(cast.phoneDisconnect());
        program.run(250);
        assertTrue("the play screen closes when the phone disconnects", player.isFinishing());

        // A second phone is turned away in the alert.
        ProjectionDevice second = new ProjectionDevice("P50", "fedcba9876543210", 7);
        assertTrue(cast.phoneConnect(second));
        program.run(250);
        AlertActivity secondDialog = Robolectric.buildActivity(AlertActivity.class, nextStarted(program)).setup().get();
        events.clear();
        secondDialog.rejectView.performClick();
        program.run(250);
        assertTrue(secondDialog.isFinishing());
        assertTrue("the request is withdrawn", events.contains(4011));
        assertFalse(cast.phoneAuthenticate(pin));
        assertNull("nothing plays", nextStarted(program));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        ProgramStart program = start();
        // The password is set from the home screen: the Huawei item's guide panel opens the
        // password screen.
        shadowOf(program.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(program.openLauncher());
        AppListActivity home = (AppListActivity) program.launcher;
        home.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        program.run(500);
        for (int i = 0; i < 6 && home.sideView == null; i++) {
            long now = SystemClock.uptimeMillis();
            home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(
                    new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
            home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(
                    new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT, 0));
            program.run(250);
        }
        drainStarted(program);
        home.sideView.performClick();
        Intent passwordIntent = nextStarted(program);
        assertEquals(PasswordActivity.class.getName(), passwordIntent.getComponent().getClassName());
        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class, passwordIntent).setup().get();
        for (int id : new int[] {R.id.keyboard_one_tv, R.id.keyboard_two_tv, R.id.keyboard_three_tv,
                R.id.keyboard_four_tv, R.id.keyboard_five_tv, R.id.keyboard_six_tv}) {
            password.findViewById(id).performClick();
        }
        password.confirmView.performClick();
        program.run(250);
        assertTrue(password.isFinishing());

        ProjectionDevice phone = new ProjectionDevice("Mate 40", "0123456789abcdef", 7);
        assertTrue(cast.phoneConnect(phone));
        program.run(250);
        assertNull("in password mode no PIN is shown", nextStarted(program));
        assertFalse(cast.phoneAuthenticate("654321"));
        program.run(250);
        assertNull("a wrong password opens nothing", nextStarted(program));

        assertTrue(cast.phoneAuthenticate("123456"));
        program.run(250);
        assertEquals(PlayActivity.class.getName(), nextStarted(program).getComponent().getClassName());
    }
}
