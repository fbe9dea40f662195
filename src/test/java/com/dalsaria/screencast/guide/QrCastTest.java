package com.dalsaria.screencast.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.startup.StartupService;

import app.util.NetworkNameHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The QR cast guide: once the receiver has registered its mirror server, the guide sends the
 * server info to the code service and shows the licensed address it gets back as a QR code, names
 * the network and the device in its header, and draws them on its step pictures (drawn as a device
 * draws them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class QrCastTest {

    @Test
    public void registeredReceiverGetsItsCastQrCode() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.app.startService(new Intent(start.app, StartupService.class));
        start.startRequestedServices().run(4000);

        try (LocalServer server = new LocalServer().answer("/v1/core/codeForScreen", 200,
                "{\"code\":200,\"message\":\"ok\",\"data\":{\"url\":\"http://qr.example/cast?license=L1\"}}")) {
            QrCodeGuideActivity guide = Robolectric.buildActivity(QrCodeGuideActivity.class).setup().get();
            String request = server.awaitRequest("/v1/core/codeForScreen", start, 5000);
            assertNotNull(request);
            assertTrue(request, request.contains("&sign=") && !request.endsWith("&sign="));
            start.run(1500);
            assertTrue(guide.ivQr.getDrawable() instanceof BitmapDrawable);
            // The header names the network and the device.
            assertEquals(NetworkNameHelper.INSTANCE.getNetworkName(NetworkUtils.getNetworkType(), start.app), guide.getTvTitle().getText().toString());
            assertEquals("DBD3X", guide.getTvSubtitle().getText().toString());
            assertTrue("network name drawn", drawnOn(guide.ivStepOne, R.drawable.icon_guide_border_single));
            assertTrue("device name drawn", drawnOn(guide.ivStepThree, R.drawable.icon_guide_border_checkbox));
        }
    }

    /** Whether the view shows the picture {@code res} with something drawn over it. */
    private static boolean drawnOn(ImageView view, int res) {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        Bitmap plain = BitmapFactory.decodeResource(view.getResources(), res);
        return shown.getWidth() == plain.getWidth() && !shown.sameAs(plain);
    }
}
