package com.dalsaria.screencast.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.BaseApplication;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The providers created at process start: the parts provider returns the device row that
 * StartupService keeps on the Application, and the preference provider reads and writes the app's
 * preferences by URI.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    private static final String PREFS = "content://com.dalsaria.screencast.common.utils.remotepreferences.ScreenCastPreferenceProvider";

    @Test
    public void partsProviderServesTheDeviceRow() throws Exception {
        ProgramStart start = new ProgramStart().installProviders();
        ContentResolver resolver = start.app.getContentResolver();
        BaseApplication.instance.deviceInfo = new MirrorDeviceInfo("Living Room", NetworkUtils.NetworkType.NETWORK_WIFI, "Home", "Home");
        Cursor row = resolver.query(Uri.parse("content://com.dalsaria.screencast.parts.info/screen_cast"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).contains("\"name\":\"Living Room\""));
        assertTrue(row.getString(0).contains("\"name\":\"Home\""));
        assertNull(resolver.query(Uri.parse("content://com.dalsaria.screencast.parts.info/other"), null, null, null, null));
    }

    @Test
    public void preferencesAreReadAndWrittenByUri() throws Exception {
        ContentResolver resolver = new ProgramStart().installProviders().app.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("key", "has_agreed");
        values.put("type", 6);
        values.put("value", true);
        assertEquals(1, resolver.bulkInsert(Uri.parse(PREFS + "/screencast"), new ContentValues[]{values}));

        Cursor row = resolver.query(Uri.parse(PREFS + "/screencast/has_agreed"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals("has_agreed", row.getString(0));
        assertEquals(6, row.getInt(1));
        assertEquals(1, row.getInt(2));

        resolver.delete(Uri.parse(PREFS + "/screencast/has_agreed"), null, null);
        row = resolver.query(Uri.parse(PREFS + "/screencast/has_agreed"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(1));

        assertEquals(Uri.parse(PREFS + "/screencast"), resolver.insert(Uri.parse(PREFS + "/screencast"), values));
        row = resolver.query(Uri.parse(PREFS + "/screencast/has_agreed"), null, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(2));

        values.put("type", 9);
        try {
            resolver.bulkInsert(Uri.parse(PREFS + "/screencast"), new ContentValues[]{values});
            fail("an unknown type is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
