package com.dalsaria.screencast.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dlna.ActionHandler;
import app.dlna.DlnaCallback;
import com.dalsaria.screencast.dlna.dmr.AVTransportService;
import com.dalsaria.screencast.dlna.dmr.GstMediaPlayers;
import com.dalsaria.screencast.dlna.dmr.JumpSupportList;

/** The renderer's rules: what a sender's metadata selects, and which URIs it refuses. */
@RunWith(RobolectricTestRunner.class)
public class RendererRulesTest {

    private static final UnsignedIntegerFourBytes ID = new UnsignedIntegerFourBytes(0);

    private final List<String> shown = new ArrayList<>();
    private AVTransportService transport;

    @Before
    public void setUp() {
        LastChange av = new LastChange(new AVTransportLastChangeParser());
        transport = new AVTransportService(av, new GstMediaPlayers(1, av, new LastChange(new RenderingControlLastChangeParser())));
        ActionHandler.getInstance().lastType = null;
        ActionHandler.getInstance().player = null;
        ActionHandler.getInstance().setCallback(new DlnaCallback() {
            @Override
            public void jumpThirdPartApp(String uriMetaData, URI uri, JumpSupportList.JumpConfig jumpConfig) {
                shown.add("app " + uri);
            }

            @Override
            public void playVideo(String uriMetaData, URI uri, JumpSupportList.JumpConfig jumpConfig) {
                shown.add("video " + uri + " " + uriMetaData);
            }

            @Override
            public void showImage(URI uri) {
                shown.add("image " + uri);
            }

            @Override
            public void playAudio(String uriMetaData, URI uri) {
                shown.add("audio " + uri + " " + uriMetaData);
            }
        });
    }

    private static String didl(String upnpClass) {
        return "<DIDL-Lite><item><dc:title>T</dc:title><upnp:class>" + upnpClass + "</upnp:class></item></DIDL-Lite>";
    }

    @Test
    public void metadataClassSelectsThePlayerAndIsPassedOn() throws Exception {
        // The metadata decides over the URL's look; nothing is asked of the network.
        transport.setAVTransportURI(ID, "http://localhost:1/a.jpg", didl("object.item.videoItem.movie"));
        transport.setAVTransportURI(ID, "http://localhost:1/b", didl("object.item.imageItem.photo"));
        transport.setAVTransportURI(ID, "http://localhost:1/c", didl("object.item.audioItem.musicTrack"));
        // Without metadata, a URL that is not http is played as a video.
        transport.setAVTransportURI(ID, "rtsp://localhost/d", null);
        assertEquals(List.of(
                "video http://localhost:1/a.jpg " + didl("object.item.videoItem.movie"),
                "image http://localhost:1/b",
                "audio http://localhost:1/c " + didl("object.item.audioItem.musicTrack"),
                "video rtsp://localhost/d null"), shown);
        assertEquals("STOPPED", transport.getTransportInfo(ID).getCurrentTransportState().getValue());
        assertEquals("rtsp://localhost/d", transport.getMediaInfo(ID).getCurrentURI());
    }

    @Test
    public void emptyOrMalformedUriIsRefusedWithInvalidArgs() {
        // Over SOAP an empty CurrentURI arrives as null.
        for (String uri : new String[]{null, "http://local host/a b.mp4"}) {
            try {
                transport.setAVTransportURI(ID, uri, didl("object.item.videoItem"));
                fail("accepted " + uri);
            } catch (AVTransportException e) {
                assertEquals(ErrorCode.INVALID_ARGS.getCode(), e.getErrorCode());
                assertTrue(e.getMessage(), e.getMessage().contains("CurrentURI can not be null or malformed"));
            }
        }
        try {
            transport.setAVTransportURI(new UnsignedIntegerFourBytes(5), "http://localhost/a.mp4", null);
            fail("accepted instance 5");
        } catch (AVTransportException e) {
            assertEquals(AVTransportErrorCode.INVALID_INSTANCE_ID.getCode(), e.getErrorCode());
        }
        assertEquals(List.of(), shown);
    }
}
