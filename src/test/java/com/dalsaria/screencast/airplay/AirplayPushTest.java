package com.dalsaria.screencast.airplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import com.dalsaria.media.player.LeradmediaLibrary;
import com.dalsaria.media.player.RalrerixPlayer;
import com.dalsaria.screencast.LocalServer;
import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;
import com.dalsaria.screencast.startup.StartupService;

/**
 * An iPhone on this machine's network pushes a video to the AirPlay receiver the program
 * announces: the player opens with the URL, which reaches the decoder; pause, resume and seek
 * reach it, and closing the reverse connection ends the playback.
 */
@RunWith(RobolectricTestRunner.class)
public class AirplayPushTest {
    private static final String VIDEO = "http://media.example/movie.m3u8";
    private static final String SESSION = "4F7A2D9C-1B35-4E0A-9D62-3C1F0B7E5A18";
    private static final String ITEM = "E1B9C7D3-6A2F-4B58-8C0E-7D4A1F2B3C95";

    private ProgramStart start;

    @Test
    public void iPhonePushesAVideo() throws Exception {
        ShadowBuild.setModel("DBD3X");
        start = new ProgramStart();
        // A device name of this run only, so no receiver of another run answers.
        String name = "AirPlay-" + UUID.randomUUID().toString().substring(0, 8);
        start.app.getSharedPreferences("screencast", 0).edit()
                .putBoolean("has_agreed", true).putString("device_name", name).commit();
        start.installProviders().startRequestedServices();
        StartupService service = start.service(StartupService.class);
        for (int i = 0; i < 40 && service.getAirplayState() != 1; i++) start.run(250);
        assertEquals(1, service.getAirplayState());

        ServiceInfo airplay = null;
        for (int i = 0; i < 3 && airplay == null; i++) airplay = ProgramStart.mdnsService("_airplay._tcp.local.", name);
        assertNotNull("_airplay._tcp announced", airplay);
        String host = airplay.getInet4Addresses()[0].getHostAddress();
        try (LocalServer media = new LocalServer().answer("/movie.m3u8", 200,
                "#EXTM3U\n#EXTINF:60.0,\nseg0.ts\n#EXTINF:60.0,\nseg1.ts\n#EXT-X-ENDLIST\n");
             Socket commands = new Socket(host, airplay.getPort()); Socket reverse = new Socket(host, airplay.getPort())) {
            String info = exchange(commands, "GET /server-info", null);
            assertTrue(info, info.startsWith("HTTP/1.1 200") && info.contains("<key>deviceid</key>"));
            assertTrue(exchange(reverse, "POST /reverse", null).startsWith("HTTP/1.1 101"));

            NSDictionary play = new NSDictionary();
            play.put("Content-Location", VIDEO);
            play.put("Start-Position-Seconds", 12.0);
            play.put("uuid", ITEM);
            exchange(commands, "POST /play", BinaryPropertyListWriter.writeToArray(play));
            Intent intent = start.nextActivity();
            assertEquals(VideoPlayerActivity2.class.getName(), intent.getComponent().getClassName());
            assertEquals(VIDEO, intent.getStringExtra("URL"));
            assertTrue(intent.getBooleanExtra("airplay", false));
            VideoPlayerActivity2 player = Robolectric.buildActivity(VideoPlayerActivity2.class, intent).setup().get();
            // The player view comes once the splash ad's request has ended.
            for (int i = 0; i < 20 && player.videoPlayerView == null; i++) start.run(250);
            ProgramStart.handSurface(player.videoPlayerView.mediaPlayer, 960, 540);
            LeradmediaLibrary decoder = LeradmediaLibrary.players.get(LeradmediaLibrary.players.size() - 1);
            awaitState(decoder, RalrerixPlayer.PLAYER_STATE_PLAYING);
            assertEquals(VIDEO, decoder.source);
            for (int i = 0; i < 20 && decoder.position == 0; i++) start.run(250);
            assertEquals("playing starts at the start position", 12_000L, decoder.position);

            exchange(commands, "POST /rate?value=0.000000", null);
            awaitState(decoder, RalrerixPlayer.PLAYER_STATE_PAUSED);
            // The receiver tells the sender over the reverse connection.
            reverse.setSoTimeout(5000);
            String event;
            do event = read(reverse.getInputStream()); while (!event.contains("<string>paused</string>"));
            assertTrue(event, event.startsWith("POST /event"));
            exchange(commands, "POST /rate?value=1.000000", null);
            awaitState(decoder, RalrerixPlayer.PLAYER_STATE_PLAYING);

            // A seek for another video of the session is not taken; the session's own is.
            NSDictionary other = new NSDictionary();
            other.put("uuid", "another");
            exchange(commands, "POST /scrub?position=20.000000", BinaryPropertyListWriter.writeToArray(other));
            start.run(1000);
            assertEquals(12_000L, decoder.position);
            NSDictionary same = new NSDictionary();
            same.put("uuid", ITEM);
            exchange(commands, "POST /scrub?position=30.000000", BinaryPropertyListWriter.writeToArray(same));
            for (int i = 0; i < 20 && decoder.position == 12_000L; i++) start.run(250);
            assertEquals(30_000L, decoder.position);

            // A connection that comes and goes beside the session's own leaves the session open.
            try (Socket probe = new Socket(host, airplay.getPort())) {
                assertTrue(exchange(probe, "GET /server-info", null).startsWith("HTTP/1.1 200"));
            }
            start.run(1000);
            assertFalse(player.isFinishing());

            reverse.close();
            for (int i = 0; i < 20 && !player.isFinishing(); i++) start.run(250);
            assertTrue("closing the reverse connection stops the player", player.isFinishing());
        }
    }

    private void awaitState(LeradmediaLibrary decoder, int state) throws InterruptedException {
        for (int i = 0; i < 20 && decoder.state != state; i++) start.run(250);
        assertEquals(state, decoder.state);
    }

    /** Sends one request as the iPhone does on its connection and reads the whole reply. */
    private static String exchange(Socket socket, String request, byte[] body) throws IOException {
        OutputStream out = socket.getOutputStream();
        String head = request + " HTTP/1.1\r\nX-Apple-Session-ID: " + SESSION + "\r\nUser-Agent: AirPlay/550.10\r\n"
                + (body == null ? "Content-Length: 0\r\n" : "Content-Type: application/x-apple-binary-plist\r\nContent-Length: " + body.length + "\r\n")
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (body != null) out.write(body);
        out.flush();
        return read(socket.getInputStream());
    }

    /** One HTTP message (a reply, or a request on the reverse connection) with its body. */
    private static String read(InputStream in) throws IOException {
        StringBuilder reply = new StringBuilder();
        int length = 0;
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            reply.append(line).append('\n');
            if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
        }
        byte[] content = in.readNBytes(length);
        return reply.append('\n').append(new String(content, StandardCharsets.UTF_8)).toString();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) throw new IOException("connection closed");
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.US_ASCII);
    }
}
