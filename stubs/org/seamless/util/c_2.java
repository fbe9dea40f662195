package org.seamless.util;

import org.jupnp.util.MimeType;

/**
 * Stands in for the obfuscated MIME type helper of the seamless utility library (Cling's
 * companion, org.seamless.util.MimeType.valueOf), which no registry serves. Its one caller,
 * SinkProtocolConnectionManagerService, parses MIME type strings into the MimeType that
 * ProtocolInfo takes; the parsing is handed on to jUPnP's own org.jupnp.util.MimeType.
 */
public final class c_2 {

    private c_2() {
    }

    /** Parses {@code mimeType} (for example "video/mp4"); throws IllegalArgumentException if it is malformed. */
    public static MimeType a(String mimeType) {
        return MimeType.valueOf(mimeType);
    }
}
