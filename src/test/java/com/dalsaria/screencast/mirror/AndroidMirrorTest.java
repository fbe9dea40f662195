package com.dalsaria.screencast.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;

import app.discovery.MirrorPlayerView;

import com.dalsaria.media.player.LeradmediaLibrary;
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.startup.MultiMirrorVideoActivity;
import com.dalsaria.screencast.startup.StartupService;

/**
 * Android phones on this machine's network mirror their screens with the vendor's protocol: they
 * find the receiver on mDNS, send the 17-byte handshake, and once the player starts they get the
 * start message and send H.264 frames, each behind a 17-byte frame header.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidMirrorTest {
    private static final byte[] START = {0x12, 0x34, 0x56, 0x70};
    private static final byte[] BYE = {0x12, 0x34, 0x56, 0x72};
    private static final byte[] SPS_PPS = {0, 0, 0, 1, 0x67, 0x42, (byte) 0xC0, 0x1F, 0, 0, 0, 1, 0x68, (byte) 0xCE, 0x3C, (byte) 0x80};
    private static final byte[] IDR = {0, 0, 0, 1, 0x65, (byte) 0x88, (byte) 0x84, 0x00, 0x33};
    private static final byte[] SLICE = {0, 0, 0, 1, 0x41, (byte) 0x9A, 0x02, 0x04};

    private ProgramStart start;

    @Test
    public void phoneMirrorsItsScreen() throws Exception {
        ServiceInfo receiver = startReceiver();
        assertEquals("DBD3X", receiver.getPropertyString("model"));
        assertEquals("100", receiver.getPropertyString("mV"));
        try (Socket phone = connect(receiver)) {
            ActivityController<MultiMirrorVideoActivity> screen = open(phone);
            MirrorPlayerView view = (MirrorPlayerView) screen.get().getGridLayout().getChildAt(0);
            LeradmediaLibrary decoder = play(view, phone);
            send(phone, SPS_PPS);
            send(phone, IDR);
            send(phone, SLICE);
            awaitFrames(decoder, 4);
            assertArrayEquals(Arrays.copyOfRange(SPS_PPS, 0, 8), decoder.frames.get(0));
            assertArrayEquals(Arrays.copyOfRange(SPS_PPS, 8, 16), decoder.frames.get(1));
            assertArrayEquals(IDR, decoder.frames.get(2));
            assertArrayEquals(SLICE, decoder.frames.get(3));

            phone.shutdownOutput();
            assertArrayEquals(BYE, read(phone.getInputStream(), 4));
            for (int i = 0; i < 20 && !screen.get().isFinishing(); i++) start.run(250);
            assertEquals(0, screen.get().getGridLayout().getChildCount());
            assertTrue("the last sender leaving closes the screen", screen.get().isFinishing());
        }
    }

    @Test
    public void secondPhoneGetsItsOwnView() throws Exception {
        ServiceInfo receiver = startReceiver();
        try (Socket first = connect(receiver); Socket second = connect(receiver)) {
            ActivityController<MultiMirrorVideoActivity> screen = open(first);
            second.getOutputStream().write(header(1, 0));
            Intent added = start.nextActivity();
            assertEquals(MultiMirrorVideoActivity.class.getName(), added.getComponent().getClassName());
            screen.newIntent(added);
            assertEquals(2, screen.get().getGridLayout().getChildCount());

            LeradmediaLibrary firstDecoder = play((MirrorPlayerView) screen.get().getGridLayout().getChildAt(0), first);
            LeradmediaLibrary secondDecoder = play((MirrorPlayerView) screen.get().getGridLayout().getChildAt(1), second);
            send(first, SPS_PPS);
            send(second, SPS_PPS);
            send(first, IDR);
            send(second, SLICE);
            awaitFrames(firstDecoder, 3);
            awaitFrames(secondDecoder, 3);
            assertArrayEquals(IDR, firstDecoder.frames.get(2));
            assertArrayEquals(SLICE, secondDecoder.frames.get(2));
        }
    }

    @Test
    public void headerOfAnotherCommandIsRefused() throws Exception {
        ServiceInfo receiver = startReceiver();
        try (Socket phone = connect(receiver)) {
            phone.getOutputStream().write(header(2, 0));
            assertEquals("the receiver closes the connection", -1, phone.getInputStream().read());
            start.startRequestedServices().run(1000);
            assertNull("no screen opens", shadowOf(start.app).getNextStartedActivity());
        }
    }

    @Test
    public void networkChangeAnnouncesTheReceiverAgain() throws Exception {
        // Services of earlier tests in this JVM are still listed; in a device's process there is one.
        DbNetworkBroadcastReceiver.Companion.getInstance().networkListeners.clear();
        ServiceInfo before = startReceiver();
        start.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        start.run(8000);
        ServiceInfo after = null;
        for (int i = 0; i < 3 && (after == null || after.getPort() == before.getPort()); i++) {
            after = ProgramStart.mdnsService("_db_cast_screen._tcp.local.", before.getName());
        }
        assertNotNull("announced again", after);
        assertNotEquals("on the restarted receiver's port", before.getPort(), after.getPort());
    }

    /** Starts the program under a device name of this run only and finds it as a phone does. */
    private ServiceInfo startReceiver() throws Exception {
        ShadowBuild.setModel("DBD3X");
        String name = "Mirror-" + UUID.randomUUID().toString().substring(0, 8);
        start = new ProgramStart();
        start.app.getSharedPreferences("screencast", 0).edit()
                .putBoolean("has_agreed", true).putString("device_name", name).commit();
        start.installProviders().startRequestedServices();
        StartupService service = start.service(StartupService.class);
        for (int i = 0; i < 80 && service.getMirrorState() != 1; i++) start.run(250);
        assertEquals("announced", 1, service.getMirrorState());
        ServiceInfo receiver = null;
        for (int i = 0; i < 3 && receiver == null; i++) receiver = ProgramStart.mdnsService("_db_cast_screen._tcp.local.", name);
        assertNotNull(name + " seen on mDNS", receiver);
        return receiver;
    }

    private static Socket connect(ServiceInfo receiver) throws IOException {
        Socket socket = new Socket(receiver.getInet4Addresses()[0], receiver.getPort());
        socket.setSoTimeout(10_000);
        return socket;
    }

    /** The phone's handshake; the screen the program opens for it. */
    private ActivityController<MultiMirrorVideoActivity> open(Socket phone) throws Exception {
        phone.getOutputStream().write(header(1, 0));
        Intent intent = start.nextActivity();
        assertEquals(MultiMirrorVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MultiMirrorVideoActivity.class, intent).setup();
    }

    /** Hands the view its surface; the player starts and the phone gets the start message. */
    private LeradmediaLibrary play(MirrorPlayerView view, Socket phone) throws Exception {
        ProgramStart.handSurface((View) view.renderView, 640, 360);
        assertArrayEquals(START, read(phone.getInputStream(), 4));
        for (int i = 0; i < 20 && (view.playController.playerSettings == null || view.playController.playerSettings.player == null); i++) {
            start.run(250);
        }
        return Shadow.extract(view.playController.playerSettings.player);
    }

    private void awaitFrames(LeradmediaLibrary decoder, int count) throws InterruptedException {
        for (int i = 0; i < 20 && decoder.frames.size() < count; i++) start.run(250);
        assertEquals(count, decoder.frames.size());
    }

    /** One H.264 access unit behind its frame header (1280x720, no rotation, H.264). */
    private static void send(Socket phone, byte[] frame) throws IOException {
        phone.getOutputStream().write(header(1, frame.length));
        phone.getOutputStream().write(frame);
        phone.getOutputStream().flush();
    }

    /** The 17-byte header: version, main command, sub command, rotation/width/height/codec, size. */
    private static byte[] header(int mainCmd, int size) {
        return ByteBuffer.allocate(17).put((byte) 0).putInt(mainCmd).putInt(0)
                .put(new byte[] {0, (byte) (1280 / 16), (byte) (720 / 16), 0}).putInt(size).array();
    }

    private static byte[] read(InputStream in, int length) throws IOException {
        return in.readNBytes(length);
    }
}
