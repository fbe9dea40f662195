package dlna;

import com.dalsaria.screencast.dlna.dmr.JumpSupportList;

import java.net.URI;

/**
 * What the DLNA renderer asks the app to show: a video, a third-party app jump, an audio track or
 * an image. name is the DIDL-Lite metadata the sender passed (empty when there is none); the
 * player reads the title and the other tags from it.
 */
public interface DlnaPlayCallback {

    void goToVideo(String name, URI uri, JumpSupportList.JumpConfig config);

    void goToApp(String name, URI uri, JumpSupportList.JumpConfig config);

    void goToAudio(String name, URI uri);

    void goToImage(URI uri);
}
