/*
 * Holds the avatar image, its LinearLayout container and the name label of one avatar view, as
 * final references set once by the constructor.
 */
package binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.imageview.ShapeableImageView;

public final class AvatarBinding {
    public final ShapeableImageView avatar;

    public final LinearLayout container;

    public final TextView nameText;

    public AvatarBinding(ShapeableImageView avatar1, LinearLayout container1, TextView nameText1) {
        this.avatar = avatar1;
        this.container = container1;
        this.nameText = nameText1;
    }
}
