/*
 * Builds, once at class load, a static registry of JumpConfig entries keyed by a content-provider
 * string, plus a list of JumpSupport name and version pairs derived from them. Entries are added
 * only when the channel reported by ChannelManager equals "OS" ignoring case; otherwise both
 * collections stay empty and findJumpConfig always returns null. findJumpConfig reads the
 * db_content_provider tag from DIDL metadata and returns the entry whose key equals it.
 */
package com.dalsaria.screencast.dlna.dmr;

import android.text.TextUtils;
import android.util.Log;

import app.common.util.ChannelManager;

import com.blankj.utilcode.util.f_2;

import app.upnp.DidlParser;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;



public final class JumpSupportList {
    /**
     * Written only by the static initializer in this class, one element per jumpConfigs entry.
     */
    public static final ArrayList<JumpModelDetails.JumpSupport> jumpSupports = new ArrayList<>();
    public static final Map<String, JumpSupportList.JumpConfig> jumpConfigs = new HashMap();

    /**
     * Value holder for one registry entry; every field except the public appName is private and
     * set only by the constructor, and params may be null, as it is for the entry built here.
     */
    public static class JumpConfig implements Serializable {
        private String spKey;
        private String dbContentProvider;
        private String jumpSupportName;
        private String jumpSupportVersion;
        public String appName;
        private String pkg;
        private String scheme;
        private int appId;
        private Map<Object, Object> params;
        private String descTitle;//描述标题
        private String descContent;//描述内容

        @Override
        public String toString() {
            return "JumpConfig{" +
                    "spKey='" + spKey + '\'' +
                    ", dbContentProvider='" + dbContentProvider + '\'' +
                    ", jumpSupportName='" + jumpSupportName + '\'' +
                    ", jumpSupportVersion='" + jumpSupportVersion + '\'' +
                    ", appName='" + appName + '\'' +
                    ", pkg='" + pkg + '\'' +
                    ", scheme='" + scheme + '\'' +
                    ", appId=" + appId +
                    ", params=" + params +
                    ", descTitle='" + descTitle + '\'' +
                    ", descContent='" + descContent + '\'' +
                    '}';
        }

        public JumpConfig(String spKey, String dbContentProvider, String jumpSupportName,
                          String jumpSupportVersion, String appName, String pkg, String scheme,
                          int appId, Map<Object, Object> params, String descTitle, String descContent) {
            this.spKey = spKey;
            this.dbContentProvider = dbContentProvider;
            this.jumpSupportName = jumpSupportName;
            this.jumpSupportVersion = jumpSupportVersion;
            this.appName = appName;
            this.pkg = pkg;
            this.scheme = scheme;
            this.appId = appId;
            this.params = params;
            this.descTitle = descTitle;
            this.descContent = descContent;
        }

        public int getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getDbContentProvider() {
            return dbContentProvider;
        }

        public String getDescContent() {
            return descContent;
        }

        public String getDescTitle() {
            return descTitle;
        }

        public String getJumpSupportName() {
            return jumpSupportName;
        }

        public String getJumpSupportVersion() {
            return jumpSupportVersion;
        }

        public Map<Object, Object> getParams() {
            return params;
        }

        public String getPkg() {
            return pkg;
        }

        public String getScheme() {
            return scheme;
        }

        public String getSpKey() {
            return spKey;
        }
    }

    static {
        String tag = JumpSupportList.class.getSimpleName();
        String channel = ChannelManager.INSTANCE.getChannel();
        Log.e(tag, "channel :" + channel);
        if ("OS".equalsIgnoreCase(channel)) {
            //华数鲜时光
            byte[] digest = null;
            // The value stored as jumpSupportName is the MD5 digest of this literal in hex; if MD5
            // is unavailable the digest stays null and the name falls back to the empty string.
            byte[] data = "xianshiguang".getBytes();
            if ((data != null) && (data.length > 0)) {
                try {
                    MessageDigest instance = MessageDigest.getInstance("MD5");
                    instance.update(data);
                    digest = instance.digest();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            }
            String md5 = "";
            if (digest != null) {
                // hex-encode the digest
                char[] hexDigits = f_2.a;
                int length = digest.length;
                if (length > 0) {
                    // Two characters per byte, high nibble first, so a 16-byte MD5 digest gives 32
                    // characters.
                    char[] chars = new char[length << 1];
                    int j = 0;
                    for (int i = 0; i < length; i++) {
                        byte value = digest[i];
                        // The mask after the shift is needed because bytes are signed: for 0xFF,
                        // value >> 4 is -1, and & 0xf turns it into index 15.
                        chars[j++] = hexDigits[value >> 4 & 0xf];
                        chars[j++] = hexDigits[value & 0xf];
                    }
                    md5 = new String(chars);
                }
            }
            JumpSupportList.JumpConfig xianshiguang = new JumpSupportList.JumpConfig(
                    "tipsXianshiguang_time",
                    "8AAB6AD06E26E06DA266B04461536DD7",
                    md5,
                    "1",
                    "华数鲜时光",
                    "com.ixigua.android.tv.wasu",
                    "snssdk1840://projection?protocol=dalsaria&cast_url=",
                    7564,
                    null,
                    "推荐使用鲜时光TV，大屏观看抖音、西瓜内容",
                    "*安装后，投屏抖音、西瓜内容时TV端会跳转鲜时光TV播放"
            );
            // The map key equals the dbContentProvider passed to the constructor, which is the
            // value findJumpConfig matches against the metadata tag.
            jumpConfigs.put("8AAB6AD06E26E06DA266B04461536DD7", xianshiguang);
            // One JumpSupport per config, carrying its name and version; HashMap iteration order
            // sets the list order.
            for (Map.Entry<String, JumpSupportList.JumpConfig> entry : jumpConfigs.entrySet()) {
                JumpConfig jumpConfig = entry.getValue();
                JumpModelDetails.JumpSupport jumpSupport = new JumpModelDetails.JumpSupport(jumpConfig.getJumpSupportName(), jumpConfig.getJumpSupportVersion());
                jumpSupports.add(jumpSupport);
            }
        }
    }

    /**
     * Returns null for null or empty metadata, a missing or empty db_content_provider tag, or a
     * tag value with no entry; the key match is exact and case-sensitive.
     */
    public static JumpConfig findJumpConfig(String metaData) {
        if (TextUtils.isEmpty(metaData)) return null;
        String dbProvider;
        if (!TextUtils.isEmpty(dbProvider = DidlParser.INSTANCE.extractTag(metaData, "db_content_provider")) && JumpSupportList.jumpConfigs.containsKey(dbProvider)) {
            return JumpSupportList.jumpConfigs.get(dbProvider);
        }
        return null;
    }
}
