/*
 * Collects appended strings cheaply: a lone string is kept as is, and a StringBuilder is created
 * only when a second non-empty string arrives.
 */
package app.text.parse;

import java.io.Serializable;
import java.util.Map;

public final class TextAccumulator {
    public Serializable text;
    public Object builder;

    /**
     * Mode 1 starts with an int[4] in text and an empty builder; any other mode leaves both null.
     */
    public TextAccumulator(int mode) {
        if (mode != 1) {
            text = null;
            builder = null;
            return;
        }
        text = new int[4];
        builder = new StringBuilder();
    }

    public TextAccumulator(String initialText, Map map) {
        text = initialText;
        builder = map;
    }

    public final void append(String str) {
        final int len = str.length();
        if (len > 0) { // only append non-empty content
            // Appending "ab" then "cd" stores "ab" directly, then copies it into a builder of
            // capacity 4, clears text and appends "cd", giving "abcd"; later appends go straight
            // to the builder.
            String prev = (String) text;
            if (prev != null) {
                int currLen = prev.length();
                // Let's guesstimate needed size tho':
                StringBuilder sb = new StringBuilder(currLen + len);
                builder = sb;
                sb.append(prev);
                text = null;
            }
            StringBuilder current = (StringBuilder) builder;
            if (current != null) {
                current.append(str);
            } else { // just assign as is
                text = str;
            }
        }
    }
}
