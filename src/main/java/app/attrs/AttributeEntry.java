package app.attrs;

/**
 * An attribute's qualified name: the prefixed form, the prefix and the local name, with the
 * namespace URI its prefix is bound to (null while unbound or when there is no prefix; an empty
 * URI counts as none).
 */
public class AttributeEntry {
    public final String name;
    public final String prefix;
    public final String localName;
    public String namespaceUri;

    public AttributeEntry(String name, String prefix, String localName) {
        this.name = name;
        this.prefix = prefix;
        this.localName = localName;
    }

    /**
     * True when the local name and the bound namespace URI are the given ones.
     */
    public boolean matches(String namespace, String localName) {
        return this.localName.equals(localName) && sameUri(this.namespaceUri, namespace);
    }

    /**
     * True when both names have the same local name and the same bound namespace URI, whatever
     * their prefixes.
     */
    public boolean hasSameName(AttributeEntry other) {
        return this.localName.equals(other.localName) && sameUri(this.namespaceUri, other.namespaceUri);
    }

    private static boolean sameUri(String first, String second) {
        boolean firstEmpty = first == null || first.isEmpty();
        boolean secondEmpty = second == null || second.isEmpty();
        return firstEmpty ? secondEmpty : first.equals(second);
    }
}
