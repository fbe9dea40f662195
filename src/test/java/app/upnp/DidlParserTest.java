package app.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The DIDL-Lite metadata that a DLNA sender hands with SetAVTransportURI. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DidlParserTest {

    private static final String DIDL = "<DIDL-Lite><item id=\"1\"><dc:title>Holiday clip</dc:title>"
            + "<upnp:artist>Ann</upnp:artist><upnp:class>object.item.videoItem</upnp:class></item></DIDL-Lite>";

    @Test
    public void extractsTagsFromMetadata() {
        assertEquals("Holiday clip", DidlParser.INSTANCE.extractTag(DIDL, DidlParser.TITLE_TAG));
        assertEquals("Ann", DidlParser.INSTANCE.extractTag(DIDL, DidlParser.ARTIST_TAG));
    }

    @Test
    public void absentTagOrEmptyMetadataGivesNull() {
        assertNull(DidlParser.INSTANCE.extractTag(DIDL, DidlParser.ALBUM_TAG));
        assertNull(DidlParser.INSTANCE.extractTag("", DidlParser.TITLE_TAG));
        assertNull(DidlParser.INSTANCE.extractTag(DIDL, null));
    }

    @Test
    public void decodesNumericCharacterReferences() {
        assertEquals("Hi", DidlParser.INSTANCE.decodeHtmlEntities("&#72;&#105;"));
        assertEquals("plain", DidlParser.INSTANCE.decodeHtmlEntities("plain"));
        assertEquals("Tom & Jerry", DidlParser.INSTANCE.decodeHtmlEntities("Tom &#38; Jerry"));
        assertNull(DidlParser.INSTANCE.decodeHtmlEntities("&#;"));
    }
}
