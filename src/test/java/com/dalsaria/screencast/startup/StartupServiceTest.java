package com.dalsaria.screencast.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.dalsaria.screencast.ProgramStart;

import logging.Logger;

/** StartupService's branches: the agreement gate, renaming (cmd 2) and its broadcast receiver. */
@RunWith(RobolectricTestRunner.class)
public class StartupServiceTest {

    private ProgramStart start;

    @Before
    public void setUp() {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
    }

    private StartupService startService() throws Exception {
        start.app.startService(new Intent(start.app, StartupService.class));
        start.startRequestedServices().run(4000);
        return start.service(StartupService.class);
    }

    @Test
    public void withoutAgreementNothingStarts() throws Exception {
        StartupService service = startService();
        assertEquals("", service.getDeviceName());
        assertEquals(0, service.getMirrorState());
        assertEquals(0, service.getDlnaState());
        assertFalse(ProgramStart.mdnsNames("_db_cast_screen._tcp.local.").contains("DBD3X"));
    }

    @Test
    public void renameRegistersAgainUnderTheNewName() throws Exception {
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        StartupService service = startService();
        assertEquals("DBD3X", service.getDeviceName());

        StartupService.Companion.setDeviceName(start.app, "Living Room");
        start.startRequestedServices().run(5000);
        assertEquals("Living Room", service.getDeviceName());
        assertEquals(1, service.getMirrorState());
        assertTrue(ProgramStart.mdnsNames("_db_cast_screen._tcp.local.").contains("Living Room"));
    }

    @Test
    public void logSwitchBroadcastTurnsLoggingOnAndOff() throws Exception {
        startService();
        start.app.sendBroadcast(new Intent("com.dalsaria.launcher.log.switch").putExtra("isPrint", "1"));
        start.run(250);
        assertTrue(Logger.getIS_LOG_SWITCH());
        start.app.sendBroadcast(new Intent("com.dalsaria.launcher.log.switch").putExtra("isPrint", "0"));
        start.run(250);
        assertFalse(Logger.getIS_LOG_SWITCH());
    }
}
