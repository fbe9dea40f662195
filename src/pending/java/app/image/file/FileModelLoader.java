package app.image.file;

import java.io.File;

import loader.ModelLoader;
import loader.Options;

import data.LoadData;

public final class FileModelLoader implements ModelLoader {

    @Override
    public final LoadData buildLoadData(final Object model, final int width, final int height, final Options options) {
        // Throws ClassCastException for a non-File model; width, height and options do not affect
        // the result.
        final File file = (File) model;
        return new FileFetcher(file);
    }

    @Override
    public final boolean handles(final Object model, final Options options) {
        // The cast rejects models that are not files.
        final File file = (File) model;
        // Any File model is accepted; a non-File model throws instead of returning false.
        return true;
    }
}
