package com.dalsaria.update.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import java.io.InputStream;

import logging.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Layout and drawable helpers of the update screen. Positions and sizes are given for a 1920x1080
 * screen and scaled with DimenUtil.
 */
public final class LayoutUtil {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LayoutUtil() {
    }

    /** Relative layout params at (x, y) with the given width and height; negative sizes (MATCH_PARENT, WRAP_CONTENT) are kept. */
    public static RelativeLayout.LayoutParams createParams(int x, int y, int width, int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                width < 0 ? width : DimenUtil.scaleWidth(width),
                height < 0 ? height : DimenUtil.scaleHeight(height));
        params.setMargins(DimenUtil.scaleWidth(x), DimenUtil.scaleHeight(y), 0, 0);
        return params;
    }

    public static GradientDrawable createRoundRect(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** A left-to-right gradient from startColor to endColor with round corners. */
    public static GradientDrawable createGradient(int startColor, int endColor, int radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** focused while the view has focus, normal otherwise. */
    public static StateListDrawable createSelector(Drawable focused, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_focused}, focused);
        selector.addState(new int[]{}, normal);
        return selector;
    }

    /** True when a network is connected, so a download can start. */
    @SuppressWarnings("deprecation")
    public static boolean canDownload(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Loads the image at url off the main thread and hands it to callback on the main thread; a
     * failed load gives null. Nothing is delivered once the activity is finishing.
     */
    public static void loadImage(final String url, final Activity activity, final ImageCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onImageLoaded(url, null);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Drawable drawable = null;
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (response.isSuccessful() && body != null) {
                        InputStream in = body.byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            drawable = new BitmapDrawable(activity.getResources(), bitmap);
                        }
                    }
                } catch (Exception e) {
                    Logger.e("load image failed: " + url + " " + e.getMessage());
                }
                final Drawable result = drawable;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!activity.isFinishing()) {
                            callback.onImageLoaded(url, result);
                        }
                    }
                });
            }
        }).start();
    }

    public interface ImageCallback {
        void onImageLoaded(String url, Drawable drawable);
    }
}
