package app.skipad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.video.AdContainer;

import ads.view.AdBaseView;

public final class SkipAdView extends AdBaseView {
    public ImageView skipBackground;
    public ImageView skipIcon;
    public TextView  skipTag;
    public Drawable  skipBackgroundDrawable;
    public Drawable  skipIconDrawable;
    public int       textSizePx;

    public SkipAdView(Context context) {
        super(context);
    }

    public enum SkipAdKey {
        SKIP_AD_BG, SKIP_AD_ICON, SKIP_AD_TAG
    }

    private float getTextSize() {
        return textSizePx / getResources().getDisplayMetrics().scaledDensity;
    }

    private void setSkipVisibility(int visibility) {
        skipBackground.setVisibility(visibility);
        skipIcon.setVisibility(visibility);
        skipTag.setVisibility(visibility);
    }

    private void setUpSkipWidget(final AdContainer adContainer) {
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "按 \"右键\" 跳过广告"
        );
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff8a00);
        builder.setSpan(redSpan, 2, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        skipTag.setText(builder);
        skipTag.setTextColor(Color.WHITE);
        skipTag.setTextSize(getTextSize());
        boolean canSkip = adContainer.isSkipEnabled();
        if (!canSkip) {
            setSkipVisibility(INVISIBLE);
        }
    }

    @Override
    public final void initViews() {
        if (skipBackground != null && skipIcon != null && skipTag != null) {
            skipBackground.setVisibility(GONE);
            skipIcon.setVisibility(GONE);
            skipTag.setVisibility(GONE);
            skipBackground = null;
            skipIcon = null;
            skipTag = null;
        }
    }

    @Override
    public final void bindData(AdContainer container) {
        try {
            skipBackgroundDrawable = Drawable.createFromStream(
                    appContext.getAssets().open("db_icon_bg.png"),
                    "db_icon_bg.png"
            );
            skipIconDrawable = Drawable.createFromStream(appContext.getAssets().open(
                    "db_icon_skip.png"),
                    "db_icon_skip.png"
            );
        } catch (Throwable e) {
        }
        if (skipBackground == null) {
            skipBackground = new ImageView(appContext);
            container.addView(skipBackground);
        }
        if (skipIcon == null) {
            skipIcon = new ImageView(appContext);
            container.addView(skipIcon);
        }
        if (skipTag == null) {
            skipTag = new TextView(appContext);
            container.addView(skipTag);
        }
        setSkipVisibility(INVISIBLE);
        subElements.put(SkipAdKey.SKIP_AD_BG, skipBackground);
        subElements.put(SkipAdKey.SKIP_AD_ICON, skipIcon);
        subElements.put(SkipAdKey.SKIP_AD_TAG, skipTag);
    }

    @Override
    public void setWidgetLayoutParams(RelativeLayout.LayoutParams adParams) {
    }

    public final void layoutSkipViews(
            final AdContainer adContainer,
            RelativeLayout.LayoutParams... layoutParams
    ) {
        skipBackground.setLayoutParams(layoutParams[0]);
        skipIcon.setLayoutParams(layoutParams[1]);
        skipTag.setLayoutParams(layoutParams[2]);
        skipIcon.setImageDrawable(skipIconDrawable);
        skipBackground.setImageDrawable(skipBackgroundDrawable);
        setUpSkipWidget(adContainer);
    }

    public final boolean setSkipVisible(int visibility) {
        boolean s = visibility == VISIBLE;
        setSkipVisibility(visibility);
        return s;
    }

    public void setTextSize(int textSizePx2) {
        this.textSizePx = textSizePx2;
    }
}
