package com.dalsaria.screencast.airplay;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;

import app.discovery.MirrorPlayerView;

import com.dalsaria.media.player.LeradmediaLibrary;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.Frame;
import com.dalsaria.screencast.mirror_common.entity.VideoDelayFrameQueue;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.startup.MirrorVideoActivity;
import com.dalsaria.screencast.startup.StartupService;

/**
 * AirPlay mirroring from the start: the native RAOP server's calls into Java, made here in the
 * library's place, open the mirror player with the stream's play info, and the H.264 frames
 * reach the decoder; the end of the stream closes the player. An audio stream plays its PCM and
 * shows its song information.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayMirrorTest {
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x41, (byte) 0x9A, 0x02, 0x04};

    private ProgramStart start;

    /** Starts the program until its AirPlay receiver runs; the RAOP server the library calls into. */
    private RaopAcceptServer startReceiver() throws Exception {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices();
        StartupService service = start.service(StartupService.class);
        for (int i = 0; i < 40 && service.getAirplayState() != 1; i++) start.run(250);
        assertEquals(1, service.getAirplayState());
        return RaopAcceptServer.getInstance();
    }

    @Test
    public void mirroredScreenReachesTheDecoder() throws Exception {
        RaopAcceptServer raop = startReceiver();
        assertTrue(((String) library(raop, "getParameter", 1)).length() > 0);
        library(raop, "onStartRecvData", 0);
        library(raop, "onVideoSizeChanged", 1280, 720);
        Intent intent = start.nextActivity();
        assertEquals(MirrorVideoActivity.class.getName(), intent.getComponent().getClassName());
        PlayInfo info = intent.getParcelableExtra("play_info");
        assertEquals(1280, info.getVideoWidth());
        assertEquals(720, info.getVideoHeight());

        MirrorVideoActivity player = Robolectric.buildActivity(MirrorVideoActivity.class, intent).setup().get();
        MirrorPlayerView view = (MirrorPlayerView) player.getPlayerContainer().getChildAt(0);
        int players = LeradmediaLibrary.players.size();
        ProgramStart.handSurface((View) view.renderView, 1280, 720);
        for (int i = 0; i < 20 && LeradmediaLibrary.players.size() == players; i++) start.run(250);
        LeradmediaLibrary decoder = LeradmediaLibrary.players.get(LeradmediaLibrary.players.size() - 1);

        library(raop, "onAudioStart");
        library(raop, "onRecvAudioData", new byte[] {1, 2, 3, 4}, 44100, 44100L);
        library(raop, "onRecvVideoData", SPS_PPS, 0, 0L, 0L);
        library(raop, "onRecvVideoData", IDR, 0, 33_000L, 33_000L);
        library(raop, "onRecvVideoData", SLICE, 0, 66_000L, 66_000L);
        library(raop, "onAudioStop");
        start.run(500);
        List<Boolean> audio = new ArrayList<>();
        for (Intent sent : shadowOf(start.app).getBroadcastIntents()) {
            if ("dalsaria.intent.action.PROJECTION_HAVE_AUDIO_STREAM".equals(sent.getAction())) {
                audio.add(sent.getBooleanExtra("have_audio_stream", false));
            }
        }
        assertEquals(List.of(true, false), audio);
        for (int i = 0; i < 20 && decoder.frames.size() < 4; i++) start.run(250);
        List<byte[]> frames = decoder.frames;
        assertEquals(4, frames.size());
        assertArrayEquals(Arrays.copyOfRange(SPS_PPS, 0, 8), frames.get(0));
        assertArrayEquals(Arrays.copyOfRange(SPS_PPS, 8, 16), frames.get(1));
        assertArrayEquals(IDR, frames.get(2));
        assertArrayEquals(SLICE, frames.get(3));

        library(raop, "onStopRecvData");
        for (int i = 0; i < 20 && !player.isFinishing(); i++) start.run(250);
        assertTrue("the end of the stream closes the player", player.isFinishing());
    }

    @Test
    public void aFullFrameQueueKeepsItsNewestKeyFrame() {
        // A key frame every 10 frames; the decoder takes two, then falls behind until the queue
        // trims itself.
        VideoDelayFrameQueue queue = new VideoDelayFrameQueue();
        queue.start();
        for (int pts = 0; pts < 136; pts++) {
            Frame frame = new Frame(pts % 10 == 0 ? Frame.TYPE_KEY_FRAME : Frame.TYPE_NORMAL_FRAME, new byte[1]);
            frame.setPts(pts);
            queue.put(frame);
            if (pts == 131) {
                queue.take();
                queue.take();
            }
        }
        assertEquals(130, queue.take().getPts());
    }

    /**
     * Music from an iPhone: the PCM of its audio stream reaches the audio output, and the song
     * information it sends (DMAP tags) is shown on the mirror screen; without any of the tags the
     * screen shows the plain music title.
     */
    @Test
    public void songInformationOfAnAudioStreamIsShown() throws Exception {
        RaopAcceptServer raop = startReceiver();
        List<byte[]> played = new CopyOnWriteArrayList<>();
        ShadowAudioTrack.OnAudioDataWrittenListener output = (track, data, format) -> played.add(data.clone());
        ShadowAudioTrack.addAudioDataListener(output);
        try {
            library(raop, "onStartRecvData", 0);
            Intent intent = start.nextActivity();
            MirrorVideoActivity player = Robolectric.buildActivity(MirrorVideoActivity.class, intent).setup().get();
            MirrorPlayerView view = (MirrorPlayerView) player.getPlayerContainer().getChildAt(0);
            ProgramStart.handSurface((View) view.renderView, 1280, 720);
            start.run(1000);

            library(raop, "onAudioStart");
            byte[] pcm = {10, 20, 30, 40, 50, 60, 70, 80};
            library(raop, "onRecvAudioData", pcm, 44100, 0L);
            library(raop, "setAudioMetadata", (Object) dmap("mlit", dmap("minm", "Yellow".getBytes(UTF_8),
                    "asar", "Coldplay".getBytes(UTF_8), "asal", "Parachutes".getBytes(UTF_8))));
            for (int i = 0; i < 20 && played.stream().noneMatch(d -> Arrays.equals(d, pcm)); i++) start.run(250);
            assertTrue("the PCM reaches the audio output", played.stream().anyMatch(d -> Arrays.equals(d, pcm)));
            assertEquals("Yellow / Coldplay / Parachutes", player.tvMusicTitle.getText().toString());

            library(raop, "setAudioMetadata", (Object) dmap("asgn", "Pop".getBytes(UTF_8)));
            start.run(500);
            assertEquals(player.getString(R.string.dialog_message_music_detail_title), player.tvMusicTitle.getText().toString());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(output);
        }
    }

    /** DMAP items: each tag, its 4-byte big-endian length, its value. */
    private static byte[] dmap(Object... tagsAndValues) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            byte[] value = (byte[]) tagsAndValues[i + 1];
            out.writeBytes(((String) tagsAndValues[i]).getBytes(UTF_8));
            out.writeBytes(ByteBuffer.allocate(4).putInt(value.length).array());
            out.writeBytes(value);
        }
        return out.toByteArray();
    }

    /** Calls a method of the server as the native library does through JNI. */
    private static Object library(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
