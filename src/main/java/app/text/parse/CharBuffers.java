/*
 * Holds reusable char and byte arrays, all null until assigned.
 */
package app.text.parse;

public final class CharBuffers {
    public char[] nameChars = null;
    public char[] valueChars = null;
    public char[] textChars = null;
    public byte[] rawBytes = null;
}
