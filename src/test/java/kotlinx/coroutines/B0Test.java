package kotlinx.coroutines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The obfuscated helper's rules: query joining, MAC checks, and the jump router's intent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class B0Test {

    @Test
    public void queryIsJoinedWithTheRightSeparator() {
        assertEquals("http://h/p?a=1", b0_2.k("http://h/p", "a=1"));
        assertEquals("http://h/p?x=0&a=1", b0_2.k("http://h/p?x=0", "?a=1"));
        assertEquals("http://h/p?a=1", b0_2.k("http://h/p?", "&a=1"));
        assertEquals("http://h/p", b0_2.k("http://h/p", ""));
    }

    @Test
    public void maskedOrMalformedMacsAreRejected() {
        assertTrue(b0_2.a.c("A4:5E:60:01:02:03"));
        assertFalse(b0_2.a.c("02:00:00:00:00:00"));
        assertFalse(b0_2.a.c("00:00:00:00:00:00"));
        assertFalse(b0_2.a.c("A4-5E-60-01-02-03"));
        assertFalse(b0_2.a.c(null));
    }

    @Test
    public void jumpRouterHandsPlaybackToJumpService() {
        Application app = RuntimeEnvironment.getApplication();
        b0_2.j().d(app, "video", "http://127.0.0.1/v.mp4", "<DIDL-Lite/>", null);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.dalsaria.screencast.startup.JumpService", intent.getComponent().getClassName());
        assertEquals("video", intent.getStringExtra("play_type"));
        assertEquals("http://127.0.0.1/v.mp4", intent.getStringExtra("play_url"));
        assertEquals("<DIDL-Lite/>", intent.getStringExtra("play_uri_metadata"));

        b0_2.j().a(app, true);
        intent = shadowOf(app).getNextStartedService();
        assertTrue(intent.getBooleanExtra("stop_current_process_now", false));
        assertTrue(intent.getBooleanExtra("kill_and_start_home", false));
    }
}
