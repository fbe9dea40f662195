package app.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.ui.style.h5.H5Activity;

public final class VideoPlayer {

    public Context context = null;

    public RelativeLayout container = null;

    public AnimatedImageView imageView = null;

    public VideoPlayer() { }

    public static final class VideoPlayerConfig {
        @SuppressLint("StaticFieldLeak")
        public static final VideoPlayer instance = new VideoPlayer();
    }

    /**
     * 隐藏图片
     */
    public final void hide() {
        if (this.imageView != null) {
            this.imageView.setVisibility(View.GONE);
            this.container.setVisibility(View.GONE);
            Animator animator = this.imageView.animator;
            if (animator != null) {
                animator.cancel();
            }
            this.imageView = null;
        }
    }

    public static void openH5(String url, boolean primary) {
        if (TextUtils.isEmpty(url)) return;

        if (primary) {
            H5Activity.openHighResolution(url);
        } else {
            H5Activity.openStandard(url);
        }
    }

    public final void show() {

        this.context = DalsariaAdManager.getInstance().getApplicationContext();
        this.imageView = new AnimatedImageView(this.context);
    }


}
