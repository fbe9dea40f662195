/*
 * Stacks an ArcProgressView and a pause icon in the same 80-unit square, centred by 20-unit
 * margins inside a 120-unit frame whose background is an asset image. Callers show one child or
 * the other: setDownloadProgress shows the ring and hides the icon, while the item tile does the
 * reverse on pause. Progress values reach the ring half a second after they arrive.
 */
package app.download.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util2.ScreenAdapter;

public final class DownloadProgressLayout extends FrameLayout implements ArcProgressView.OnProgressCompleteListener {

    public ArcProgressView progressRing;
    public ImageView pauseIcon;

    public Drawable pauseBackground;
    public Drawable background;

    public DownloadProgressLayout(Context context) {
        super(context, null, 0);
        // If either asset fails to open, the exception is swallowed and that drawable stays null,
        // so the frame or the pause icon is left with no background.
        try {
            background = Drawable.createFromStream(getContext().getAssets().open("app_download_bg.png"), "app_download_bg.png");
            pauseBackground = Drawable.createFromStream(getContext().getAssets().open("app_download_pause.png"), "app_download_pause.png");
        } catch (Exception ex) {
        }

        // Process 属性设置
        progressRing = new ArcProgressView(getContext());
        {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ScreenAdapter.getInstance().scaleWidth(80), ScreenAdapter.getInstance().scaleHeight(80));
            lp.setMargins(
                    ScreenAdapter.getInstance().scaleWidth(20),
                    ScreenAdapter.getInstance().scaleHeight(20),
                    ScreenAdapter.getInstance().scaleWidth(20),
                    ScreenAdapter.getInstance().scaleHeight(20)
            );
            progressRing.setLayoutParams(lp);
            addView(progressRing);
        }


        pauseIcon = new ImageView(getContext());
        FrameLayout.LayoutParams pauseLp = new FrameLayout.LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(80), ScreenAdapter.getInstance().scaleHeight(80));
        pauseLp.setMargins(
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20),
                ScreenAdapter.getInstance().scaleWidth(20),
                ScreenAdapter.getInstance().scaleHeight(20)
        );
        pauseIcon.setBackgroundDrawable(pauseBackground);
        pauseIcon.setLayoutParams(pauseLp);
        addView(pauseIcon);
        pauseIcon.setVisibility(GONE);


        // 本身 Layout 属性设置
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ScreenAdapter.getInstance().scaleWidth(120), ScreenAdapter.getInstance().scaleHeight(120));
        setLayoutParams(lp);
        setBackgroundDrawable(background);


        progressRing.setOnDownloadProgressCompleteListener(this);
    }

    public void setDownloadProgress(final float progress) {
        if (progressRing == null) return;
        // A progress update switches the display from the pause icon to the ring.
        if (pauseIcon.getVisibility() == VISIBLE) {
            pauseIcon.setVisibility(GONE);
        }
        if (progressRing.getVisibility() != VISIBLE) {
            progressRing.setVisibility(VISIBLE);
        }
        // Each call posts its own delayed task, and the ring's locked flag is checked when the
        // task runs, not when it is posted. If a pause locks the ring 200 ms after this call, the
        // value posted here is dropped at the 500 ms mark.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                progressRing.setProgress(progress);
            }
        }, 500);
    }
}
