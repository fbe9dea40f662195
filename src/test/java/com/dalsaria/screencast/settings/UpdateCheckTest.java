package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.view.UpdateDialog;

/**
 * The settings screen's update item asks the update server for the newest version; a newer
 * version that is marked for update opens the update dialog with it, an equal one does not.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private LocalServer server;

    @After
    public void tearDown() {
        server.close();
    }

    private Intent checkForUpdate(String code) throws Exception {
        String json = "{\"code\":\"" + code + "\",\"update\":\"Yes\",\"new_version\":\"9.9\",\"apk_url\":\"http://update.example/app.apk\",\"dangbeimarket\":\"{}\"}";
        server = new LocalServer().answer("/api/updatea", 200, URLEncoder.encode(json, "UTF-8"));
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices().run(1000);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        while (shadowOf(start.app).getNextStartedActivity() != null) { }
        settings.findViewById(R.id.siv_update_check).performClick();
        String asked = server.awaitRequest("/api/updatea", start, 10000);
        assertTrue(asked, asked.startsWith("http://update.example/api/updatea?"));
        assertTrue(asked.contains("code=1"));
        start.run(1000);
        return shadowOf(start.app).getNextStartedActivity();
    }

    @Test
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        Intent dialog = checkForUpdate("1000");
        assertNotNull("the update dialog opens", dialog);
        assertEquals(UpdateDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("1000", ((UpdateInfo) dialog.getSerializableExtra("apkMessage")).getCode());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        Intent next = checkForUpdate("1");
        assertTrue(next == null || !UpdateDialog.class.getName().equals(next.getComponent().getClassName()));
    }
}
