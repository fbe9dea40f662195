package com.dalsaria.screencast.airplay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import app.discovery.MirrorPlayerView;

import com.dalsaria.media.player.LeradmediaLibrary;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.startup.MirrorVideoActivity;
import com.dalsaria.screencast.startup.StartupService;

/**
 * AirPlay mirroring from the start: the native RAOP server's calls into Java, made here in the
 * library's place, open the mirror player with the stream's play info, and the H.264 frames
 * reach the decoder; the end of the stream closes the player.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayMirrorTest {
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x41, (byte) 0x9A, 0x02, 0x04};

    private ProgramStart start;

    @Test
    public void mirroredScreenReachesTheDecoder() throws Exception {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit().putBoolean("has_agreed", true).commit();
        start.installProviders().startRequestedServices();
        StartupService service = start.service(StartupService.class);
        for (int i = 0; i < 40 && service.getAirplayState() != 1; i++) start.run(250);
        assertEquals(1, service.getAirplayState());

        RaopAcceptServer raop = RaopAcceptServer.getInstance();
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
