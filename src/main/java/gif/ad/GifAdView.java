/*
 * Ad container holding one GIF image view that fills the container, stretched with FIT_XY on a
 * black background. setGifImageViewBytes loads new bytes into it.
 */
package gif.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.video.AdContainer;

/**
 * gif广告
 *
 */
public final class GifAdView extends AdContainer {

    public rd.d_2 gifImageView;

    public GifAdView(Context context) {
        super(context);
        gifImageView = new rd.d_2(context);
        gifImageView.setTag("ad_gif");
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setBackgroundColor(Color.BLACK);
        // Match-parent in both directions makes the GIF cover the whole container.
        gifImageView.setLayoutParams(buildLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(gifImageView);
        super.initWidgets(context);
    }

    public void setGifImageViewBytes(byte[] bytes) {
        // A null array is ignored, so passing null leaves the current image in place.
        if (gifImageView != null && bytes != null) {
            gifImageView.setBytes(bytes);
            gifImageView.d = true;
            gifImageView.a();
        }
    }

    public rd.d_2 getmGifImageView() {
        return gifImageView;
    }
}
