package com.dalsaria.screencast.huaweicast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.huaweicast.activity.AlertActivity;
import com.dalsaria.screencast.huaweicast.activity.PasswordActivity;
import com.dalsaria.screencast.huaweicast.activity.PinActivity;
import com.dalsaria.screencast.huaweicast.service.HuaweiCastService;
import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.ProjectionDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import auth.PasswordStore;

/**
 * Huawei Cast+ receiving: a PIN event of the Cast+ kit reaches the allow dialog, which asks the
 * service to allow the phone and shows the PIN; the password screen sets a new password mode.
 */
@RunWith(RobolectricTestRunner.class)
public class HuaweiCastRouteTest {

    private static boolean broadcastSent(ProgramStart program, String action) {
        for (Intent sent : shadowOf(program.app).getBroadcastIntents()) {
            if (action.equals(sent.getAction())) return true;
        }
        return false;
    }

    @Test
    public void pinEventOpensAllowDialogAndPasswordScreenSetsAuthMode() throws Exception {
        ProgramStart program = new ProgramStart();
        program.app.startService(new Intent(program.app, HuaweiCastService.class));
        program.startRequestedServices();
        HuaweiCastService service = program.service(HuaweiCastService.class);
        assertNotNull(service);

        DisplayInfo pin = new DisplayInfo();
        pin.setPinCode("482913");
        pin.setProjectionDevice(new ProjectionDevice("Mate 40", "0123456789abcdef", 1));
        service.eventListener.onDisplayEvent(4010, pin);
        program.run(500);

        Intent alert = shadowOf(program.app).getNextStartedActivity();
        assertEquals("com.dalsaria.screencast.action.HWCAST_ALERT", alert.getAction());
        AlertActivity dialog = Robolectric.buildActivity(AlertActivity.class, alert).setup().get();
        assertTrue(dialog.deviceNameView.getText().toString().contains("Mate 40"));
        dialog.confirmView.performClick();
        Intent pinScreen = shadowOf(program.app).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pinScreen.getComponent().getClassName());
        assertEquals("482913", pinScreen.getStringExtra("pincode"));
        assertTrue(broadcastSent(program, "castplus.intent.action.allowconnection.always"));
        assertTrue(dialog.isFinishing());

        PasswordActivity password = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        for (int id : new int[] {R.id.keyboard_one_tv, R.id.keyboard_two_tv, R.id.keyboard_three_tv,
                R.id.keyboard_four_tv, R.id.keyboard_five_tv, R.id.keyboard_six_tv}) {
            password.findViewById(id).performClick();
        }
        assertEquals("123456", password.passwordEdit.getText().toString());
        password.confirmView.performClick();
        program.run(250);
        assertEquals("123456", PasswordStore.getPassword(program.app));
        assertTrue(PasswordStore.isPasswordEnabled(program.app));
        Intent authMode = null;
        for (Intent sent : shadowOf(program.app).getBroadcastIntents()) {
            if ("castplus.intent.action.setauthmode".equals(sent.getAction())) authMode = sent;
        }
        assertNotNull(authMode);
        assertTrue(authMode.getBooleanExtra("ispasswordnew", false));
        assertTrue(password.isFinishing());
    }
}
