/*
 * Attribute entry carrying a precomputed hash that hashCode returns; subclasses define matching
 * against int pairs or arrays.
 */
package app.attrs;

public abstract class HashedAttribute extends AttributeEntry {
    public final int hash;

    public HashedAttribute(String name, String prefix, String uri, int hash) {
        super(name, prefix, uri);
        this.hash = hash;
    }

    public abstract boolean matchValue(int first, int second);

    @Override
    public final int hashCode() {
        return this.hash;
    }

    public abstract boolean matchArray(int length, int[] values);
}
