/*
 * Binds the button and message views of an inflated tips dialog. bind looks both up before it
 * constructs the binding, and fails on the first one it cannot find.
 */
package binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsaria.screencast.R;
import com.dalsaria.screencast.common.widget.RoundedButton;

public final class DialogBinding {
    public final RoundedButton button;

    public final TextView message;

    public DialogBinding(RelativeLayout rootView1, RoundedButton button1, TextView message1) {
        this.button = button1;
        this.message = message1;
    }

    /**
     * Binds an inflated dialog_right_bottom_tips_layout (RelativeLayout root, R.id.button and
     * R.id.message); throws if a required view is missing.
     */
    public static DialogBinding bind(View rootView) {
        // id is overwritten before each lookup, so the exception below names whichever view was
        // not found, checking the button first and then the message.
        int id = R.id.button;
        RoundedButton button = rootView.findViewById(id);
        if (button != null) {
            id = R.id.message;
            TextView message = rootView.findViewById(id);
            if (message != null) {
                return new DialogBinding((RelativeLayout) rootView, button, message);
            }
        }
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
