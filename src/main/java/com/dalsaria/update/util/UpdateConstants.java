package com.dalsaria.update.util;

/**
 * Constants of the in-app update.
 */
public final class UpdateConstants {

    /** Name of the update download configuration, also the folder the APKs are written to. */
    public static final String APP_KEY = "DalsariaDownload";

    private UpdateConstants() {
    }
}
