/*
 * Groups a row's root constraint layout with its image and title views. All three are final and
 * fixed at construction, and none is checked for null.
 */
package app.ui.layout;

import com.dalsaria.gonzalez.layout.GonConstraintLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;

public final class ViewHolder {

    public final GonConstraintLayout root;
    public final GonImageView image;
    public final GonTextView title;

    public ViewHolder(final GonConstraintLayout root, final GonImageView image, final GonTextView title) {
        this.root = root;
        this.image = image;
        this.title = title;
    }
}
