package com.dalsaria.screencast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as the README runs it: the Application and the providers come up, the
 * providers ask for the main service, and the launcher is opened as far as it is built.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Test
    public void providersAskForTheMainService() throws Exception {
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders();
        Intent first = shadowOf(start.app).peekNextStartedService();
        assertEquals("com.dalsaria.screencast.STARTUP", first.getAction());
        assertEquals(start.app.getPackageName(), first.getPackage());

        start.startRequestedServices();
        if (start.openLauncher()) {
            System.out.print(start.launcherText());
            start.saveLauncherPng(new File("target/launcher.png"));
        }
        start.run(2000);
    }
}
