/*
 * Immutable pair of a path and an optional key, rendered by toString as file:<path>, with
 * /key:<key> appended only when the key is non-null.
 */
package app.model;

public final class FileKey {
    public final String path;
    public final String key;

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("file:");
        builder.append(this.path);
        String keyText = this.key;
        if (keyText != null) {
            builder.append("/key:");
            builder.append(keyText);
        }
        return builder.toString();
    }

    public FileKey(String path, String key) {
        this.path = path;
        this.key = key;
    }
}
