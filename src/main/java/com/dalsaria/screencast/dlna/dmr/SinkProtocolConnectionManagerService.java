/*
 * Advertises the media types this renderer accepts as a sink by filling the sinkProtocolInfo list
 * inherited from jupnp's ConnectionManagerService, which the service reports to control points.
 * All the work happens once, in the constructor: each MIME-style string goes through c_2.a, the
 * result is parsed into a ProtocolInfo, and that is appended in source order. The source side of
 * the service is left as the superclass built it.
 */
package com.dalsaria.screencast.dlna.dmr;

import org.jupnp.support.connectionmanager.ConnectionManagerService;
import org.jupnp.support.model.ProtocolInfo;
import org.seamless.util.c_2;

/**
 * Only the sink list is customized here; connection handling and the GetProtocolInfo action come
 * unchanged from the superclass.
 */
public final class SinkProtocolConnectionManagerService extends ConnectionManagerService {
    /**
     * The implicit super() call runs first and creates sinkProtocolInfo, so the field can be
     * appended to directly. The 138 add calls that follow store and report their entries in the
     * order written.
     */
    public SinkProtocolConnectionManagerService() {
        // Each ProtocolInfo(String) parses its argument as a four-part protocol info string.
        // Nothing here catches a parse failure, so one bad entry makes construction of the whole
        // service fail; new entries should go through c_2.a like their neighbors. Seven
        // still-image types come first.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/jpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/png")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/gif")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/bmp")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/pjpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/tiff")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("image/x-ms-bmp")));
        // First video group, with twelve types. Several of them (video/3gpp, video/mp4, video/avi,
        // video/flv and video/quicktime) are added again in the longer video group below, and add
        // does not check for duplicates, so each of those appears twice.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/3gpp")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mp4")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/3gp2")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/avi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/flv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mpeg")));
        // Matroska is listed under two names here. Both names come back again later, so, counting
        // video/mkv, five entries name it.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-mkv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-matroska")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/msvideo")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/quicktime")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-msvideo")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-ms-wmv")));
        // First audio group, with ten types. audio/aac, audio/ogg, audio/mpeg, audio/midi,
        // audio/x-midi, audio/x-wav and audio/x-ms-wma reappear in the final audio group as
        // separate entries.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/aac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/3gpp")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/amr")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/ogg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/midi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-midi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-mid")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-wav")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ms-wma")));
        // Second and longest video group, with 57 types, opening with video/m3u8. Nothing in this
        // constructor normalizes or merges the strings, so each spelling variant becomes its own
        // entry.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/m3u8")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/ogm")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/hlv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/wtv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-rmvb")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/rmvb")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-rm")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/rm")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-nerodigital-ps")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/wt")));
        // Repeats of types from the first video group start here; they lengthen the list but add
        // no new type.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-matroska")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mkv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-mkv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-xvid")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/xvid")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-divx")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/divx")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-motion-jpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-swf")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-sgi-movie")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-pn-realvideo")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-pn-realaudio")));
        // The upper-case subtype is kept exactly as written; no case folding happens in this
        // constructor.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/MP2T")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mpeg2")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-mp4")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-m4v")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-flv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/x-dv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/wmv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/webm")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/vnd.objectvideo")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/unknown")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/swf")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/quicktime")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mpg4")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mpeg3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mp4v-es")));
        // video/mp4, video/flv, video/avi and video/3gpp in this stretch each repeat an entry from
        // the first video group.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mp4")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/m4v")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/flv")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/f4v")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/avi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/asx")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/3gpp2")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/3gpp")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/ape")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/aiff")));
        // From here to the end of the group, several subtypes that name audio formats, such as
        // video/flac, video/aac and video/mp3, are registered under the video/ top-level type.
        // Their audio/ forms are listed separately in the next group.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/ra")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/flac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/ac3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/aac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/ogg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/m4a")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/wav")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/asf")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/wma")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("video/mp3")));
        // Final audio group of 52 types, which ends the list. It mixes plain and x-prefixed
        // spellings of the same format, for example audio/flac and audio/x-flac, each kept as its
        // own entry.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/ape")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-asf-pf")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/wma")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-wav")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/vorbis")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-scpls")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ra")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/ra")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-realaudio")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-pn-realaudio-plugin")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-pn-realaudio")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ms-wma")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ms-wax")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-mpeg-url")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-mpeg3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-mp3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-midi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-m4a")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-flac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/flac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ac3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/ac3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-aac")));
        // This duplicates the audio/aac entry in the first audio group, as do audio/ogg,
        // audio/mpeg and audio/midi further on.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/aac")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-aiff")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/wave")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/wav")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/vnd.rn-realaudio")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/vnd.qcelp")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/vnd.dlna.adts")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/unknown")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/playlist")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-ogg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/ogg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpeg-url")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpeg3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpeg2")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-mpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mpeg")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mp4a-latm")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mp4")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mp3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mp2")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mp1")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-dts")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/midi")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/mid")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/m4a")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/x-atrac3")));
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/basic")));
        // Last entry; anything appended after it is reported after every type above.
        this.sinkProtocolInfo.add(new ProtocolInfo(c_2.a("audio/asf")));
    }
}
