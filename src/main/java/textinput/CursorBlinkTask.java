package textinput;

import com.dalsaria.screencast.huaweicast.view.SeparatedEditText;

import java.util.TimerTask;

/**
 * Timer tick of the password field's cursor: flips it between shown and hidden and redraws.
 */
public final class CursorBlinkTask extends TimerTask {
    public final SeparatedEditText editText;

    public CursorBlinkTask(SeparatedEditText separatedEditText) {
        editText = separatedEditText;
    }

    @Override
    public void run() {
        editText.cursorHidden = !editText.cursorHidden;
        editText.postInvalidate();
    }
}
