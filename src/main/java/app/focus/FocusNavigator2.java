/*
 * Redirects D-pad presses on a root view to target views configured per direction, instead of
 * leaving the move to the framework's own focus search. The constructor installs a key listener on
 * the root view and walks the context chain to the Activity's decor view, which is used to look up
 * target ids anywhere in the window. Each direction first tries its id in the decor view and
 * otherwise falls back to a View field. The chosen target is made focusable, its blocking
 * ancestors are opened, and it gets the focus request and a navigation sound. ACTION_DOWN events
 * closer together than debounceMs are swallowed.
 */
package app.focus;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;

import com.dalsaria.palaemon.R;

/**
 * 焦点引导
 */
public final class FocusNavigator2 {

    /**
     * Resource ids of the targets, filled by loadAttributes or the id setters. When an id resolves
     * to a view in the decor view, that view is used instead of the matching View field.
     */
    public int leftId = -1;
    public int upId = -1;
    public int rightId = -1;
    public int downId = -1;

    /**
     * Fallback targets, consulted only when the id test fails. A resolved but invisible id target
     * gives no move and no fallback.
     */
    public View leftView;
    public View upView;
    public View rightView;
    public View downView;

    // 焦点放大缩小倍数
    public float focusRatio = 1.0f;

    public final View rootView;
    public final View decorView;
    /**
     * Minimum gap in ms between accepted ACTION_DOWN events; at the default 0 nothing is
     * swallowed. lastKeyTime changes only on accepted presses.
     */
    public int debounceMs;
    public long lastKeyTime;

    /**
     * Handles key events that reach rootView's listener; the return value tells the framework
     * whether the event was consumed.
     */
    private final View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long l = System.currentTimeMillis();
                // 按键防抖
                if (l - lastKeyTime < debounceMs) {
                    // With debounceMs 300, presses at 0, 120 and 300 ms run as follows. The press
                    // at 0 is accepted. At 120, 120 < 300, so it is consumed and lastKeyTime stays
                    // 0. At 300 the press is accepted. Any key in the window is consumed, not only
                    // D-pad keys.
                    return true;
                } else {
                    lastKeyTime = l;
                }
                // Accepted keys that are not D-pad arrows still reset lastKeyTime before falling
                // through to false.
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        boolean op = onUp();
                        // Evaluates to op. True consumes the event so the framework does not run
                        // its own focus move; false lets it run.
                        return op ? op : false;

                    }

                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        boolean op = onRight();
                        return op ? op : false;

                    }

                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        boolean op = onDown();
                        return op ? op : false;
                    }

                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        boolean op = onLeft();
                        return op ? op : false;
                    }

                    default:
                        return false;
                }
            }
            // ACTION_UP and other actions are never consumed and never touch the debounce clock.
            return false;
        }
    };

    /**
     * Returns true once a visible target has been sent the focus request, whatever requestFocus
     * itself returns.
     */
    private boolean onDown() {
        boolean shift = false;
        // The down id counts as set when it is not 0, while the other directions test against -1.
        // The lookup starts at the decor view, so the target may be outside rootView's subtree.
        if (rootView != null && decorView != null && downId != 0 && decorView.findViewById(downId) != null) {
            View downView = decorView.findViewById(downId);
            if (downView.getVisibility() == View.VISIBLE) {
                // requestFocus fails on a non-focusable view or below a FOCUS_BLOCK_DESCENDANTS
                // ancestor, so both are cleared first.
                downView.setFocusable(true);
                allowFocusDescendants(downView);
                downView.requestFocus(View.FOCUS_DOWN);
                downView.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                shift = true;
            }
        } else if (rootView == null) {
            //没有指定ID并且没有rootView 禁止焦点移动
            shift = false;
        } else {
            // Reached when no decor view was found or the id did not resolve.
            if (this.downView != null && this.downView.getVisibility() == View.VISIBLE) {
                this.downView.setFocusable(true);
                allowFocusDescendants(this.downView);
                this.downView.requestFocus(View.FOCUS_DOWN);
                this.downView.playSoundEffect(SoundEffectConstants.NAVIGATION_DOWN);
                shift = true;
            }
        }
        return shift;
    }

    private boolean onUp() {
        boolean shift = false;
        // Same sequence as onDown. An id of -1, or one absent from the window, passes control to
        // upView.
        if (rootView != null && decorView != null && upId != -1 && decorView.findViewById(upId) != null) {
            View upViewById = decorView.findViewById(upId);
            if (upViewById.getVisibility() == View.VISIBLE) {
                upViewById.setFocusable(true);
                allowFocusDescendants(upViewById);
                upViewById.requestFocus(View.FOCUS_UP);
                upViewById.playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
                shift = true;
            }
        } else if (rootView == null) {
            shift = false;
        } else if (this.upView != null && this.upView.getVisibility() == View.VISIBLE) {
            this.upView.setFocusable(true);
            allowFocusDescendants(this.upView);
            this.upView.requestFocus(View.FOCUS_UP);
            this.upView.playSoundEffect(SoundEffectConstants.NAVIGATION_UP);
            shift = true;
        }
        return shift;
    }

    private boolean onLeft() {
        boolean shift = false;
        // Same steps as onUp, for the left target.
        if (rootView != null && decorView != null && leftId != -1 && decorView.findViewById(leftId) != null) {
            View leftViewById = decorView.findViewById(leftId);
            if (leftViewById.getVisibility() == View.VISIBLE) {
                leftViewById.setFocusable(true);
                allowFocusDescendants(leftViewById);
                leftViewById.requestFocus(View.FOCUS_LEFT);
                leftViewById.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                shift = true;
            }
        } else if (rootView == null) {
            shift = false;
        } else {
            if (this.leftView != null && this.leftView.getVisibility() == View.VISIBLE) {
                this.leftView.setFocusable(true);
                allowFocusDescendants(this.leftView);
                this.leftView.requestFocus(View.FOCUS_LEFT);
                this.leftView.playSoundEffect(SoundEffectConstants.NAVIGATION_LEFT);
                shift = true;
            }
        }
        return shift;
    }

    private boolean onRight() {
        boolean shift = false;
        // Same steps as onUp, for the right target.
        if (rootView != null && decorView != null && rightId != -1 && decorView.findViewById(rightId) != null) {
            View rightViewById = decorView.findViewById(rightId);
            if (rightViewById.getVisibility() == View.VISIBLE) {
                rightViewById.setFocusable(true);
                allowFocusDescendants(rightViewById);
                rightViewById.requestFocus(View.FOCUS_RIGHT);
                rightViewById.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                shift = true;
            }
        } else if (rootView == null) {
            shift = false;
        } else {
            if (this.rightView != null && this.rightView.getVisibility() == View.VISIBLE) {
                this.rightView.setFocusable(true);
                allowFocusDescendants(this.rightView);
                this.rightView.requestFocus(View.FOCUS_RIGHT);
                this.rightView.playSoundEffect(SoundEffectConstants.NAVIGATION_RIGHT);
                shift = true;
            }
        }
        return shift;
    }

    /**
     * Replaces any key or focus-change listener already set on rootView; the focus-change listener
     * installed here does nothing.
     */
    public FocusNavigator2(View rootView) {
        this.rootView = rootView;
        //由rootView的keyListener转发事件给FocusNavigator自己处理

        rootView.setOnKeyListener(onKeyListener);
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 焦点变化时不做处理
            }
        });

        // Unwraps ContextWrapper layers, such as a theme wrapper around the activity, until an
        // Activity appears. A chain with no Activity leaves act null.
        Activity act = null;
        Context ctxt = rootView.getContext();
        while (ctxt instanceof ContextWrapper) {
            if (ctxt instanceof Activity) {
                act = (Activity) ctxt;
                break;
            }
            ctxt = ((ContextWrapper) ctxt).getBaseContext();
        }
        // With no Activity, decorView is null and every direction uses only its View field.
        if (act instanceof Activity) {
            decorView = act.getWindow().getDecorView();
        } else {
            decorView = null;
        }
    }

    /**
     * Reads the focus targets and ratio from a view's XML attributes; call it after any setters
     * whose values should act as defaults.
     */
    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray viewStyle = context.obtainStyledAttributes(attrs, R.styleable.PalaemonView);
        try {
            // Current values serve as defaults, so attributes absent from attrs keep what setters
            // or earlier calls stored.
            leftId = viewStyle.getResourceId(R.styleable.PalaemonView_pal_focus_left_id, leftId);
            rightId = viewStyle.getResourceId(R.styleable.PalaemonView_pal_focus_right_id, rightId);
            upId = viewStyle.getResourceId(R.styleable.PalaemonView_pal_focus_up_id, upId);
            downId = viewStyle.getResourceId(R.styleable.PalaemonView_pal_focus_down_id, downId);
            focusRatio = viewStyle.getFloat(R.styleable.PalaemonView_pal_focus_ratio, focusRatio);
            // Read after pal_focus_ratio, so when both are present this one wins.
            focusRatio = viewStyle.getFloat(R.styleable.PalaemonView_pal_focus_dimen_ratio, focusRatio);
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            viewStyle.recycle();
        }
    }

    //允许父子关系控件焦点可达
    public final void allowFocusDescendants(View target) {
        // Walks from target up to the top of the tree, so requestFocus on target is not refused by
        // an ancestor.
        while (target != null) {
            if (target instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) target;
                // Only FOCUS_BLOCK_DESCENDANTS is changed; other modes are left alone. The target
                // itself is included when it is a ViewGroup.
                if (vg.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                    vg.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                }
            }
            // Stops at the tree's top, whose parent is a ViewParent that is not a View.
            if (target != null && target.getParent() != null && (target.getParent() instanceof View)) {
                target = (View) target.getParent();
            } else {
                break;
            }
        }
    }

    /**
     * The event is not read. These call the direction handlers directly, so neither the
     * ACTION_DOWN check nor debouncing applies.
     */
    public final boolean handleLeftKey(KeyEvent event) {
        return onLeft();
    }

    public final boolean handleRightKey(KeyEvent event) {
        return onRight();
    }

    public final boolean handleUpKey(KeyEvent event) {
        return onUp();
    }

    public final boolean handleDownKey(KeyEvent event) {
        return onDown();
    }

    /**
     * Setters only store a target. A set id still takes priority over the View whenever it
     * resolves in the window.
     */
    public final void setFocusUpView(View view) {
        upView = view;
    }

    public final void setFocusUpId(int id) {
        upId = id;
    }

    public final void setFocusDownView(View view) {
        downView = view;
    }

    public final void setFocusDownId(int id) {
        downId = id;
    }

    public final void setFocusLeftView(View view) {
        leftView = view;
    }

    public final void setFocusLeftId(int id) {
        leftId = id;
    }

    public final void setFocusRightView(View view) {
        rightView = view;
    }

    public final void setFocusRightId(int id) {
        rightId = id;
    }

    /**
     * Listener type that grids accept for their focus moves.
     */
    public interface OnRecyclerViewPalaomenListener {
    }
}
