/*
 * Maps char-array slices to strings through an access-ordered LRU map whose keys hash their chars
 * once, at construction.
 */
package app.text.parse;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UriCache {
    public LruCacheMap cache = null;

    public static final class UriKey {
        /**
         * The array is kept by reference, so changing it after insertion changes equality but not
         * the stored hash.
         */
        public final char[] chars;
        public final int length;
        public final int hash;

        public UriKey(char[] ch, int len) {
            chars = ch;
            length = len;
            hash = calcHash(ch, len);
        }

        public UriKey(char[] origin, int len, int hash) {
            chars = origin;
            length = len;
            this.hash = hash;
        }

        private static int calcHash(char[] ch, int len) {
            int hash;
            // Keys longer than 8 chars only hash a sample of their chars
            if (len > 8) {
                hash = len ^ ch[0];
                int last = len - 4;
                // Step grows each pass, so sampled indices are 2, 4, 7, 11, 16, and so on,
                // stopping before len-4; length 12 gives last 8 and samples 2, 4, 7.
                for (int i = 2, step = 2; i < last; step++) {
                    hash = (hash * 31) + ch[i];
                    i += step;
                }
                // More sampling from tail end
                hash = (hash * 31) ^ ((ch[last++] << 2) + ch[last++]);
                hash = (hash * 31) + (ch[last++] << 2);
                hash ^= ch[last];
            } else {
                hash = ch[0];
                for (int i = 1; i < len; ++i) {
                    hash = (hash * 31) + ch[i];
                }
            }
            return hash;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o == null) {
                return false;
            }
            // Exact class match, then the first length chars are compared; the cached hash is not
            // consulted.
            if (o.getClass() != UriKey.class) {
                return false;
            }
            final UriKey key = (UriKey) o;
            int len = key.length;
            if (len != length) {
                return false;
            }
            for (int i = 0; i < len; ++i) {
                if (chars[i] != key.chars[i]) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final int hashCode() {
            return hash;
        }

        @Override
        public final String toString() {
            return "{URI, hash: 0x" + Integer.toHexString(hash) + "}";
        }
    }

    public static final class LruCacheMap extends LinkedHashMap<UriKey, String> {

        public LruCacheMap() {
            // Access order true moves an entry to the end on each get, so the eldest entry is the
            // least recently used.
            super(64, 0.7f, true);
        }

        @Override
        public boolean removeEldestEntry(Map.Entry<UriKey, String> eldest) {
            // Checked after each insert: reaching 716 drops the eldest, so the map holds at most
            // 715 entries after a put.
            return size() >= 716;
        }
    }
}
