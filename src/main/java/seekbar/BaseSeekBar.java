package seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;

import view.gon.GonViewHelper;

/**
 * SeekBar whose size, margins and padding are given in design units (gon attributes) and scaled
 * to the screen through gonHelper, like the other Gon views.
 */
public class BaseSeekBar extends SeekBar {

    public GonViewHelper gonHelper;

    public BaseSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gonHelper = new GonViewHelper(this);
        gonHelper.readAttributes(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        this.gonHelper.applyLayout();
    }

    public void setGonHeight(int height) {
        this.gonHelper.setLayoutHeight(height);
    }
}
