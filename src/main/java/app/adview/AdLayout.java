/*
 * Full-screen ad layout. A black image stretched to fit fills the container, and a round,
 * half-transparent ProgressBadge sits at a fixed spot as the action button. setButtonColor creates
 * the drawable behind the badge's text, and focus changes switch that drawable's alpha.
 * setButtonColor must therefore run before the badge can gain focus, because onFocusChange reads
 * buttonBackground.
 */
package app.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.video.AdContainer;
import app.util2.ScreenAdapter;
import app.download.ui.ProgressBadge;

public final class AdLayout extends AdContainer implements View.OnFocusChangeListener {

    public ImageView adImageView;
    public ProgressBadge exitWidget;
    public TextView exitTextView;
    public GradientDrawable buttonBackground;

    public AdLayout(final Context context) {
        super(context);

        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setTag("ad_image");
        adImageView.setLayoutParams(buildLayoutParams(0, 0, -1, -1));
        addView(adImageView);
        // The image stays unfocusable so that D-pad focus goes to the badge, which is the only
        // focusable child added here.
        adImageView.setFocusable(false);

        final GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        // The ARGB value has alpha 0x80, so the circle is black at about half opacity.
        background.setColor(Color.parseColor("#80000000"));
        exitWidget = new ProgressBadge(context);
        ScreenAdapter.initScreen();
        exitWidget.setLayoutParams(ScreenAdapter.createLayoutParams(687, 725, 180, 180));
        exitWidget.setBackgroundDrawable(background);
        addView(exitWidget);
        exitWidget.setFocusable(true);
        exitWidget.setOnFocusChangeListener(this);
        exitTextView = exitWidget.getClickTv();

        // The parent's widgets are set up only after the image and badge have been added.
        super.initWidgets(context);
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public ProgressBadge getExitDownLoadwidget() {
        return exitWidget;
    }

    public void setAdImageBitmap(final Bitmap bitmap) {
        if (adImageView != null)
            adImageView.setImageBitmap(bitmap);
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // 0xFF is fully opaque when focused. 0xB4 (180 of 255, about 71%) is the same alpha that
        // setButtonColor starts with.
        buttonBackground.setAlpha(hasFocus ? 0xFF : 0xB4);
    }

    public void setButtonColor(final int color) {
        // Each call replaces the drawable with a fresh oval. The text is always white, whatever
        // color is passed.
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.OVAL);
        buttonBackground.setColor(color);
        buttonBackground.setAlpha(0xB4);
        exitTextView.setTextColor(Color.WHITE);
        exitTextView.setBackgroundDrawable(buttonBackground);
    }

}
