package com.dalsaria.media.player.subtitle;

/**
 * Text encodings the detector can report; each index names its Java charset in javaname.
 */
public class Encoding {

    public static final int UTF8 = 0;
    public static final int UTF16LE = 1;
    public static final int UTF16BE = 2;
    public static final int GB18030 = 3;
    public static final int BIG5 = 4;
    public static final int ASCII = 5;
    public static final int OTHER = 6;

    public static final String[] javaname = {
            "UTF-8", "UTF-16LE", "UTF-16BE", "GB18030", "Big5", "ASCII", "ISO8859_1"
    };
}
