/*
 * Runnable that deletes a cached video. It gets the file path from VideoCache.getCachedVideoPath,
 * so its argument is the token, not a file path. The result of delete is ignored, so a missing
 * file causes no error.
 */
package app.videocache;

import java.io.File;

public final class FileDeleter implements Runnable {

    public final String path;

    public FileDeleter(final String path) {
        this.path = path;
    }

    @Override
    public final void run() {
        final File file = new File(VideoCache.getCachedVideoPath(path));
        file.delete();
    }

}
