/*
 * Counts down the given milliseconds, rewriting the button text about once a second with the
 * remaining seconds appended to the model's button text. When time runs out, it dismisses the
 * dialog with reason AUTO and the stored action.
 */
package app.dialog;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.dalsaria.screencast.announcement.model.AnnouncementAction;
import com.dalsaria.screencast.announcement.model.AnnouncementModel;
import com.dalsaria.screencast.widget.AnnouncementDialog;

/**
 * Shows the remaining seconds on the dialog's button and dismisses the
 * dialog when the time is up.
 */
public final class AnnouncementCountdown extends CountDownTimer {
    public final Button button;
    public final AnnouncementDialog dialog;
    public final AnnouncementModel model;
    public final AnnouncementAction action;

    public AnnouncementCountdown(
            Button button, AnnouncementDialog dialog,
            AnnouncementModel model, AnnouncementAction action,
            long countdown) {
        // The second argument is the tick interval in milliseconds, so onTick runs about once per
        // second until countdown has elapsed.
        super(countdown, 1000);
        this.button = button;
        this.dialog = dialog;
        this.model = model;
        this.action = action;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // round up to whole seconds
        final long millis = millisUntilFinished + 999;

        // Example: 4500 ms left gives 5499 / 1000 = 5, while 4000 ms gives 4999 / 1000 = 4.
        int sec = (int) (millis / 1000);

        TextView buttonView = button;
        if (buttonView != null) {
            buttonView.setText(AnnouncementDialog.Companion.appendCountdown(sec, model.getButtonText()));
        }
    }

    @Override
    public void onFinish() {
        dialog.dismissWith(model, AnnouncementDialog.DismissReason.AUTO, action);
    }
}
