/*
 * Detects a text file's character encoding, either from a path or from a URL, and prints a file's
 * lines using a given encoding. The detector returns an index, and that index selects the name
 * from Encoding.javaname.
 */
package com.dalsaria.media.player.subtitle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class EncodingDetect {
    public EncodingDetect() {
        super();
    }

    public static String getJavaEncode(String fileName) {
        BytesEncodingDetect bytesEncodingDetect = new BytesEncodingDetect();
        int lang = bytesEncodingDetect.detectEncoding(new File(fileName));
        return Encoding.javaname[lang];
    }

    public static String getJavaEncode(URL fileUrl) {
        BytesEncodingDetect bytesEncodingDetect = new BytesEncodingDetect();
        int lang = bytesEncodingDetect.detectEncoding(fileUrl);
        return Encoding.javaname[lang];
    }

    /**
     * Demo entry point. It detects the encoding of a fixed path and then prints that file with it.
     */
    public static void main(String[] args) {
        String fileName = "E:/PWCP_ANM_ARQC_S99_EAIR_ANM_L88_P9_20100126150002424.xml";

//		获取包含匹配上文件编码格式的字符集名称
        String en = EncodingDetect.getJavaEncode(fileName);
        System.out.println(en);

//		读取文件的函数，使用获取到的编码名称
        EncodingDetect.readFile(fileName, en);
    }

    public static void readFile(String fileName, String enc) {
        String theFileEnc = enc;

        // When the encoding is null or empty, reading falls back to "UTF8".
        if (enc == null || "".equals(enc))
            theFileEnc = "UTF8";

//		以指定编码读取文件，未指定时使用UTF8
        try {
            int i = 1;
            InputStreamReader isr = new InputStreamReader(new FileInputStream(fileName), theFileEnc);
            BufferedReader br = new BufferedReader(isr);
            String s;
            // Reading stops at end of file or at the first blank or whitespace-only line, so any
            // lines after it are never printed.
            while ((s = br.readLine()) != null && s.trim().length() > 0) {
                if (i == 1) {
                    // Drops the first character of the first line only; the counter keeps later
                    // lines whole.
                    s = s.substring(1);
                    i++;
                }
                System.out.println(s);
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
