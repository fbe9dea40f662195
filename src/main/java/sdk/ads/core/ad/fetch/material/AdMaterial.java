/*
 * Wraps one ad placement of type T together with its display timing, a priority that defaults to
 * -1, and an optional decoded bitmap. The image field is transient, so Java serialization drops it
 * and it reads null after deserialization.
 */
package sdk.ads.core.ad.fetch.material;

import android.graphics.Bitmap;

import java.io.Serializable;

import ad.model.AdPlacement;
import sdk.ads.core.ad.fetch.display.DisplayTiming;

public class AdMaterial<T extends AdPlacement> implements Serializable {

    public DisplayTiming timing;
    public int priority = -1;

    public T data;
    public transient Bitmap image;

    public DisplayTiming getTiming() {
        return timing;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * Null is ignored, so once a bitmap is set this method cannot clear it.
     */
    public void setImage(Bitmap image) {
        if (image != null) {
            this.image = image;
        }
    }

    public void setTiming(DisplayTiming timing) {
        this.timing = timing;
    }

    public int getPriority() {
        return priority;
    }

    public T getData() {
        return data;
    }

    public Bitmap getImage() {
        return image;
    }

    public AdMaterial(T data) {
        this.data = data;
    }

}
