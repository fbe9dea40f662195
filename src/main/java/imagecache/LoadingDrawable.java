package imagecache;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Put on an image view while its image loads: it keeps showing what the view showed before (when
 * that was a bitmap) and remembers the load, so that a later load for the same view can find it
 * and cancel or reuse it.
 */
public final class LoadingDrawable extends BitmapDrawable {

    private final WeakReference<CacheRegistry.LoadTask> taskRef;

    public LoadingDrawable(Resources res, Drawable current, CacheRegistry.LoadTask task) {
        super(res, current instanceof BitmapDrawable ? ((BitmapDrawable) current).getBitmap() : null);
        this.taskRef = new WeakReference<>(task);
    }

    public CacheRegistry.LoadTask getLoadTask() {
        return taskRef.get();
    }
}
