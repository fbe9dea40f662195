package app.dlna;

import com.dalsaria.screencast.dlna.dmr.JumpSupportList;

import java.net.URI;

/**
 * Where ActionHandler sends a cast item once it has classified it; uriMetaData is the DIDL-Lite
 * metadata the sender passed with SetAVTransportURI (may be null).
 */
public interface DlnaCallback {

    void jumpThirdPartApp(String uriMetaData, URI uri, JumpSupportList.JumpConfig jumpConfig);

    void playVideo(String uriMetaData, URI uri, JumpSupportList.JumpConfig jumpConfig);

    void showImage(URI uri);

    void playAudio(String uriMetaData, URI uri);
}
