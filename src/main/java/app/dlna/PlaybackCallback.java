/*
 * Declares the calls a playback handler receives for a media URI: set a jump or a URI, play a
 * jump, or stop.
 */
package app.dlna;

import com.dalsaria.screencast.dlna.dmr.JumpSupportList;

import java.net.URI;

public interface PlaybackCallback {

    void setPlaybackJump(String jumpType, URI mediaUri, JumpSupportList.JumpConfig jumpConfig);

    void setPlaybackUri(String jumpType, URI mediaUri);

    void stopPlayback(URI mediaUri);

    void playJump(String jumpType, URI mediaUri, JumpSupportList.JumpConfig jumpConfig);
}
