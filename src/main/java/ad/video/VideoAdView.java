/*
 * Builds the view tree for a video ad: a player view, then a cover ImageView added after it, so
 * the cover is drawn on top. Both children fill the container. SplashVideoAd creates the view in
 * createView and reads both children through the getters.
 */
package ad.video;

import android.content.Context;
import android.widget.ImageView;

import app.video.AdContainer;
import app.video.VideoPlayerView2;

public final class VideoAdView extends AdContainer {
    public VideoPlayerView2 videoView;
    public ImageView backgroundView;

    public VideoAdView(Context context) {
        super(context);

        if (this.videoView == null) {
            this.videoView = new VideoPlayerView2(context);
            this.addView(this.videoView);
            this.videoView.setTag("ad_video");
        }

        if (this.backgroundView == null) {
            this.backgroundView = new ImageView(context);
            // The cover stretches to the view bounds and has a transparent background, so only the
            // bitmap covers the player.
            this.backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.backgroundView.setBackgroundColor(0);
            this.addView(this.backgroundView);
        }

        // Both children are placed at 0,0 with width and height of -1, which is the value of
        // MATCH_PARENT in Android layout params.
        this.backgroundView.setLayoutParams(this.buildLayoutParams(0, 0, -1, -1));
        this.videoView.setLayoutParams(this.buildLayoutParams(0, 0, -1, -1));
        this.videoView.setBackgroundColor(0);
        super.initWidgets(context);
    }

    public ImageView getBackgroundView() {
        return this.backgroundView;
    }

    public VideoPlayerView2 getVideoView() {
        return this.videoView;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
