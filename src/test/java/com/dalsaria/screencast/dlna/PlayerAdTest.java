package com.dalsaria.screencast.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDAServiceType;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;

import ad.image.ImageAdView;
import device.DeviceIdStore;
import imagecache.CacheRegistry;

/**
 * The splash ad before the player of a DLNA cast: the ad server (the local server) answers the
 * player's request for the splash position, and the ad is shown before the player opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAdTest {

    private static final String AD_PATH = "/dbGold/v1/liveReveal.do";
    private static final String VIDEO = "http://localhost:8080/movie.mp4";

    private ProgramStart start;
    private UpnpControlPoint controlPoint;
    private ActivityController<VideoPlayerActivity2> playerController;
    private RemoteService av;
    private final LocalServer server;

    public PlayerAdTest() throws Exception {
        server = new LocalServer();
    }

    @After
    public void tearDown() {
        if (controlPoint != null) controlPoint.close();
        server.close();
    }

    @Test
    public void imageAdIsShownForItsTimeBeforeThePlayer() throws Exception {
        Bitmap image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        server.answer("/ads/splash.png", 200, png.toByteArray());
        server.answer(AD_PATH, 200, ad(3, "http://ads.example/ads/splash.png"));

        VideoPlayerActivity2 player = openPlayer();
        ImageAdView adView = null;
        for (int i = 0; i < 20 && adView == null; i++) {
            start.run(250);
            adView = find((ViewGroup) player.findViewById(android.R.id.content));
        }
        assertNotNull("the ad is shown", adView);
        assertNotNull(server.awaitRequest("/ads/splash.png", start, 0));
        Bitmap shown = ((BitmapDrawable) adView.getAdImageView().getDrawable()).getBitmap();
        assertEquals(64, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(10, 10));
        // The image is kept in the ad image cache.
        assertNotNull(CacheRegistry.getInstance().diskCache.get("http://ads.example/ads/splash.png"));
        // The player waits for the ad's time.
        start.run(1500);
        assertNull(player.videoPlayerView);
        assertNotNull(find((ViewGroup) player.findViewById(android.R.id.content)));
        // A video cast during the ad is the one that plays after it.
        playerController.newIntent(new Intent(player.getIntent()).putExtra("URL", VIDEO + "?next"));
        for (int i = 0; i < 12 && player.videoPlayerView == null; i++) start.run(250);
        assertNotNull("the player opens after the ad", player.videoPlayerView);
        assertEquals(VIDEO + "?next", player.videoPlayerView.getUrl());
        assertNull(find((ViewGroup) player.findViewById(android.R.id.content)));
    }

    @Test
    public void withNoAdOrABrokenAdFileThePlayerOpensAtOnce() throws Exception {
        // The ad server has no ad for the position.
        server.answer(AD_PATH, 200, "{\"code\":200}");
        VideoPlayerActivity2 player = openPlayer();
        start.run(500);
        assertNotNull(server.awaitRequest(AD_PATH, start, 0));
        assertNotNull(player.videoPlayerView);

        // An ad whose file is no image is skipped.
        server.answer("/ads/broken.png", 200, "not an image");
        server.answer(AD_PATH, 200, ad(5, "http://ads.example/ads/broken.png"));
        player = Robolectric.buildActivity(VideoPlayerActivity2.class, cast()).setup().get();
        for (int i = 0; i < 8 && player.videoPlayerView == null; i++) start.run(250);
        assertNotNull(server.awaitRequest("/ads/broken.png", start, 0));
        assertNotNull(player.videoPlayerView);
        assertNull(find((ViewGroup) player.findViewById(android.R.id.content)));

        // A video ad without a file URL is skipped too.
        server.answer(AD_PATH, 200, ad(5, "").replace("\"adtype\":1", "\"adtype\":2"));
        player = Robolectric.buildActivity(VideoPlayerActivity2.class, cast()).setup().get();
        for (int i = 0; i < 8 && player.videoPlayerView == null; i++) start.run(250);
        assertNotNull(player.videoPlayerView);
    }

    /** A splash image ad of the ad server, shown for {@code seconds}. */
    private static String ad(int seconds, String image) {
        return "{\"code\":200,\"adkey\":\"k1\",\"ad\":{\"adid\":7,\"adsign\":\"\",\"adfrom\":1,\"seconds\":" + seconds
                + ",\"clickable\":0,\"clickparams\":\"\",\"isfullscreen\":1,\"isshowad\":1,\"skiptime\":0,"
                + "\"url\":\"\",\"adtype\":1,\"adposition\":1,\"content\":{\"originalurl\":\"" + image + "\"}}}";
    }

    private static ImageAdView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageAdView) return (ImageAdView) child;
        }
        return null;
    }

    /** Starts the program, finds its renderer and casts a video; the player activity is opened. */
    private VideoPlayerActivity2 openPlayer() throws Exception {
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        String deviceId = "ad-test-" + UUID.randomUUID();
        DeviceIdStore.getInstance(start.app).put(DeviceIdStore.KEY_DEVICE_ID, deviceId);
        UpnpControlPoint.startRenderer(start);

        controlPoint = new UpnpControlPoint();
        av = controlPoint.findRenderer(deviceId, start).findService(new UDAServiceType("AVTransport"));
        playerController = Robolectric.buildActivity(VideoPlayerActivity2.class, cast()).setup();
        return playerController.get();
    }

    /** Casts the video; the intent of the player that the program starts. */
    private Intent cast() throws Exception {
        controlPoint.call(av, "SetAVTransportURI", "CurrentURI", VIDEO, "CurrentURIMetaData", "");
        controlPoint.call(av, "Play", "Speed", "1");
        for (int i = 0; i < 20; i++) {
            start.startRequestedServices().run(250);
            Intent started = shadowOf(start.app).getNextStartedActivity();
            if (started != null) {
                assertEquals(VideoPlayerActivity2.class.getName(), started.getComponent().getClassName());
                return started;
            }
        }
        throw new AssertionError("no player started");
    }
}
