package com.dalsaria.screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import com.dalsaria.screencast.startup.StartupService;

/**
 * The program's start, as the README runs it: with the user's agreement stored, the providers
 * start StartupService, which announces the Android mirror receiver and the AirPlay receiver
 * (AirPlay and RAOP) on mDNS under the device name, starts DLNA, and the parts provider returns
 * the device row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class ProgramStartTest {

    @Test
    public void receiverStartsAndIsAnnounced() throws Exception {
        // A model that announces through DNS-SD (jmdns) rather than Android's NsdManager.
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();

        start.installProviders().startRequestedServices();
        boolean opened = start.openLauncher();
        start.run(4000).startRequestedServices().run(1000);
        if (opened) {
            start.relayout(start.launcher);
            System.out.print(start.launcherText());
            start.saveLauncherPng(new File("target/launcher.png"));
        }

        StartupService service = start.service(StartupService.class);
        assertNotNull("the providers start StartupService", service);
        assertEquals("DBD3X", service.getDeviceName());
        assertEquals(1, service.getMirrorState());
        assertEquals(1, service.getAirplayState());
        for (int i = 0; i < 40 && service.getDlnaState() != 1; i++) start.run(250);
        assertEquals(1, service.getDlnaState());
        assertTrue(ProgramStart.mdnsNames("_db_cast_screen._tcp.local.").contains("DBD3X"));
        assertTrue(ProgramStart.mdnsNames("_airplay._tcp.local.").contains("DBD3X"));
        assertTrue(ProgramStart.mdnsNames("_raop._tcp.local.").stream().anyMatch(n -> n.endsWith("@DBD3X")));

        Cursor row = start.app.getContentResolver().query(
                Uri.parse("content://com.dalsaria.screencast.parts.info/screen_cast"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).contains("\"name\":\"DBD3X\""));
    }
}
