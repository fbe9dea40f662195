/*
 * Inflates a ConstraintLayout-rooted layout, checks that seven child views exist, and keeps only
 * the root. If any child is absent, inflation stops with a NullPointerException that names that
 * view's resource.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.ViewUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class ConstraintBinding {
    public final ConstraintLayout root1;

    public ConstraintBinding(ConstraintLayout rootView) {
        this.root1 = rootView;
    }

    /**
     * Because attachToRoot is false, the parent only supplies layout params, and the caller must
     * add the returned root itself.
     */
    public static ConstraintBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131624000, parent, false);
        // missingId is set to each id just before that id is checked, so when a lookup returns
        // null it already names the failing view; if the fourth check fails, the message carries
        // the id set just before it.
        int missingId = 2131427841;
        if (((ConstraintLayout) ViewUtils.findChildViewById(view, 2131427841)) != null) {
            missingId = 2131427842;
            if (((LinearLayout) ViewUtils.findChildViewById(view, 2131427842)) != null) {
                missingId = 2131427843;
                if (((LinearLayout) ViewUtils.findChildViewById(view, 2131427843)) != null) {
                    missingId = 2131428380;
                    if (((TextView) ViewUtils.findChildViewById(view, 2131428380)) != null) {
                        missingId = 2131428426;
                        if (ViewUtils.findChildViewById(view, 2131428426) != null) {
                            missingId = 2131428428;
                            if (ViewUtils.findChildViewById(view, 2131428428) != null) {
                                missingId = 2131428429;
                                if (ViewUtils.findChildViewById(view, 2131428429) != null) {
                                    return new ConstraintBinding((ConstraintLayout) view);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
