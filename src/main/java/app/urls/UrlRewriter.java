/*
 * Rewrites a URL so its host ends in the other of two fixed domain suffixes. It keeps the scheme,
 * the first host label and everything after the old suffix, and records the new scheme plus host
 * under that label.
 */
package app.urls;

import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.HashMap;

public final class UrlRewriter {
    public static final String channel = DalsariaAdManager.getInstance().getChannel();

    public static final HashMap<String, String> domainCache = new HashMap<String, String>(16);

    public static String rewriteUrl(String url, String suffixDomain) {
        try {
            if (TextUtils.isEmpty(url)) return "";
            int suffixIndex = url.indexOf(suffixDomain);
            // suffix is everything after the first occurrence of suffixDomain, such as the path
            // "/a/b.png". prefix below is the text between the scheme and the URL's first dot,
            // such as "img".
            String suffix = url.substring(suffixIndex + suffixDomain.length(), url.length());

            String prefix;
            if (!url.contains("https://")) {
                prefix = url.substring(url.indexOf("http://") + 7, url.indexOf("."));
            } else {
                prefix = url.substring(url.indexOf("https://") + 8, url.indexOf("."));
            }

            // Passing the first literal swaps in the second; any other value swaps in the first.
            String _suffixDomain = suffixDomain.equals(".tymcdn.com")
                    ? ".znds.net"
                    : ".tymcdn.com";

            String newDomain;
            if (!url.contains("https://")) {
                newDomain = "http://";
            } else {
                newDomain = "https://";
            }

            newDomain += prefix + _suffixDomain;
            domainCache.put(prefix, newDomain);
            return newDomain + suffix;
        } catch (Exception e) {
            return "";
        }
    }
}
