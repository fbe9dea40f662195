/*
 * Holds one animation segment: a start and an end value, the frame where it starts and optionally
 * where it ends, and either one interpolator or separate X and Y interpolators. getStartProgress
 * and getEndProgress turn the frames into fractions of the composition's frame range. They cache
 * the results in fields that begin at Float.MIN_VALUE, which marks a value not yet computed. A
 * keyframe without a composition always spans progress 0 to 1.
 */
package app.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {

    public final T startValue;
    /**
     * Not final, so it can be assigned after construction, as can endFrame.
     */
    public T endValue;
    public final Interpolator startInterpolator;
    public final float startFrame;
    /**
     * Boxed so that null can mean there is no end frame; getEndProgress then uses 1.
     */
    public Float endFrame;
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public float startFloat = -3987645.8f;
    public float endFloat = -3987645.8f;
    public int startInt = 784923401;
    public int endInt = 784923401;
    public PointF pathStart = null;
    public PointF pathEnd = null;
    public final LottieComposition composition;
    public final Interpolator interpolatorX;
    public final Interpolator interpolatorY;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator startInterpolator, float startFrame,
                    Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Separate-axis form: the values are cast to T without a check, and there is no end frame, so
     * end progress is 1 when a composition is present.
     */
    public Keyframe(LottieComposition composition, Object startValue, Object endValue, Interpolator interpolatorX,
                    Interpolator interpolatorY, float startFrame) {
        this.composition = composition;
        this.startValue = (T) startValue;
        this.endValue = (T) endValue;
        this.startInterpolator = null;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = null;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator startInterpolator,
                    Interpolator interpolatorX, Interpolator interpolatorY, float startFrame, Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        this.interpolatorX = interpolatorX;
        this.interpolatorY = interpolatorY;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Constant-value keyframe: with no composition its progress spans 0 to 1, and with no
     * interpolators isStatic returns true.
     */
    public Keyframe(T value) {
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.startInterpolator = null;
        this.interpolatorX = null;
        this.interpolatorY = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * True only when neither the single interpolator nor either axis interpolator is set.
     */
    public final boolean isStatic() {
        return startInterpolator == null && interpolatorX == null && interpolatorY == null;
    }

    public final float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        // Example: a composition spanning frames 0 to 60, with startFrame 15 and endFrame 30,
        // gives start progress 0.25 and end progress 0.25 + 15 / 60 = 0.5.
        if (this.endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                this.endProgress = startProgress + ((endFrame - startFrame) /
                        (composition.getEndFrame() - composition.getStartFrame()));
            }
        }
        return endProgress;
    }

    public final float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        // Divides the offset from the composition's first frame by its frame span and caches the
        // result after the first call.
        if (this.startProgress == Float.MIN_VALUE) {
            this.startProgress = (startFrame - composition.getStartFrame()) / (composition.getEndFrame() - composition.getStartFrame());
        }
        return this.startProgress;
    }

    @Override
    public final String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame
                 + ", endFrame=" + endFrame + ", interpolator=" + startInterpolator + '}';
    }
}
