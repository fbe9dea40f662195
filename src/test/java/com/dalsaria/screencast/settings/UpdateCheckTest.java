package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.widget.SettingsItemView;
import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.view.UpdateDialog;

import download.DownloadManager2;
import watcher.DownloadSubject;

/**
 * The settings screen's update item asks the update server for the newest version; a newer
 * version that is marked for update opens the update dialog with it, an equal one does not. The
 * dialog's "update now" downloads the APK, checks its MD5 and hands it to the installer; the home
 * screen's own check lights the settings badge.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private LocalServer server;
    private ProgramStart start;

    @After
    public void tearDown() {
        server.close();
    }

    private static String updateInfo(String code, String md5) throws Exception {
        String json = "{\"code\":\"" + code + "\",\"update\":\"Yes\",\"new_version\":\"9.9\",\"apk_url\":\"http://update.example/app.apk\","
                + "\"appid\":\"screencast\",\"md5v\":\"" + md5 + "\",\"update_mdl\":\"0\",\"is_mkt_upt\":\"1\",\"dangbeimarket\":\"{}\"}";
        return URLEncoder.encode(json, "UTF-8");
    }

    private Intent checkForUpdate(String code, String md5) throws Exception {
        return checkForUpdate(updateInfo(code, md5));
    }

    private Intent checkForUpdate(String answer) throws Exception {
        server = new LocalServer().answer("/api/updatea", 200, answer);
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        // The download manager and the download store are per-process singletons; each test is a new process.
        Field instance = DownloadManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DownloadSubject.getInstance().entries.clear();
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
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    public void newerVersionOpensTheUpdateDialog() throws Exception {
        Intent dialog = checkForUpdate("1000", "");
        assertNotNull("the update dialog opens", dialog);
        assertEquals(UpdateDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals("1000", ((UpdateInfo) dialog.getSerializableExtra("apkMessage")).getCode());

        // Drawn as a TV draws it, its texts and button words stand out from what lies under them.
        UpdateDialog screen = Robolectric.buildActivity(UpdateDialog.class, dialog).setup().get();
        start.run(500).relayout(screen);
        View root = screen.getWindow().getDecorView();
        Bitmap window = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(window));
        for (int id : new int[] {R.id.tv_version, R.id.tv_content, R.id.btn_now, R.id.btn_market, R.id.btn_cancel}) {
            TextView text = screen.findViewById(id);
            assertTrue(text.getText() + " shows", text.isShown() && text.getText().length() > 0 && readable(window, text));
        }
        View focused = screen.findViewById(R.id.btn_now);
        assertTrue(focused.requestFocus());
        root.draw(new Canvas(window));
        assertTrue("the focused button's word shows", readable(window, focused));
    }

    /**
     * Whether the view's text stands out on the window's picture: some of its pixels differ
     * clearly in lightness from the colour most of its area has (its background).
     */
    private static boolean readable(Bitmap window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Map<Integer, Integer> counts = new HashMap<>();
        int[] pixels = new int[view.getWidth() * view.getHeight()];
        window.getPixels(pixels, 0, view.getWidth(), at[0], at[1], view.getWidth(), view.getHeight());
        for (int p : pixels) counts.merge(p, 1, Integer::sum);
        int background = Collections.max(counts.entrySet(), Map.Entry.comparingByValue()).getKey();
        for (int p : pixels) if (Math.abs(lightness(p) - lightness(background)) > 96) return true;
        return false;
    }

    private static int lightness(int color) {
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }

    /** An answer without the update mode opens the dialog as an optional update. */
    @Test
    public void updateWithoutModeOpensAsOptional() throws Exception {
        Intent dialog = checkForUpdate(updateInfo("1000", "").replace(URLEncoder.encode(",\"update_mdl\":\"0\"", "UTF-8"), ""));
        UpdateDialog screen = Robolectric.buildActivity(UpdateDialog.class, dialog).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_cancel).getVisibility());
    }

    @Test
    public void sameVersionOpensNothing() throws Exception {
        Intent next = checkForUpdate("1", "");
        assertTrue(next == null || !UpdateDialog.class.getName().equals(next.getComponent().getClassName()));
    }

    /** A small APK: a zip with a manifest entry. */
    private static byte[] apk() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            for (int i = 0; i < 3000; i++) zip.write(i * 7);
        }
        return bytes.toByteArray();
    }

    /** Opens the update dialog for an APK announced with {@code md5}, confirms it and lets the download run. */
    private ActivityController<UpdateDialog> confirmUpdate(byte[] apk, String md5) throws Exception {
        Intent dialogIntent = checkForUpdate("1000", md5);
        server.answer("/app.apk", 200, apk);
        start.packageInstaller();

        ActivityController<UpdateDialog> dialog = Robolectric.buildActivity(UpdateDialog.class, dialogIntent).setup();
        dialog.get().findViewById(R.id.btn_now).performClick();
        start.startRequestedServices();
        for (int i = 0; i < 40 && server.requests.stream().noneMatch(r -> r.endsWith("/app.apk")); i++) start.run(250);
        start.run(2000);
        return dialog;
    }

    @Test
    public void confirmedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = apk();
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        ActivityController<UpdateDialog> dialog = confirmUpdate(apk, md5);
        Intent install = shadowOf(start.app).getNextStartedActivity();
        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dalsaria.screencast.dbfileprovider", install.getData().getAuthority());
        File file = DownloadManager2.getInstance(start.app).config.getDownloadFile(start.app, "http://update.example/app.apk");
        assertEquals(file.getName(), install.getData().getLastPathSegment());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertEquals(View.VISIBLE, dialog.get().findViewById(R.id.btn_now).getVisibility());
        dialog.pause().stop().destroy();
    }

    @Test
    public void apkWithWrongMd5IsRefused() throws Exception {
        ActivityController<UpdateDialog> dialog = confirmUpdate(apk(), "0123456789abcdef0123456789abcdef");
        assertNull("the installer was asked", shadowOf(start.app).getNextStartedActivity());
        assertTrue("fetched once more", server.requests.stream().filter(r -> r.endsWith("/app.apk")).count() >= 2);
        File file = DownloadManager2.getInstance(start.app).config.getDownloadFile(start.app, "http://update.example/app.apk");
        assertFalse("the refused file stays", file.exists());
        assertEquals(start.app.getString(R.string.dbup_download_err), ShadowToast.getTextOfLatestToast());
        assertEquals(start.app.getString(R.string.dbup_retry), ((Button) dialog.get().findViewById(R.id.btn_now)).getText().toString());
        dialog.pause().stop().destroy();
    }

    @Test
    public void homeUpdateCheckLightsTheSettingsBadge() throws Exception {
        server = new LocalServer().answer("/api/updatea", 200, updateInfo("1000", ""));
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices();
        assertTrue(start.openLauncher());
        assertNotNull("the home screen checks for an update", server.awaitRequest("/api/updatea", start, 10000));
        start.run(1000);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsItemView item = settings.findViewById(R.id.siv_update_check);
        assertEquals(View.VISIBLE, item.getIndicatorView().getVisibility());
    }
}
