package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Forwards touches outside the dialog's content area to the dialog so that it can dismiss itself.
 * Touches inside the content area are not consumed (returns false).
 */

public final class OutsideTouchListener
    implements View.OnTouchListener {
  /**
   * Sends touches outside the content area to the dialog as outside or out-of-bounds events.
   */
  public final Dialog dialog;

  public final int insetLeft;
  public final int insetTop;
  public final int touchSlop;

    /**
     * Class constructor.
     *
     * @param dialog
     *            The dialog used to dispatch the new event.
     * @param contentInset
     *            The inset rectangle of the dialog's content view.
     *            给dialog的view注册contentView事件，并获取window内其他（非contentview）区域touch事件。
     */
  public OutsideTouchListener(final Dialog dialog, final Rect contentInset) {
    super();

    this.dialog = dialog;

    // Only the left and top insets are stored; the right and bottom edges come from the content
    // view's size on every touch.
    insetLeft = contentInset.left;
    insetTop = contentInset.top;

    touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
  }

  /*
   * (non-Javadoc)
   * @see android.view.View.OnTouchListener
   * #onTouch(android.view.View, android.view.MotionEvent)
   */
  @Override
  public final boolean onTouch(final View view, final MotionEvent event) {
    // Extract the dialog's content view
    final View contentView = view.findViewById(android.R.id.content);

    // Compute the content view's bounding box hence the real window
    // touchable area
    final int left = insetLeft + contentView.getLeft();
    // The bounds are recomputed on each event so that layout changes after construction are taken
    // into account.
    final int right = left + contentView.getWidth();
    final int top = insetTop + contentView.getTop();
    final int bottom = top + contentView.getHeight();
    // This assumes the view has an android.R.id.content child; if it does not, contentView is null
    // and this throws.
    final RectF windowRegion = new RectF(left, top, right, bottom);

    // Touches inside the window area are left unconsumed.
    if (windowRegion.contains(event.getX(), event.getY())) {
        // Touch event occurs within dialog's window. Nothing to do.
        return false;
    }

    // Clone the input MotionEvent for dispatch to dialog later on.
      //每次点击返回事件，event的type是down，up。
    final MotionEvent forwardedEvent = MotionEvent.obtain(event);

    // Morph cloned event to OUTSIDE state when ACTION_UP event is
      // received, so that to let forwarded event triggers a dismissal.
      //up转换为outside
    if (event.getAction() == MotionEvent.ACTION_UP) {
      // Down and other actions keep their type here; only the lift is marked as outside.
      forwardedEvent.setAction(MotionEvent.ACTION_OUTSIDE);
    }

      //android 28以下 伪造一个位于window边界外的down事件；28及以上直接传递原事件
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
      // Alter event coordinates so that ACTION_DOWN occurs outside window
      // bounds and the dialog will therefore be dismissed.
      //修改event动作
      forwardedEvent.setAction(MotionEvent.ACTION_DOWN);
        //修改event边界为负数，直接跳出window边界
      final int x = -touchSlop - 1;
      // The point lies one pixel beyond the window touch slop on both axes. With a slop of 8 it is
      // (-9, -9), which the dialog's out-of-bounds check (x < -slop) treats as outside.
      final int y = -touchSlop - 1;
      // Before P this replaces the action set above, so every forwarded event becomes a down
      // outside the window.
      forwardedEvent.setLocation(x, y);
    }

    // Dispatch event to the dialog.
    view.performClick();
    // The dialog's return value decides whether the touch is consumed.
    return dialog.onTouchEvent(forwardedEvent);
  }

}
