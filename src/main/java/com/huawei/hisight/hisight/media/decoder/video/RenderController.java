package com.huawei.hisight.hisight.media.decoder.video;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hisight.log.Logger;

final class RenderController {
    private static final String TAG = "HiSight-M-VideoFrameReleaseTimeHelper";
    private static final long MAX_ALLOWED_ADJUSTMENT_NS = 20000000;
    private static final long CHOREOGRAPHER_SAMPLE_DELAY_MILLIS = 500;

    /**
     * Marks a time value that is not set.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    /**
     * One second in ns, divided by the refresh rate to get the vsync interval
     */
    private static final double REFER_VSYNC_DURATION_NS = 1E09;

    /**
     * Fraction of the vsync interval used as render offset
     */
    private static final double OFFSETS_PERCENTAGE = 0.8;

    /**
     * Init displayListener and choreographerOwner depend on constructor
     */
    private final DisplayListenerOwner displayListener;
    private final ChoreographerOwner choreographerOwner;
    private WindowManager windowManager = null;

    /**
     * Init vsyncIntervalNs and offsetNs by updateRefreshInterval, default as TIME_UNSET or not to use it.
     */
    private long vsyncIntervalNs;
    private long offsetNs;

    private boolean initialized;
    private long baseFrameTimeNs;
    private long baseTimeUs;
    private long lastFrameIndex;
    private long adjustedTimeNs;
    private long previousAdjustedTimeNs;

    private long frameCount;

    /**
     * Adjusts the release time of a frame so that frames are paced evenly and, when the display
     * vsync is known, aligned to the vsync grid.
     * @param timeUs presentation timestamp of the frame (pts)
     * @param currTimeNs local release time, which is always near "System.nanoTime()"
     * @return adjusted release time in ns
     */
    public long getAdjustedReleaseTime(long timeUs, long currTimeNs) {
        // Until we know better, the adjustment will be a no-op.
        long releaseTimeNs = timeUs * 1000;
        // Until six frames have been counted, or on a rebase, the local time is returned unchanged
        // apart from vsync snapping.
        long adjustedReleaseTimeNs = currTimeNs;
        if (initialized) {
            // A repeated pts is the same frame asked for again, so the count and the previous
            // smoothed value stay put and the same candidate is recomputed.
            if (timeUs != lastFrameIndex) {
                frameCount++;
                previousAdjustedTimeNs = adjustedTimeNs;
            }
            if (frameCount >= 6) {
                // After six new frames, the candidate is the previous smoothed pts plus the mean
                // frame spacing since the base. Example: base 0, pts 100 ms at frameCount 6 and
                // previous smoothed 83.3 ms gives 83.3 + 100 / 6 = 100 ms.
                long candidateAdjustedReleaseTimeNs = previousAdjustedTimeNs + ((releaseTimeNs - baseFrameTimeNs) / frameCount);
                if (!isTimeDiscontinuous(candidateAdjustedReleaseTimeNs, currTimeNs)) {
                    // Moves the smoothed pts onto the local clock by adding the local base minus
                    // the pts base; baseTimeUs holds a nanosecond value taken from currTimeNs.
                    adjustedReleaseTimeNs = candidateAdjustedReleaseTimeNs + baseTimeUs - baseFrameTimeNs;
                    releaseTimeNs = candidateAdjustedReleaseTimeNs;
                } else {
                    // A drift beyond 20 ms rebases on this frame below; releaseTimeNs still holds
                    // the raw pts here, so the raw value becomes the new base.
                    initialized = false;
                }
            }
            else {
                if (isTimeDiscontinuous(releaseTimeNs, currTimeNs)) {
                    initialized = false;
                }
            }
        }
        // Rebase: this frame's pts and local time become the pair every later frame is measured
        // from, and counting restarts at zero.
        if (!initialized) {
            baseFrameTimeNs = releaseTimeNs;
            baseTimeUs = currTimeNs;
            frameCount = 0;
            initialized = true;
        }
        lastFrameIndex = timeUs;
        adjustedTimeNs = releaseTimeNs;

        // Without a known refresh interval or a sampled vsync, the release time is returned
        // unsnapped.
        if (choreographerOwner == null || vsyncIntervalNs == TIME_UNSET) {
            return adjustedReleaseTimeNs;
        }
        long lastVsyncTimeNs = ChoreographerOwner.getLastFrameTime(choreographerOwner);
        if (lastVsyncTimeNs == TIME_UNSET) {
            return adjustedReleaseTimeNs;
        }
        long gridTimeNs = alignToGrid(adjustedReleaseTimeNs, lastVsyncTimeNs, vsyncIntervalNs);
        // Subtracting 80% of the interval schedules the release ahead of the vsync it targets. At
        // 60 Hz the interval is 16,666,666 ns and the offset 13,333,332 ns.
        return gridTimeNs - offsetNs;
    }

    public void enable() {
        // Forces the next frame to rebase, so pacing never carries over from before a disable.
        initialized = false;
        // updateRefreshInterval reads windowManager, so nothing starts without one.
        if (windowManager != null) {
            if (choreographerOwner != null) {
                choreographerOwner.start();
            }
            if (displayListener != null) {
                displayListener.register();
            }
            updateRefreshInterval();
        }
    }

    public static void handleDisplayChange(RenderController renderController) {
        renderController.updateRefreshInterval();
    }

    public RenderController(Context context) {
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if (service instanceof WindowManager) {
            this.windowManager = (WindowManager) service;
        }
        displayListener = createDisplayListener(context);
        choreographerOwner = new ChoreographerOwner();
        vsyncIntervalNs = TIME_UNSET;
        offsetNs = TIME_UNSET;
    }

    /**
     * Updates the vsync interval from the default display's refresh rate, and the offset from the new interval
     */
    private void updateRefreshInterval() {
        Display display = windowManager.getDefaultDisplay();
        if (display != null) {
            // Example: 60 Hz gives 1e9 / 60 = 16,666,666 ns. A null display keeps the previous
            // values, which start as TIME_UNSET and keep snapping off.
            vsyncIntervalNs = (long) ((REFER_VSYNC_DURATION_NS / display.getRefreshRate()));
            offsetNs = (long) (vsyncIntervalNs * OFFSETS_PERCENTAGE);
        }
    }

    public void release() {
        if (windowManager != null) {
            if (displayListener != null) {
                displayListener.release();
            }
            if (choreographerOwner != null) {
                choreographerOwner.release();
            }
        }
    }

    public void disable() {
        if (windowManager != null) {
            if (displayListener != null) {
                displayListener.unregister();
            }
            if (choreographerOwner != null) {
                choreographerOwner.stop();
            }
        }
    }

    /**
     * Aligns a {@code timeNs} to the nearest point of a grid with spacing {@code interval}
     * that passes through {@code base}.
     *
     * @param timeNs System time to be aligned.
     * @param base Grid base position in time.
     * @param interval Cell width of the grid.
     * @return Grid point closest to timeNs, the earlier one on a tie
     */
    private static long alignToGrid(long timeNs, long base, long interval) {
        long timePassGrid = timeNs - base;
        long cellNo = timePassGrid / interval;
        long cellStartTime = cellNo * interval + base;
        long frameLeftEdgeTime;
        long frameRightEdgeTime = cellStartTime;
        // Division truncates toward zero, so for times before the base cellStartTime lies at or
        // after timeNs and this branch takes the cell below. Example: base 0, interval 10, timeNs
        // -3 gives edges -10 and 0.
        if (timeNs <= frameRightEdgeTime) {
            frameLeftEdgeTime = frameRightEdgeTime - interval;
        } else {
            frameLeftEdgeTime = frameRightEdgeTime;
            frameRightEdgeTime += interval;
        }
        // Example: base 0, interval 10: 23 gives 20, 27 gives 30, and 25 ties and gives the
        // earlier point, 20.
        return (frameRightEdgeTime - timeNs >= timeNs - frameLeftEdgeTime) ? frameLeftEdgeTime : frameRightEdgeTime;
    }

    private boolean isTimeDiscontinuous(long releaseTimeNs, long currTimeNs) {
        long remoteTimeSinceBaseNs = releaseTimeNs - baseFrameTimeNs;
        long netTimeSinceBaseNs = currTimeNs - baseTimeUs;
        // A gap over 20,000,000 ns between elapsed pts and elapsed local time since the base
        // counts as a discontinuity.
        return Math.abs(netTimeSinceBaseNs - remoteTimeSinceBaseNs) > MAX_ALLOWED_ADJUSTMENT_NS;
    }

    /**
     * Creates the owner of the display listener
     * @param context context to get SystemService
     * @return the listener owner, or null if no DisplayManager is available
     */
    private DisplayListenerOwner createDisplayListener(Context context) {
        Object displayManager = context.getSystemService(Context.DISPLAY_SERVICE);
        return (displayManager instanceof DisplayManager) ? new DisplayListenerOwner((DisplayManager) displayManager) : null;
    }

    /**
     * Samples Choreographer frame times on its own handler thread.
     */
    public static final class ChoreographerOwner implements Handler.Callback, Choreographer.FrameCallback {
        private static final int MSG_CHILD_INITIALIZE_CHOREO_HELPER = 0;
        private static final int MSG_CHILD_ADD_OBSERVER_CHOREO_HELPER = 1;
        private static final int MSG_CHILD_REMOVE_OBSERVER_CHOREO_HELPER = 2;

        private final HandlerThread thread;
        private final Handler handler;
        private int callbackRefCount;

        private Choreographer choreographer;
        private volatile long lastFrameTimeNs = TIME_UNSET;

        private ChoreographerOwner() {
            thread = new HandlerThread("ChoreographerOwner:Handler");
            thread.start();
            handler = new Handler(thread.getLooper(), this);
            // Choreographer.getInstance() returns the instance of the calling looper thread, so
            // init is queued first and runs on this handler thread before any add or remove
            // message.
            handler.sendEmptyMessage(MSG_CHILD_INITIALIZE_CHOREO_HELPER);
        }

        public void start() {
            handler.sendEmptyMessage(MSG_CHILD_ADD_OBSERVER_CHOREO_HELPER);
        }

        private void init() {
            choreographer = Choreographer.getInstance();
        }

        private void addObserverInternal() {
            // Reference counted: the frame callback is posted only on the first start and removed
            // only once stops balance the starts, so enable and disable must be paired.
            callbackRefCount++;
            if (callbackRefCount == 1) {
                choreographer.postFrameCallback(this);
            }
        }

        private void removeObserverInternal() {
            callbackRefCount--;
            if (callbackRefCount == 0) {
                choreographer.removeFrameCallback(this);
                // Cleared so getAdjustedReleaseTime stops snapping once no one observes vsync.
                lastFrameTimeNs = TIME_UNSET;
            }
        }

        public void stop() {
            handler.sendEmptyMessage(MSG_CHILD_REMOVE_OBSERVER_CHOREO_HELPER);
        }

        public void release() {
            Logger.d(TAG, "release in");
            Logger.d(TAG, "ChoreographerOwner thread quit returns : " + thread.quit());
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                Logger.e(TAG, "ERROR : release in, but ChoreographerOwner thread is null");
            }
        }

        @Override
        public void doFrame(long frameTimeNanos) {
            // Re-posting with a 500 ms delay samples a vsync time about twice a second rather than
            // every frame; the grid is extrapolated from that sample. Volatile because it is read
            // from other threads.
            lastFrameTimeNs = frameTimeNanos;
            choreographer.postFrameCallbackDelayed(this, CHOREOGRAPHER_SAMPLE_DELAY_MILLIS);
        }

        /**
         * Handles the choreographer requests on the owner thread.
         * @param msg message with one of the MSG_CHILD_* codes
         * @return true if the message was handled
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHILD_INITIALIZE_CHOREO_HELPER:
                    init();
                    return true;
                case MSG_CHILD_ADD_OBSERVER_CHOREO_HELPER:
                    addObserverInternal();
                    return true;
                case MSG_CHILD_REMOVE_OBSERVER_CHOREO_HELPER:
                    removeObserverInternal();
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Get last frame time from object
         * @param choreographerOwner choreographerOwner
         * @return lastFrameTimeNs
         */
        public static long getLastFrameTime(ChoreographerOwner choreographerOwner){
            return choreographerOwner.lastFrameTimeNs;
        }
    }

    /**
     * Register Display Listener to notify display changes.
     */
    public final class DisplayListenerOwner implements DisplayManager.DisplayListener {
        private final DisplayManager displayManager;
        private final Handler handler;
        private final HandlerThread thread;

        public DisplayListenerOwner(DisplayManager displayManager) {
            this.displayManager = displayManager;
            this.thread = new HandlerThread("DisplayListener:thread");
            this.thread.start();
            this.handler = new Handler(this.thread.getLooper());
        }

        /**
         * Register self to DisplayManager
         */
        public void register() {
            displayManager.registerDisplayListener(this, handler);
        }

        /**
         * Unregister self to DisplayManager
         */
        public void unregister() {
            displayManager.unregisterDisplayListener(this);
        }

        /**
         * Release Handler and callback
         */
        public void release() {
            Logger.d(TAG, "release in");
            Logger.d(TAG, "DisplayListener thread quit returns : " + thread.quit());
            if( handler != null) {
                handler.removeCallbacksAndMessages(null);
            } else {
                Logger.e(TAG, "ERROR : release in, but DisplayListener thread is null");
            }
        }

        @Override
        public void onDisplayAdded(int displayId) {
            Logger.i(TAG, "onDisplayAdded");
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Only default display changes matter, since updateRefreshInterval reads the default
            // display's refresh rate.
            if (displayId == Display.DEFAULT_DISPLAY) {
                RenderController.handleDisplayChange(RenderController.this);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            Logger.i(TAG, "onDisplayRemoved");
        }
    }
}
