package app.core.shared.image;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.settings.FeedbackActivity;

/**
 * Watches the load of the feedback screen's configured QR code: when it fails, both QR texts go
 * back to the built-in ones that match the built-in QR image.
 */
public final class QrCodeRequestListener implements RequestListener<Drawable> {

    private final FeedbackActivity activity;

    public QrCodeRequestListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        ((TextView) activity.findViewById(R.id.tv_qrcode_des)).setText(2131886400);
        ((TextView) activity.findViewById(R.id.tv_feedback_des)).setText(2131886217);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
