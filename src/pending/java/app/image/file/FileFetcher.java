package app.image.file;

import common.FileStore;

import java.io.File;

import data.LoadData;

public final class FileFetcher implements LoadData {

    public final Object file;

    public FileFetcher(final File file) {
        // Rejects a null file so get() and getDataClass() can call into it safely.
        FileStore.checkNotNull(file);
        this.file = file;
    }

    @Override
    public final void release() {}

    @Override
    public final Class<File> getDataClass() {
        // Uses the runtime class of the stored file, so a File subclass reports itself.
        return (Class<File>) file.getClass();
    }

    @Override
    public final int getSize() {
        // Always one item: the file itself.
        return 1;
    }

    @Override
    public final Object get() {
        return file;
    }
}
