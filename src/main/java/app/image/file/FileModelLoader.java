/*
 * Glide decoder that accepts any model and turns it into a FileFetcher by casting it to File,
 * ignoring the width, height and options.
 */
package app.image.file;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

public final class FileModelLoader implements ResourceDecoder<Object, File> {

    @Override
    public final Resource<File> decode(final Object model, final int width, final int height, final Options options) {
        final File file = (File) model;
        return new FileFetcher(file);
    }

    @Override
    public final boolean handles(final Object model, final Options options) {
        // The cast rejects models that are not files.
        final File file = (File) model;
        // Reaching this line means the model is a File or null, since casting null succeeds and a
        // null model is only rejected later by FileFetcher.
        return true;
    }
}
