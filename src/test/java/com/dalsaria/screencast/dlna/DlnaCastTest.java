package com.dalsaria.screencast.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDAServiceType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;
import com.dalsaria.screencast.player.MediaSurfaceView;
import com.dalsaria.screencast.player.SystemVideoPlayer;
import com.dalsaria.screencast.startup.StartupService;

import device.DeviceIdStore;
import logging.Logger;

/**
 * A UPnP control point on this machine's network finds the program's MediaRenderer and casts to
 * it: the player activities open, and transport and volume commands reach the player.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaCastTest {

    private static final String VIDEO = "http://localhost:8080/movie.mp4";
    private static final String VIDEO_DIDL = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
            + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Big Movie</dc:title>"
            + "<upnp:class>object.item.videoItem</upnp:class><res>" + VIDEO + "</res></item></DIDL-Lite>";
    private static final String IMAGE = "http://localhost:8080/photo.jpg";
    private static final String IMAGE_DIDL = VIDEO_DIDL.replace("object.item.videoItem", "object.item.imageItem")
            .replace(VIDEO, IMAGE);

    private ProgramStart start;
    private UpnpControlPoint controlPoint;

    @Test
    public void controlPointCastsToThePlayer() throws Exception {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        // A device id of this run only, so the renderer's UDN is not the one of another run on
        // the network.
        String deviceId = "dlna-test-" + UUID.randomUUID();
        DeviceIdStore.getInstance(start.app).put(DeviceIdStore.KEY_DEVICE_ID, deviceId);
        StartupService service = UpnpControlPoint.startRenderer(start);
        assertEquals(1, service.getDlnaState());

        controlPoint = new UpnpControlPoint();
        try {
            RemoteDevice renderer = controlPoint.findRenderer(deviceId, start);
            assertEquals("DBD3X", renderer.getDetails().getFriendlyName());
            assertEquals("urn:schemas-upnp-org:device:MediaRenderer:1", renderer.getType().toString());
            RemoteService av = renderer.findService(new UDAServiceType("AVTransport"));
            RemoteService rc = renderer.findService(new UDAServiceType("RenderingControl"));

            // An image opens the image player.
            controlPoint.call(av, "SetAVTransportURI", "CurrentURI", IMAGE, "CurrentURIMetaData", IMAGE_DIDL);
            Intent image = start.nextActivity();
            assertEquals(ImagePlayerActivity.class.getName(), image.getComponent().getClassName());
            assertEquals(IMAGE, image.getStringExtra("URL"));

            // A video with its metadata opens the video player.
            controlPoint.call(av, "SetAVTransportURI", "CurrentURI", VIDEO, "CurrentURIMetaData", VIDEO_DIDL);
            controlPoint.call(av, "Play", "Speed", "1");
            Intent video = start.nextActivity();
            assertEquals(VideoPlayerActivity2.class.getName(), video.getComponent().getClassName());
            assertEquals(VIDEO, video.getStringExtra("URL"));
            assertEquals(VIDEO_DIDL, video.getStringExtra("MetaData"));
            ActivityController<VideoPlayerActivity2> controller = Robolectric.buildActivity(VideoPlayerActivity2.class, video).setup();
            VideoPlayerActivity2 player = controller.get();
            start.run(1000);
            assertNotNull(player.videoPlayerView);

            // The player reports its state; the renderer answers with it.
            player.videoPlayerView.onStateChanged(2, 3);
            player.videoPlayerView.getMediaPlayerStateListener().onProgress(600_000);
            player.videoPlayerView.getMediaPlayerStateListener().onSeek(65_000);
            assertEquals("PLAYING", controlPoint.call(av, "GetTransportInfo").getOutput("CurrentTransportState").toString());
            ActionInvocation<?> position = controlPoint.call(av, "GetPositionInfo");
            assertEquals(ModelUtil.toTimeString(65), position.getOutput("RelTime").toString());
            assertEquals(ModelUtil.toTimeString(600), position.getOutput("TrackDuration").toString());
            player.videoPlayerView.onStateChanged(3, 4);
            assertEquals("PAUSED_PLAYBACK", controlPoint.call(av, "GetTransportInfo").getOutput("CurrentTransportState").toString());

            // Commands reach the player.
            controlPoint.call(av, "Seek", "Unit", "REL_TIME", "Target", "0:01:30");
            start.run(250);
            assertEquals(90_000L, player.videoPlayerView.getPendingSeekPosition());
            // The left arrow seeks back a step, and from the start no further than 0.
            player.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
            player.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
            assertEquals(Math.max(0L, player.videoPlayerView.getCurrentPosition() - 10_000L),
                    player.videoPlayerView.getPendingSeekPosition());
            Logger.setEnabled(true);
            controlPoint.call(av, "Pause");
            start.run(250);
            assertTrue(playerLog().contains("pause: "));
            controlPoint.call(av, "Play", "Speed", "1");
            start.run(250);
            assertTrue(playerLog().contains("start: "));
            Logger.setEnabled(false);
            controlPoint.call(rc, "SetVolume", "Channel", "Master", "DesiredVolume", "40");
            AudioManager audio = (AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE);
            assertEquals((int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.4),
                    audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            assertEquals("40", controlPoint.call(rc, "GetVolume", "Channel", "Master").getOutput("CurrentVolume").toString());
            // An error of the next video is shown even when the last video had the same one.
            player.onError(-1002);
            controlPoint.call(av, "SetAVTransportURI", "CurrentURI", VIDEO + "?next", "CurrentURIMetaData", "");
            controlPoint.call(av, "Play", "Speed", "1");
            controller.newIntent(start.nextActivity());
            int toasts = ShadowToast.shownToastCount();
            player.onError(-1002);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            controlPoint.call(av, "Stop");
            start.run(250);
            assertTrue(player.isFinishing());

            // An empty URI is refused with the code's error, 402 Invalid Args.
            ActionInvocation<?> empty = controlPoint.invoke(av, "SetAVTransportURI", "CurrentURI", "", "CurrentURIMetaData", "");
            assertEquals(402, empty.getFailure().getErrorCode());
        } finally {
            Logger.setEnabled(false);
            controlPoint.close();
        }
    }

    @Test
    public void seekWhilePausedStaysPaused() {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // The view plays from the player's onPrepared, and the player then reports playing.
        MediaSurfaceView view = new MediaSurfaceView(app);
        MediaSurfaceView.setSource(view, VIDEO, 4, null);
        ProgramStart.handSurface(view, 960, 540);
        shadowOf(Looper.getMainLooper()).idle();
        SystemVideoPlayer player = (SystemVideoPlayer) view.getBackend();
        assertEquals(3, player.getCurrentState());
        player.pause(true);
        player.seek(30_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, player.getCurrentState());
        player.pause(false);
        player.seek(60_000);
        player.seek(70_000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, player.getCurrentState());
    }

    /** What the video player view logged since the last call. */
    private static List<String> playerLog() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VideoPlayerView")) lines.add(item.msg);
        ShadowLog.clear();
        return lines;
    }
}
