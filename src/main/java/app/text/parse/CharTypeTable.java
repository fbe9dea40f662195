package app.text.parse;

/**
 * Lookup tables that map character codes to type codes.
 */

public class CharTypeTable {
    /**
     * fillAllTables writes indices up to 0xFF, so these tables need a maxSize of at least 256.
     */
    public final int[] textTypes;
    public final int[] attrTypes;
    public final int[] attrValueTypes;
    public final int[] nameTypes;
    public final int[] entityTypes;

    /**
     * Characters marked as safe have the value 1, all others 0.
     */
    public static final int[] SAFE_CHARS = new int[0x100];

    static {
        for (int i = 0; i <= 25; ++i) {
            SAFE_CHARS[(int) 'A' + i] = 1;
            SAFE_CHARS['a' + i] = 1;
        }
        for (int i = 0; i <= 9; ++i) {
            SAFE_CHARS['0' + i] = 1;
        }
        SAFE_CHARS['\n'] = 1;
        SAFE_CHARS['\r'] = 1;

        SAFE_CHARS[' '] = 1;
        SAFE_CHARS['-'] = 1;
        SAFE_CHARS['\''] = 1;
        SAFE_CHARS['('] = 1;
        SAFE_CHARS[')'] = 1;
        SAFE_CHARS['+'] = 1;
        SAFE_CHARS[','] = 1;
        SAFE_CHARS['.'] = 1;
        SAFE_CHARS['/'] = 1;
        SAFE_CHARS[':'] = 1;
        SAFE_CHARS['='] = 1;
        SAFE_CHARS['?'] = 1;
        SAFE_CHARS[';'] = 1;
        SAFE_CHARS['!'] = 1;
        SAFE_CHARS['*'] = 1;
        SAFE_CHARS['#'] = 1;
        SAFE_CHARS['@'] = 1;
        SAFE_CHARS['$'] = 1;
        SAFE_CHARS['_'] = 1;
        SAFE_CHARS['%'] = 1;
    }

    public CharTypeTable() {
        this(256);
    }

    public CharTypeTable(int maxSize) {
        textTypes = new int[maxSize];
        attrTypes = new int[maxSize];
        attrValueTypes = new int[maxSize];
        nameTypes = new int[maxSize];
        entityTypes = new int[maxSize];
    }

    /**
     * Base table plus type codes for '<', '&' and ']'.
     */
    public static void fillTextTable(int[] table) {
        fillBaseTable(table);
        table['<'] = 9;
        table['&'] = 10;
        table[']'] = 11;
    }

    /**
     * Base table plus type codes for tab, '<', '&' and quotes.
     */
    public static void fillAttributeTable(int[] table) {
        fillBaseTable(table);
        // Set after fillBaseTable, which leaves tab at 0.
        table['\t'] = 8;
        table['<'] = 9;
        table['&'] = 10;
        table['\''] = 14;
        table['"'] = 14;
    }

    /**
     * Base table plus type codes for quotes, '<', '>', ']' and '%'.
     */
    public static void fillAttrValueTable(int[] table) {
        fillBaseTable(table);
        table['\''] = 8;
        table['"'] = 8;
        table['<'] = 9;
        table['>'] = 10;
        table[']'] = 11;
        table['%'] = 12;
    }

    /**
     * Marks name start chars (letters, '_'), the colon and name
     * continuation chars (digits, '-', '.').
     */
    public static void fillNameTable(int[] table) {
        // Only writes the entries below, so all other codes keep whatever the array already held,
        // which is 0 for a new array.
        for (int c = 'a'; c <= 'z'; ++c) {
            table[c] = 3;
        }
        for (int c = 'A'; c <= 'Z'; ++c) {
            table[c] = 3;
        }

        table['_'] = 3;
        table[':'] = 1;
        table['-'] = 2;
        table['.'] = 2;

        for (int c = '0'; c <= '9'; ++c) {
            table[c] = 2;
        }
    }

    /**
     * Marks control chars, with separate codes for CR and LF; tab stays unmarked.
     */
    public static void fillBaseTable(int[] table) {
        for (int c = 0; c < 32; ++c) {
            table[c] = 1;
        }
        table['\r'] = 2;
        table['\n'] = 3;
        // This must follow the loop, which set tab to 1.
        table['\t'] = 0;
    }

    /**
     * Fills all five tables; the entity table is the text table with a few
     * entries changed.
     */
    public static void fillAllTables(int[] textT, int[] attrT, int[] nameT, int[] attrValT, int[] entityT) {
        // Each fill method calls fillBaseTable first, so its own entries override the base codes.
        fillTextTable(textT);
        fillAttributeTable(attrT);
        fillNameTable(nameT);

        // Latin-1 letters, except the multiplication and division signs
        for (int c = 0xC0; c <= 0xFF; ++c) {
            if (c != 0xD7 && c != 0xF7) {
                nameT[c] = 3;
            }
        }
        // middle dot
        nameT[0xB7] = 2;

        fillAttrValueTable(attrValT);
        // The entity table starts as a copy of the text table's codes; '&' and '<' are then
        // cleared and '?' and '-' get their own codes.
        fillTextTable(entityT);
        entityT['&'] = 0;
        entityT['<'] = 0;
        entityT[(int) ']'] = 11;
        entityT['?'] = 12;
        entityT['-'] = 13;
    }
}
