/*
 * Recolours the ring behind the switcher's current avatar when focus changes. It builds a new oval
 * each time, with a two-colour gradient while focused and a translucent white fill otherwise.
 */
package account.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.dalsaria.userprovider.R;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final UserSwitcherView container;

    public FocusBackgroundListener(UserSwitcherView container) {
        this.container = container;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        GradientDrawable radialGradient = new GradientDrawable();
        radialGradient.setShape(GradientDrawable.OVAL);
        if (hasFocus) {
            // These colours carry a full alpha byte and are therefore fully opaque.
            radialGradient.setColors(new int[]{0xFF2FA0E3, 0xFF1CC2C1});
            radialGradient.setGradientRadius(270);
        } else {
            radialGradient.setColor(container.getResources().getColor(R.color.alpha_50_FFFFFF));
        }

        // The drawable is replaced rather than changed, so the unselected drawable set in the
        // switcher's constructor is left as it was.
        container.backgroundAvatarView.setBackground(radialGradient);
    }
}
