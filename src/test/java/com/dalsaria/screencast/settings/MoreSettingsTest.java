package com.dalsaria.screencast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.common.config.AppConfig2;
import com.dalsaria.screencast.dlna.UpnpControlPoint;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;

import app.state.PlaybackState;
import device.DeviceIdStore;

import java.util.UUID;

import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDAServiceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

/**
 * More settings: the decode type picker lists its options and stores the chosen one, which the
 * next cast's player opens with; the latency picker stores On or Off; with the server's VIP rules
 * on, the AirPlay resolution picker keeps a guest at 720P and opens the VIP purchase screen for
 * 1080P.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {

    private static void pick(MoreSettingsActivity settings, ProgramStart start, int position) throws Exception {
        start.run(500);
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("SettingDialog");
        RecyclerView options = picker.requireView().findViewById(R.id.picker_recycler);
        options.findViewHolderForAdapterPosition(position).itemView.performClick();
        start.run(500);
    }

    /**
     * The decode type picked in more settings is stored, and the next DLNA cast's player opens
     * with it.
     */
    @Test
    public void pickedDecodeTypeIsTheOneTheNextDlnaCastOpensWith() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        String deviceId = "dlna-test-" + UUID.randomUUID();
        DeviceIdStore.getInstance(start.app).put(DeviceIdStore.KEY_DEVICE_ID, deviceId);
        UpnpControlPoint.startRenderer(start);
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        settings.binding.msivDecodeType.performClick();
        pick(settings, start, 2);
        assertEquals(3, AppConfig2.getDecodeType());

        try (UpnpControlPoint controlPoint = new UpnpControlPoint()) {
            RemoteService av = controlPoint.findRenderer(deviceId, start).findService(new UDAServiceType("AVTransport"));
            controlPoint.call(av, "SetAVTransportURI", "CurrentURI", "http://localhost:8080/movie.mp4", "CurrentURIMetaData", "");
            controlPoint.call(av, "Play", "Speed", "1");
            Intent video = start.nextActivity();
            assertEquals(VideoPlayerActivity2.class.getName(), video.getComponent().getClassName());
            VideoPlayerActivity2 player = Robolectric.buildActivity(VideoPlayerActivity2.class, video).setup().get();
            start.run(1000);
            assertEquals(3, player.videoPlayerView.getMediaPlayer().getDecodeType());
        }
    }

    /** The latency picker offers On and Off, and the picked one is stored and shown on its row. */
    @Test
    public void latencyPickerStoresTheChoice() throws Exception {
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices().run(1000);
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        settings.binding.msivLatency.performClick();
        pick(settings, start, 0);
        assertTrue(AppConfig2.isLowLatencyEnabled());
        assertEquals(settings.getString(R.string.settings_on), settings.binding.msivLatency.getInfoView().getText().toString());
    }

    /** With the server's VIP rules on, a guest stays at 720P and 1080P opens the VIP purchase screen. */
    @Test
    public void guestResolutionStaysAt720P() throws Exception {
        ShadowBuild.setModel("DBD3X");
        ProgramStart start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices().run(3000);
        MoreSettingsActivity settings = Robolectric.buildActivity(MoreSettingsActivity.class).setup().get();

        // The server's VIP rules are on, as its auth config turns them on.
        PlaybackState.enabledFlow.setValue(true);
        settings.binding.msivResolution.performClick();
        pick(settings, start, 0);
        assertEquals("720P", AppConfig2.resolution());
        assertEquals("com.dalsaria.screencast.vip.VipPurchaseActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
