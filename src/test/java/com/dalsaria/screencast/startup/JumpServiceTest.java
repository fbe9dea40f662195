package com.dalsaria.screencast.startup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity;
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;

/** JumpService routes each play_type to its player activity. */
@RunWith(RobolectricTestRunner.class)
public class JumpServiceTest {

    private Intent route(Intent command) {
        JumpService service = Robolectric.buildService(JumpService.class, command).create().get();
        service.onStartCommand(command, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent play(String type) {
        return new Intent(RuntimeEnvironment.getApplication(), JumpService.class).putExtra("play_type", type);
    }

    @Test
    public void eachPlayTypeStartsItsPlayer() {
        Intent video = route(play("video").putExtra("play_url", "http://localhost/a.mp4").putExtra("play_uri_metadata", "<DIDL-Lite/>"));
        assertEquals(VideoPlayerActivity2.class.getName(), video.getComponent().getClassName());
        assertEquals("http://localhost/a.mp4", video.getStringExtra("URL"));

        Intent audio = route(play("audio").putExtra("play_url", "http://localhost/a.mp3"));
        assertEquals(VideoPlayerActivity2.class.getName(), audio.getComponent().getClassName());

        Intent image = route(play("image").putExtra("play_url", "http://localhost/a.jpg"));
        assertEquals(ImagePlayerActivity.class.getName(), image.getComponent().getClassName());

        Intent mirror = route(play("airplay").putExtra("play_info", PlayInfo.create(1, 0)));
        assertEquals(MirrorVideoActivity.class.getName(), mirror.getComponent().getClassName());

        Intent dual = route(play("record").putExtra("play_info", PlayInfo.create(2, 1)));
        assertEquals(MultiMirrorVideoActivity.class.getName(), dual.getComponent().getClassName());
    }

    @Test
    public void aCommandWithoutItsUrlStartsNothing() {
        assertEquals(null, route(play("video")));
        assertEquals(null, route(play("airplay")));
    }
}
