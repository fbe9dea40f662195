package app.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util2.ScreenAdapter;
import app.video.AdContainer;

/**
 * Full-screen image ad of the exit screen: the ad image, a hint that OK opens the ad (shown only
 * for clickable ads), and the exit and cancel buttons under it.
 */
public final class AdManagerApi extends AdContainer {

    public final ImageView adImageView;
    public final TextView okTipView;
    public final TextView btExit;
    public final TextView btCancel;

    public AdManagerApi(Context context) {
        super(context);
        adImageView = new ImageView(context);
        adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        adImageView.setBackgroundColor(Color.BLACK);
        adImageView.setLayoutParams(buildLayoutParams(0, 0, -1, -1));
        adImageView.setFocusable(false);
        addView(adImageView);
        ScreenAdapter.initScreen();
        okTipView = createText(context, "按OK键查看详情");
        okTipView.setLayoutParams(ScreenAdapter.createLayoutParams(760, 680, 400, 80));
        okTipView.setVisibility(View.GONE);
        addView(okTipView);
        btExit = createText(context, "退出");
        btExit.setLayoutParams(ScreenAdapter.createLayoutParams(580, 790, 280, 80));
        addView(btExit);
        btCancel = createText(context, "再逛逛");
        btCancel.setLayoutParams(ScreenAdapter.createLayoutParams(1060, 790, 280, 80));
        addView(btCancel);
        initWidgets(context);
    }

    private static TextView createText(Context context, String text) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(40);
        background.setColor(0x99000000);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundDrawable(background);
        return view;
    }

    public ImageView getAdImageView() {
        return adImageView;
    }

    public TextView getBtExit() {
        return btExit;
    }

    public TextView getBtCancel() {
        return btCancel;
    }

    /** The OK hint shows for clickable ads (any type but 0). */
    public void setOkTipVisible(int clickType) {
        okTipView.setVisibility(clickType != 0 ? View.VISIBLE : View.GONE);
    }

    public void setAdImageBitmap(Bitmap bitmap) {
        adImageView.setImageBitmap(bitmap);
    }
}
