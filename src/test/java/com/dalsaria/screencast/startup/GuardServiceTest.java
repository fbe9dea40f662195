package com.dalsaria.screencast.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GuardService brings the receiver back 7 s after a start command. */
@RunWith(RobolectricTestRunner.class)
public class GuardServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void guard(int cmd) {
        Intent intent = new Intent(app, GuardService.class).putExtra("cmd", cmd);
        Robolectric.buildService(GuardService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void cmdOneRestartsTheMainServiceAfterSevenSeconds() {
        guard(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(StartupService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void otherCommandsOpenTheHomeScreen() {
        guard(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals("com.dalsaria.screencast.MAIN", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
