package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.applist.PermissionsProvider;

/**
 * On the first run the home screen asks for the agreement; agreeing stores has_agreed and keeps
 * the home screen, while leaving the agreement screen without agreeing closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    @Test
    public void firstRunAsksForAgreement() throws Exception {
        ProgramStart start = new ProgramStart();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        ShadowActivity.IntentForResult asked = shadowOf(start.launcher).getNextStartedActivityForResult();
        assertEquals(AgreementActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(124, asked.requestCode);

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, asked.intent).setup().get();
        agreement.findViewById(R.id.btn_setting).performClick();
        assertTrue(agreement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreement).getResultCode());
        assertTrue(start.app.getSharedPreferences("screencast", 0).getBoolean("has_agreed", false));

        shadowOf(start.launcher).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(agreement).getResultIntent());
        assertFalse(start.launcher.isFinishing());
    }

    @Test
    public void leavingWithoutAgreementClosesTheApp() throws Exception {
        ProgramStart start = new ProgramStart();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        ShadowActivity.IntentForResult asked = shadowOf(start.launcher).getNextStartedActivityForResult();
        shadowOf(start.launcher).receiveResult(asked.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(start.launcher.isFinishing());
        assertFalse(start.app.getSharedPreferences("screencast", 0).getBoolean("has_agreed", false));
    }
}
