/*
 * Extends the leanback horizontal grid with D-pad handling, focus blocking and display-scaled
 * spacing. Key presses reach dispatchKeyEventPreIme first, which can swallow left or right moves
 * toward cells that aren't laid out or visible, then offers each press to the FocusNavigator2
 * built in the constructor before the grid's own handling. Layout attributes read in q0 set the
 * edge spaces and item spacing, and a FocusBackgroundDecoration is swapped in whenever an edge
 * space changes. With blockFocus set, the grid is one focus stop: requestFocus hands focus to the
 * selected child, and requestChildFocus blocks descendants again afterwards.
 */
package app.focus2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.focus.FocusNavigator2;
import app.util.AppUtils;
import background.FocusBackground;
import com.dalsaria.palaemon.R;
import androidx.leanback.widget.HorizontalGridView;
import listener.PalaemonFocusListener;
import scaling.ScreenScaler;

public class PalHorizontalGridView extends HorizontalGridView {

    /**
     * Built in the constructor around this grid; it receives each D-pad key-down that the checks
     * in dispatchKeyEventPreIme let through, and holds the up, down, left and right targets set
     * below.
     */
    public FocusNavigator2 focusNavigator;
    /**
     * Edge spaces are stored already scaled by AppUtils.scaleByDisplay, while the two spacing
     * fields keep the unscaled value and only the grid itself gets the scaled one.
     */
    public int leftSpace;
    public int rightSpace;
    public int horizontalSpacing;
    public int verticalSpacing;
    public FocusBackgroundDecoration focusBackgroundDecoration;
    /**
     * Copy of the grid's row count, kept in setNumRows; the key checks treat position plus or
     * minus numRows as the cell one column over.
     */
    public int numRows = 1;

    /**
     * When true, the visibility checks in dispatchKeyEventPreIme are skipped and left or right
     * presses go on even if the neighbouring cell isn't laid out.
     */
    public boolean dispatchKeyWhenNotFindView;
    /**
     * Set from the pal_focus_block attribute or setBlockFocus, and read by the focus overrides
     * below.
     */
    public boolean blockFocus;

    public PalHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        focusNavigator = new FocusNavigator2(this);
        q0(context, attrs);
    }

    @Override
    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Up and down, pressed or released, are consumed while a scroll is still settling, so
        // neither the navigator nor the grid sees them then.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) && getScrollState() == SCROLL_STATE_SETTLING) {
            return true;
        }
        RecyclerView.Adapter adapter = getAdapter();
        if (!dispatchKeyWhenNotFindView && adapter != null) {
            int total_num = adapter.getItemCount();
            int selected_position = getSelectedPosition();
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {// 向 → 移动
                // Right targets position + numRows; in the last column (selected >= total -
                // numRows) the check is skipped. E.g. numRows 2, 10 items, selected 7: 7 < 8, so
                // position 9 is looked up, and the press is consumed unless that view is laid out
                // and visible.
                if (selected_position < total_num - numRows) {
                    View view = getLayoutManager().findViewByPosition(selected_position + numRows);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                    } else {
                        return true;
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {//向←移动
                // Left mirrors this with position - numRows, checked only when a column exists to
                // the left; from the first column the press falls through to the navigator.
                if (selected_position >= numRows) {
                    View view = getLayoutManager().findViewByPosition(selected_position - numRows);
                    if (view != null && view.getVisibility() == View.VISIBLE) {
                    } else {
                        return true;
                    }
                }
            }
        }
        // Only key-down presses are offered to the navigator; a handler returning true ends
        // dispatch, false falls through to the grid's default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (focusNavigator.handleLeftKey(event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (focusNavigator.handleRightKey(event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (focusNavigator.handleUpKey(event)) {
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (focusNavigator.handleDownKey(event)) {
                        return true;
                    }
                    break;
            }
        }
        // Key-ups and presses nobody handled reach the normal pre-IME dispatch.
        return super.dispatchKeyEventPreIme(event);
    }

    /**
     * The grid lays its children out in adapter order, so the first and last child hold the
     * visible range. Returns 0 when nothing is laid out yet, so 0 can also mean unknown.
     */
    public int getFirstVisibleIndex() {
        if (getChildCount() > 0) {
            return getChildAdapterPosition(getChildAt(0));
        }
        return 0;
    }

    public int getLastVisibleIndex() {
        if (getChildCount() > 0) {
            return getChildAdapterPosition(getChildAt(getChildCount() - 1));
        }
        return 0;
    }


    /**
     * Reads the focus-block flag from the PalaemonView styleable and the four spaces from
     * BaseGridView, each defaulting to 0, and recycles both arrays even if a read throws. Edge
     * spaces are scaled and the decoration rebuilt only when either is nonzero. Spacing goes
     * straight to the super setters with scaled values, bypassing the overrides and their
     * layout-manager check, while the fields keep the raw numbers.
     */
    public final void q0(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.BaseGridView);
        try {
            // Defaults to the field's current value, which is still false during construction.
            boolean blockFocus = attributes.getBoolean(R.styleable.PalaemonView_pal_focus_block, this.blockFocus);
            leftSpace = ar.getInt(R.styleable.BaseGridView_pal_space_left, 0);
            rightSpace = ar.getInt(R.styleable.BaseGridView_pal_space_right, 0);
            horizontalSpacing = ar.getInt(R.styleable.BaseGridView_pal_space_Horizontal, 0);
            verticalSpacing = ar.getInt(R.styleable.BaseGridView_pal_space_vertical, 0);
            setBlockFocus(blockFocus);
        } finally {
            attributes.recycle();
            ar.recycle();
        }
        if (this.leftSpace != 0 || this.rightSpace != 0) {
            this.leftSpace = AppUtils.scaleByDisplay(leftSpace);
            this.rightSpace = AppUtils.scaleByDisplay(rightSpace);
            resetFocusBackground();
        }
        // Horizontal spacing is scaled by screen width via ScreenScaler, vertical by
        // AppUtils.getDisplayScale; the setters below use the same pair.
        super.setHorizontalSpacing(ScreenScaler.Holder.INSTANCE.scaleWidth(horizontalSpacing));
        super.setVerticalSpacing(AppUtils.getDisplayScale(verticalSpacing));
    }


    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        // The raw value is stored first; with no layout manager nothing is passed on to the grid.
        if (getLayoutManager() == null) {
            return;
        }
        super.setHorizontalSpacing(ScreenScaler.Holder.INSTANCE.scaleWidth(horizontalSpacing));
    }


    public int getLeftSpace() {
        return this.leftSpace;
    }

    /**
     * Scales the given value before storing it, so getLeftSpace returns the scaled figure, then
     * replaces the decoration; setRightSpace works the same way.
     */
    public void setLeftSpace(int leftSpace) {
        this.leftSpace = AppUtils.scaleByDisplay(leftSpace);
        resetFocusBackground();
    }

    /**
     * Removes the previous decoration before adding the new one, so at most one
     * FocusBackgroundDecoration from this method is attached at a time.
     */
    private void resetFocusBackground() {
        if (null != focusBackgroundDecoration) {
            removeItemDecoration(focusBackgroundDecoration);
        }
        focusBackgroundDecoration = new FocusBackgroundDecoration(this);
        addItemDecoration(focusBackgroundDecoration);
    }

    public int getRightSpace() {
        return this.rightSpace;
    }

    public void setRightSpace(int rightSpace) {
        this.rightSpace = AppUtils.scaleByDisplay(rightSpace);
        resetFocusBackground();
    }

    public int getNumRows() {
        return numRows;
    }

    @Override
    public void setNumRows(int numRows) {
        super.setNumRows(numRows);
        this.numRows = numRows;
    }

    @Override
    public int getVerticalSpacing() {
        return this.verticalSpacing;
    }

    @Override
    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        if (getLayoutManager() == null) {
            return;
        }
        super.setVerticalSpacing(AppUtils.getDisplayScale(verticalSpacing));
    }

    @Override
    public int getHorizontalSpacing() {
        return this.horizontalSpacing;
    }

    /**
     * Each focus-target setter only forwards to the navigator; the grid keeps no copy.
     */
    public void setFocusUpView(View focusUpView) {
        focusNavigator.setFocusUpView(focusUpView);
    }

    public void setFocusUpId(int resId) {
        focusNavigator.setFocusUpId(resId);
    }

    public void setFocusDownView(View focusDownView) {
        focusNavigator.setFocusDownView(focusDownView);
    }

    public void setFocusDownId(int resId) {
        focusNavigator.setFocusDownId(resId);
    }

    public void setFocusLeftView(View focusLeftView) {
        focusNavigator.setFocusLeftView(focusLeftView);
    }

    public void setFocusLeftId(int resId) {
        focusNavigator.setFocusLeftId(resId);
    }

    public void setFocusRightView(View focusRightView) {
        focusNavigator.setFocusRightView(focusRightView);
    }

    public void setFocusRightId(int resId) {
        focusNavigator.setFocusRightId(resId);
    }

    /**
     * Accepts and ignores the value; the matching getter always returns null.
     */
    public void setOnFocusBgRes(FocusBackground backgroundResource) {
    }

    public FocusBackground getOnFocusBgRes() {
        return null;
    }

    /**
     * Ignored; getOnFocusRatio always returns 1.
     */
    public void setOnFocusRatio(float onFocusRatio) {

    }

    public float getOnFocusRatio() {
        return 1;
    }

    /**
     * The listener setters from here to setOnPalHorizontalRvKeyListener store nothing.
     */
    public void setOnRecyclerViewPalaomenListener(FocusNavigator2.OnRecyclerViewPalaomenListener listener) {
    }

    @Deprecated
    public void setOnPalaemonFocusListener(PalaemonFocusListener listener) {}

    public void setOnPalHorizontalRvKeyListener(OnPalHorizontalKeyListener listener) {}

    public void setDispatchKeyWhenNotFindView(boolean dispatchKeyWhenNotFindView) {
        this.dispatchKeyWhenNotFindView = dispatchKeyWhenNotFindView;
    }

    /**
     * True makes the grid itself the focus target and hides its children from focus search; false
     * only clears the flag and leaves focusability as it was.
     */
    public void setBlockFocus(boolean blockFocus) {
        this.blockFocus = blockFocus;
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // On entry to a blocking grid, descendants are opened and the grid stops being focusable,
        // then focus goes straight to the selected child. If nothing is selected (-1) or that
        // child isn't laid out, the normal request runs with descendants now open.
        if (blockFocus) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            setFocusable(false);
            if (-1 != getSelectedPosition()) {
                View selectChild = getLayoutManager().findViewByPosition(getSelectedPosition());
                if (null != selectChild) {
                    selectChild.requestFocus();
                    return true;
                }
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The first search runs with descendants open; starting from the view it returns, the loop
        // walks up through the parents and switches any that block descendants to
        // FOCUS_AFTER_DESCENDANTS, then the search is repeated so those views can be reached.
        if (blockFocus) {
            setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            View parent = super.focusSearch(focused, direction);
            // 重置以fous状态
            while (parent != null) {
                if (parent instanceof ViewGroup) {
                    if (((ViewGroup) parent).getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                        ((ViewGroup) parent).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                    }
                }
                // Stops at the top of the tree, where the parent is null or not a View, such as
                // the view root.
                if (parent.getParent() != null && parent.getParent() instanceof View) {
                    parent = (View) parent.getParent();
                } else {
                    break;
                }
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // Once a child holds focus, the grid blocks descendants and becomes focusable again, so
        // the next entry from outside lands on the grid and requestFocus redirects it.
        super.requestChildFocus(child, focused);
        if (blockFocus) {
            setFocusable(true);
            setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        }
    }

    /**
     * Marker type with no methods; the setter that takes it stores nothing.
     */
    public interface OnPalHorizontalKeyListener {
    }
}
