package rd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;

/**
 * An image view that plays a GIF given as bytes. {@link #setBytes} decodes the first frame at once
 * ({@link #getTmpBitmap}); {@link #a} starts playing on a thread of its own while {@link #d} is
 * set. Clearing {@link #d}, setting {@link #f} and posting {@link #j} on {@link #c} stops it and
 * empties the view.
 */
public class d_2 extends ImageView implements Runnable {

    /** The main thread's handler. */
    public final Handler c = new Handler(Looper.getMainLooper());
    /** Playing. */
    public boolean d;
    /** A frame is being drawn. */
    public boolean e;
    /** Empty the view once playing stops. */
    public boolean f;
    /** The thread that plays the frames. */
    public Thread g;
    /** Empties the view and frees the decoded frames. */
    public final Runnable j = new Runnable() {
        @Override
        public void run() {
            tmpBitmap = null;
            setImageBitmap(null);
            StandardGifDecoder current = decoder;
            if (current != null) {
                current.clear();
            }
            decoder = null;
            f = false;
        }
    };

    private final Runnable showFrame = new Runnable() {
        @Override
        public void run() {
            Bitmap frame = tmpBitmap;
            if (frame != null && !frame.isRecycled()) {
                setImageBitmap(frame);
            }
        }
    };

    private volatile StandardGifDecoder decoder;
    private volatile Bitmap tmpBitmap;

    public d_2(Context context) {
        super(context);
    }

    /** Takes a new GIF and decodes its first frame; bytes that are no GIF leave nothing to show. */
    public void setBytes(byte[] bytes) {
        StandardGifDecoder next = new StandardGifDecoder(new FrameProvider());
        int status = next.read(bytes);
        if (status != GifDecoder.STATUS_OK && status != GifDecoder.STATUS_PARTIAL_DECODE) {
            next.clear();
            decoder = null;
            tmpBitmap = null;
            return;
        }
        next.advance();
        synchronized (this) {
            tmpBitmap = next.getNextFrame();
            StandardGifDecoder previous = decoder;
            decoder = next;
            if (previous != null) {
                previous.clear();
            }
        }
        c.post(showFrame);
    }

    public Bitmap getTmpBitmap() {
        return tmpBitmap;
    }

    /** Starts playing when {@link #d} is set and a GIF is loaded and not already playing. */
    public void a() {
        if (d && decoder != null && g == null) {
            g = new Thread(this, "gif-frames");
            g.start();
        }
    }

    @Override
    public void run() {
        while (d) {
            StandardGifDecoder current = decoder;
            if (current == null || current.getFrameCount() == 0) {
                break;
            }
            long delay;
            e = true;
            try {
                synchronized (this) {
                    if (current != decoder) {
                        continue;
                    }
                    current.advance();
                    Bitmap frame = current.getNextFrame();
                    if (frame != null) {
                        tmpBitmap = frame;
                        c.post(showFrame);
                    }
                    delay = current.getNextDelay();
                }
            } catch (RuntimeException ex) {
                break;
            } finally {
                e = false;
            }
            try {
                Thread.sleep(Math.max(delay, 20L));
            } catch (InterruptedException ex) {
                break;
            }
        }
        g = null;
        if (f) {
            c.post(j);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        d = false;
        Thread thread = g;
        if (thread != null) {
            thread.interrupt();
        }
    }

    /** Frame memory for the decoder, allocated as needed. */
    private static final class FrameProvider implements GifDecoder.BitmapProvider {
        @Override
        public Bitmap obtain(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config);
        }

        @Override
        public void release(Bitmap bitmap) {
        }

        @Override
        public byte[] obtainByteArray(int size) {
            return new byte[size];
        }

        @Override
        public void release(byte[] bytes) {
        }

        @Override
        public int[] obtainIntArray(int size) {
            return new int[size];
        }

        @Override
        public void release(int[] array) {
        }
    }
}
