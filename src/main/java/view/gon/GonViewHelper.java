/*
 * Sizes a view from gon_* integer attributes given in design units. readAttributes stores them in
 * fields, with Integer.MIN_VALUE as unset. applyLayout later writes width, height, margins and
 * padding to the view, each converted to pixels by the shared ScreenScaler: horizontal values by
 * scaleWidth, vertical ones by scaleHeight. readAttributes has to run first, because it both fills
 * the fields and sets up the scaler. Each public setter also updates its field, so the fields
 * track the last value applied.
 */
package view.gon;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.gonzalez.R;

import scaling.ScreenScaler;

public class GonViewHelper {

    public final View view;

    /**
     * Integer.MIN_VALUE means not given. A field left at it never reaches the view, so that value
     * cannot serve as a real size.
     */
    public int layoutWidth = Integer.MIN_VALUE;
    public int layoutHeight = Integer.MIN_VALUE;

    public int paddingLeft = Integer.MIN_VALUE;
    public int paddingTop = Integer.MIN_VALUE;
    public int paddingRight = Integer.MIN_VALUE;
    public int paddingBottom = Integer.MIN_VALUE;

    public int marginLeft = Integer.MIN_VALUE;
    public int marginTop = Integer.MIN_VALUE;
    public int marginRight = Integer.MIN_VALUE;
    public int marginBottom = Integer.MIN_VALUE;

    public GonViewHelper(View view) {
        this.view = view;
    }

    /**
     * All size attributes are read with getInt, so they are plain integers in design units, not
     * dimensions.
     */
    public void readAttributes(Context context, AttributeSet attrs) {
        ScreenScaler scaler = ScreenScaler.Holder.INSTANCE;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // the shared scaler is set up once from the first view's display metrics
        if (!scaler.ready) {
            // The flag is raised before init runs, so no later view calls init again, even if this
            // call throws.
            scaler.ready = true;
            scaler.init(displayMetrics);
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GonView);
        layoutWidth = a.getInt(R.styleable.GonView_gon_layout_width, Integer.MIN_VALUE);
        layoutHeight = a.getInt(R.styleable.GonView_gon_layout_height, Integer.MIN_VALUE);

        // Each side falls back to the shared value, which is itself unset if absent. For example,
        // gon_padding 10 with gon_paddingTop 4 gives top 4 and the other three sides 10.
        int gonPadding = a.getInt(R.styleable.GonView_gon_padding, Integer.MIN_VALUE);
        paddingLeft = a.getInt(R.styleable.GonView_gon_paddingLeft, gonPadding);
        paddingTop = a.getInt(R.styleable.GonView_gon_paddingTop, gonPadding);
        paddingRight = a.getInt(R.styleable.GonView_gon_paddingRight, gonPadding);
        paddingBottom = a.getInt(R.styleable.GonView_gon_paddingBottom, gonPadding);

        // Margins use the same fallback as padding.
        int gonMargin = a.getInt(R.styleable.GonView_gon_layout_margin, Integer.MIN_VALUE);
        marginLeft = a.getInt(R.styleable.GonView_gon_layout_marginLeft, gonMargin);
        marginTop = a.getInt(R.styleable.GonView_gon_layout_marginTop, gonMargin);
        marginRight = a.getInt(R.styleable.GonView_gon_layout_marginRight, gonMargin);
        marginBottom = a.getInt(R.styleable.GonView_gon_layout_marginBottom, gonMargin);

        a.recycle();
    }

    /**
     * The size and margin setters edit, in place, the LayoutParams object the view already holds;
     * padding goes through setPadding.
     */
    public void applyLayout() {
        setLayoutWidth(layoutWidth);
        setLayoutHeight(layoutHeight);
        applyMargins(marginLeft, marginTop, marginRight, marginBottom);
        applyPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public final void setLayoutWidth(int width) {
        if (width != Integer.MIN_VALUE) {
            layoutWidth = width;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Without layout params, only the field changes and the view keeps its size.
            if (lp != null) {
                // WRAP_CONTENT and MATCH_PARENT are special values, so they pass through unscaled.
                // Any other value, negative ones included, is scaled as a design size.
                if (width != ViewGroup.LayoutParams.WRAP_CONTENT && width != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.width = ScreenScaler.Holder.INSTANCE.scaleWidth(width);
                } else {
                    lp.width = width;
                }
            }
        }
    }

    /**
     * Same rules as setLayoutWidth, scaled with scaleHeight.
     */
    public final void setLayoutHeight(int height) {
        if (height != Integer.MIN_VALUE) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            layoutHeight = height;
            if (lp != null) {
                if (height != ViewGroup.LayoutParams.WRAP_CONTENT && height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    lp.height = ScreenScaler.Holder.INSTANCE.scaleHeight(height);
                } else {
                    lp.height = height;
                }
            }
        }
    }

    /**
     * Each side is set on its own, and unset sides keep the margin already in the layout params.
     */
    public final void applyMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        setMarginLeft(marginLeft);
        setMarginTop(marginTop);
        setMarginRight(marginRight);
        setMarginBottom(marginBottom);
    }

    public final void setMarginLeft(int marginLeft) {
        if (marginLeft != Integer.MIN_VALUE) {
            this.marginLeft = marginLeft;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // Margins need MarginLayoutParams. With plain LayoutParams the field is still updated,
            // but the view gets no margin.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).leftMargin = ScreenScaler.Holder.INSTANCE.scaleWidth(marginLeft);
            }
        }
    }

    public final void setMarginRight(int marginRight) {
        if (marginRight != Integer.MIN_VALUE) {
            this.marginRight = marginRight;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).rightMargin = ScreenScaler.Holder.INSTANCE.scaleWidth(marginRight);
            }
        }
    }

    public final void setMarginTop(int marginTop) {
        if (marginTop != Integer.MIN_VALUE) {
            this.marginTop = marginTop;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).topMargin = ScreenScaler.Holder.INSTANCE.scaleHeight(marginTop);
            }
        }
    }

    public final void setMarginBottom(int marginBottom) {
        if (marginBottom != Integer.MIN_VALUE) {
            this.marginBottom = marginBottom;
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) lp).bottomMargin = ScreenScaler.Holder.INSTANCE.scaleHeight(marginBottom);
            }
        }
    }

    /**
     * Unset sides keep the view's current padding, which is already in pixels. Here the
     * fields keep only explicitly given values.
     */
    public final void applyPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        ScreenScaler scaler = ScreenScaler.Holder.INSTANCE;
        // Example: applyPadding(MIN_VALUE, 8, MIN_VALUE, MIN_VALUE) on a view with 12 px left
        // padding keeps 12 px on the left and sets top to scaleHeight(8).
        if (paddingLeft == Integer.MIN_VALUE) {
            paddingLeft = view.getPaddingLeft();
        } else {
            this.paddingLeft = paddingLeft;
            paddingLeft = scaler.scaleWidth(paddingLeft);
        }
        if (paddingTop == Integer.MIN_VALUE) {
            paddingTop = view.getPaddingTop();
        } else {
            this.paddingTop = paddingTop;
            paddingTop = scaler.scaleHeight(paddingTop);
        }
        if (paddingRight == Integer.MIN_VALUE) {
            paddingRight = view.getPaddingRight();
        } else {
            this.paddingRight = paddingRight;
            paddingRight = scaler.scaleWidth(paddingRight);
        }
        if (paddingBottom == Integer.MIN_VALUE) {
            paddingBottom = view.getPaddingBottom();
        } else {
            this.paddingBottom = paddingBottom;
            paddingBottom = scaler.scaleHeight(paddingBottom);
        }
        // All four sides go in one setPadding call, which is why unset sides are read back from
        // the view first.
        view.setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                paddingBottom);
    }

    /**
     * Each single-side setter passes Integer.MIN_VALUE for the other three, so only that side
     * changes.
     */
    public final void setPaddingLeft(int paddingLeft) {
        applyPadding(paddingLeft, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public final void setPaddingTop(int paddingTop) {
        applyPadding(Integer.MIN_VALUE, paddingTop, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public final void setPaddingRight(int paddingRight) {
        applyPadding(Integer.MIN_VALUE, Integer.MIN_VALUE, paddingRight, Integer.MIN_VALUE);
    }

    public final void setPaddingBottom(int paddingBottom) {
        applyPadding(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, paddingBottom);
    }
}
