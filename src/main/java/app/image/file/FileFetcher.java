/*
 * Wraps a non-null File as a Glide Resource whose get returns that file and whose resource class
 * is the file's runtime class. Recycling releases nothing.
 */
package app.image.file;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

import java.io.File;

public final class FileFetcher implements Resource<File> {

    public final Object file;

    public FileFetcher(final File file) {
        Preconditions.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final void recycle() {}

    @Override
    public final Class<File> getResourceClass() {
        return (Class<File>) file.getClass();
    }

    @Override
    public final int getSize() {
        // Fixed size of 1, whatever the file's length on disk.
        return 1;
    }

    @Override
    public final File get() {
        return (File) file;
    }
}
