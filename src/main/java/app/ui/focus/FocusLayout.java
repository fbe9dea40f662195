/*
 * Layout whose focus behaviour is kept in a FocusNavigator2 that each constructor builds for this
 * view and then fills from the XML attributes. The direction setters store an id or a view in the
 * navigator, but only once the navigator has a root view. The focus ratio is read and written
 * straight through the navigator. The background and listener setters do nothing, and the
 * background getter returns null.
 */
package app.ui.focus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.focus.FocusNavigator2;

import background.FocusBackground;

import listener.PalaemonFocusListener;
import listener.PalaemonKeyListener;

import widget.BaseLayout;

public class FocusLayout extends BaseLayout {

    /**
     * Holds the neighbour ids, views and focus ratio that the getters and setters below read and
     * write.
     */
    public FocusNavigator2 focusManager;

    public FocusLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // The navigator must exist before loadAttributes can store the XML values into it.
        focusManager = new FocusNavigator2(this);

        focusManager.loadAttributes(context, attrs);
    }

    public FocusLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, 0);

        focusManager = new FocusNavigator2(this);

        focusManager.loadAttributes(context, attrs);
    }

    public float getOnFocusRatio() {
        return focusManager.focusRatio;
    }

    public FocusBackground getOnFocusBgRes() {
        // Returns null every time because setOnFocusBgRes keeps nothing.
        return null;
    }

    public void setFocusLeftId(final int focusLeftId) {

        // While the navigator has no root view this call is dropped, so a neighbour id set too
        // early is lost rather than kept for later.
        if (focusManager.rootView != null)
            focusManager.leftId = focusLeftId;
    }

    public void setFocusLeftView(final View focusLeftView) {

        if (focusManager.rootView != null)
            focusManager.leftView = focusLeftView;
    }

    public void setFocusRightId(final int focusRightId) {

        if (focusManager.rootView != null)
            focusManager.rightId = focusRightId;
    }

    public void setFocusRightView(final View focusRightView) {

        if (focusManager.rootView != null)
            focusManager.rightView = focusRightView;
    }

    public void setFocusUpId(final int focusUpId) {

        if (focusManager.rootView != null)
            focusManager.upId = focusUpId;
    }

    public void setFocusUpView(final View focusUpView) {

        if (focusManager.rootView != null)
            focusManager.upView = focusUpView;
    }

    public void setFocusDownId(final int focusDownId) {

        if (focusManager.rootView != null)
            focusManager.downId = focusDownId;
    }

    public void setFocusDownView(final View focusDownView) {

        if (focusManager.rootView != null)
            focusManager.downView = focusDownView;
    }

    public void setOnFocusBgRes(final FocusBackground onFocusBgRes) {}

    public void setOnFocusRatio(final float onFocusRatio) {
        // Written without the root view check the direction setters use, so it takes effect at any
        // time.
        focusManager.focusRatio = onFocusRatio;
    }

    public void setOnPalaemonFocusListener(final PalaemonFocusListener onPalaemonFocusListener) {}

    public void setOnPalaemonKeyListener(final PalaemonKeyListener onPalaemonKeyListener) {}
}
