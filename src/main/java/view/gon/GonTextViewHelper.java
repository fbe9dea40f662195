/*
 * Extends the base view helper for TextViews. It also reads text size, maximum width and height,
 * and four compound drawables with one shared size and padding from the GonView styleable, then
 * applies them after the base layout. Integer.MIN_VALUE marks a value as unset, and every setter
 * skips it. Values are design units turned into pixels by the shared ScreenScaler: widths by
 * scaleWidth, heights by scaleHeight, and text by the ratio of screen height to design height.
 */
package view.gon;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.dalsaria.gonzalez.R;

import scaling.ScreenScaler;

public final class GonTextViewHelper extends GonViewHelper {

    public int textSize;
    public int drawableWidth;
    public int drawableHeight;
    public int drawablePadding;
    public Drawable drawableLeft;
    public Drawable drawableTop;
    public Drawable drawableRight;
    public Drawable drawableBottom;
    public int maxWidth;
    public int maxHeight;

    public GonTextViewHelper(View view) {
        super(view);
    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        // Unset attributes read as Integer.MIN_VALUE, the sentinel the setters test for.
        textSize = a.getInt(R.styleable.GonView_gon_textSize, Integer.MIN_VALUE);
        drawableWidth = a.getInt(R.styleable.GonView_gon_drawableWidth, Integer.MIN_VALUE);
        drawableHeight = a.getInt(R.styleable.GonView_gon_drawableHeight, Integer.MIN_VALUE);
        drawablePadding = a.getInt(R.styleable.GonView_gon_drawablePadding, Integer.MIN_VALUE);
        drawableLeft = a.getDrawable(R.styleable.GonView_android_drawableLeft);
        drawableTop = a.getDrawable(R.styleable.GonView_android_drawableTop);
        drawableRight = a.getDrawable(R.styleable.GonView_android_drawableRight);
        drawableBottom = a.getDrawable(R.styleable.GonView_android_drawableBottom);

        maxWidth = a.getInt(R.styleable.GonView_gon_layout_max_width, Integer.MIN_VALUE);
        maxHeight = a.getInt(R.styleable.GonView_gon_layout_max_height, Integer.MIN_VALUE);
        a.recycle();
    }

    @Override
    public void applyLayout() {
        super.applyLayout();
        // Views that are not TextViews get only the base size, margins and padding.
        if (view instanceof TextView) {
            setTextSize(textSize);
            setMaxWidth(maxWidth);
            setMaxHeight(maxHeight);
            // Indices 0 to 3 are left, top, right and bottom, the order setCompoundDrawables
            // takes. Each drawable is placed only when width, height and padding are all set.
            applyDrawable(drawableLeft, drawablePadding, drawableWidth, drawableHeight, 0);
            applyDrawable(drawableTop, drawablePadding, drawableWidth, drawableHeight, 1);
            applyDrawable(drawableRight, drawablePadding, drawableWidth, drawableHeight, 2);
            applyDrawable(drawableBottom, drawablePadding, drawableWidth, drawableHeight, 3);
        }
    }

    public final void setTextSize(int textSize) {
        if (textSize != Integer.MIN_VALUE && view instanceof TextView) {
            this.textSize = textSize;
            
            ScreenScaler scaler = ScreenScaler.Holder.INSTANCE;
    		if(view instanceof TextView){
    			TextView tvTemp=(TextView)view;
    			// Text size is scaled by height alone and truncated to int. With textSize 30,
    			// designHeight 1920 and screenHeight 1280, 30 / 1920 * 1280 gives 20 pixels.
    			int sp = (int) ((float)textSize/scaler.designHeight* scaler.screenHeight);
    			tvTemp.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp);
    		}
        }
    }

    public final void applyDrawable(Drawable drawable, int drawablePadding, int drawableWidth, int drawableHeight, int index) {
        if (drawable != null && drawablePadding != Integer.MIN_VALUE && drawableWidth != Integer.MIN_VALUE && drawableHeight != Integer.MIN_VALUE && view instanceof TextView) {
            this.drawableLeft = drawable;
            this.drawablePadding = drawablePadding;
            this.drawableWidth = drawableWidth;
            this.drawableHeight = drawableHeight;
            ScreenScaler scaler = ScreenScaler.Holder.INSTANCE;
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here.
            // Padding is then scaled by width for even indices and by height for odd ones. Because
            // padding is one value for the whole TextView, the last drawable applied sets it.
            drawable.setBounds(0, 0, scaler.scaleWidth(drawableWidth), scaler.scaleHeight(drawableHeight));
            ((TextView) view).setCompoundDrawablePadding(index % 2 == 0 ? scaler.scaleWidth(drawablePadding) : scaler.scaleHeight(drawablePadding));
            // Reading the current drawables keeps the other three sides. An index outside 0 to 3
            // changes bounds and padding but places no drawable.
            Drawable[] current = ((TextView) view).getCompoundDrawables();
            switch (index) {
                case 0:
                    ((TextView) view).setCompoundDrawables(drawable, current[1], current[2], current[3]);
                    break;
                case 1:
                    ((TextView) view).setCompoundDrawables(current[0], drawable, current[2], current[3]);
                    break;
                case 2:
                    ((TextView) view).setCompoundDrawables(current[0], current[1], drawable, current[3]);
                    break;
                case 3:
                    ((TextView) view).setCompoundDrawables(current[0], current[1], current[2], drawable);
                    break;
            }
        }
    }

    /**
     * Maximum height is scaled by height, and maximum width below by width, both to pixels.
     */
    public final void setMaxHeight(int maxHeight) {
        if (maxHeight != Integer.MIN_VALUE && view instanceof TextView) {
            this.maxHeight = maxHeight;
            ((TextView) view).setMaxHeight(ScreenScaler.Holder.INSTANCE.scaleHeight(maxHeight));
        }
    }

    public final void setMaxWidth(int maxWidth) {
        if (maxWidth != Integer.MIN_VALUE && view instanceof TextView) {
            this.maxWidth = maxWidth;
            ((TextView) view).setMaxWidth(ScreenScaler.Holder.INSTANCE.scaleWidth(maxWidth));
        }
    }
}
