package com.dalsaria.screencast.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cast settings: a user choice wins over the server's cast config, which wins over the default. */
@RunWith(RobolectricTestRunner.class)
public class AppConfig2Test {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void userChoiceThenServerConfigThenDefault() {
        assertNull(AppConfig2.getCastConfig());
        assertEquals("720P", AppConfig2.resolution());
        assertEquals(1, AppConfig2.getDecodeType());

        AppConfig2.saveCastConfig(new CastConfig("Northwind", null, "software", "1080P", 1, 1, 1, null, null, 1, 1, null));
        assertEquals("1080P", AppConfig2.resolution());
        assertEquals("1920x1080", AppConfig2.getResolutionParam());
        assertEquals(3, AppConfig2.getDecodeType());
        assertTrue(AppConfig2.isUsbCastOn());
        assertTrue(CastConfig.isHuaweiCastEnabled());

        AppConfig2.setResolution("720P");
        assertEquals("1280x720", AppConfig2.getResolutionParam());
        assertFalse(AppConfig2.setDecodeType(5));
        assertTrue(AppConfig2.setDecodeType(4));
        assertEquals(4, AppConfig2.getDecodeType());
        assertTrue(AppConfig2.isMirrorUseSurfaceView());
    }

    @Test
    public void unreadableServerConfigCountsAsNone() {
        prefs("dbcast_other_settings").edit().putString("cast_config", "{not json").commit();
        assertNull(AppConfig2.getCastConfig());
        assertEquals("720P", AppConfig2.resolution());
    }
}
