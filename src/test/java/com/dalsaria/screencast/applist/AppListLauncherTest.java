package com.dalsaria.screencast.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.net.entity.AppListItem;

/**
 * The launcher opens the home screen with its cast-mode list; the D-pad moves along the list, the
 * guide panel shows the focused item's guide, and the centre key opens the screen of the focused
 * item.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListLauncherTest {

    @Test
    public void launcherShowsListAndRoutesClicks() throws Exception {
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        shadowOf(start.app).grantPermissions(PermissionsProvider.INSTANCE.invoke());
        assertTrue(start.openLauncher());
        AppListActivity home = (AppListActivity) start.launcher;
        // The system gives the top window the input focus; key events reach only that window.
        home.getWindow().getDecorView().getViewRootImpl().windowFocusChanged(true);
        start.run(500);

        List<String> shown = new ArrayList<>();
        for (AppListItem item : ((AppListAdapter) home.rvAppList.getAdapter()).getData()) shown.add(item.getPackageName());
        assertEquals(List.of("com.dalsaria.screencast.qa", "com.dalsaria.screencast.online",
                "com.dalsaria.screencast.android", "com.dalsaria.screencast.ios", "com.dalsaria.screencast.usb"), shown);
        assertTrue(start.launcherText().contains("Help"));

        assertTrue(home.rvAppList.getChildAt(0).hasFocus());
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        start.run(250);
        assertTrue(home.rvAppList.getChildAt(1).hasFocus());
        // The guide panel follows the selection.
        assertSame(home.onlineGuideView, home.flGuide.getChildAt(0));
        assertEquals(1, home.flGuide.getChildCount());

        while (shadowOf(start.app).getNextStartedActivity() != null) { }
        press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        start.run(250);
        Intent started = shadowOf(start.app).getNextStartedActivity();
        assertEquals("com.dalsaria.screencast.guide.DLNAGuideActivity", started.getComponent().getClassName());
    }

    /** A key press as the system delivers it: through the window's view root. */
    private static void press(AppListActivity home, int keyCode) {
        long now = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        home.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
