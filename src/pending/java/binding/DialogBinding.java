package binding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.screencast.common.widget.RoundedButton;

public final class DialogBinding {
    public final RoundedButton button;

    public final TextView message;

    /**
     * rootView1 is not kept; only the button and message are stored.
     */
    public DialogBinding(RelativeLayout rootView1, RoundedButton button1, TextView message1) {
        this.button = button1;
        this.message = message1;
    }
}
