package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The image view that the project's image widgets extend: an {@link AppCompatImageView}. */
public class m_2 extends AppCompatImageView {
    public m_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
