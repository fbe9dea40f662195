/*
 * Draws a fixed-length entry field as a row of rounded boxes, one for each allowed character, with
 * each typed character centered in its box and a line cursor in the next empty box. The
 * constructor reads styled attributes once: colors, spacing, corner radius, length and cursor
 * timing. onSizeChanged then derives the box width and height that onDraw needs. Selection and
 * context menu actions are suppressed and the caret is pinned to the end, so text only grows or
 * shrinks at the tail. Each text change is stored and redrawn, and the listener learns whether the
 * field is full. While attached, a Timer runs CursorBlinkTask every cursorDuration milliseconds.
 */
package com.dalsaria.screencast.huaweicast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import androidx.appcompat.widget.AppCompatEditText;
import com.dalsaria.screencast.huaweicast.R;
import scaling.ScreenScaler;

import textinput.CursorBlinkTask;
import textinput.NoSelectionCallback;

import java.util.Timer;

public class SeparatedEditText extends AppCompatEditText {

    //选取框笔
    public Paint blockPaint;
    //选取框矩阵
    public RectF blockRect;
    //选取框之间间距
    public final int blockSpacing;
    //选取框圆角
    public final int cornerRadius;
    //高度
    public int viewHeight;
    //文本内容
    public CharSequence content;
    //文本颜色
    public int textColor;
    //文本笔
    public Paint textPaint;
    public Paint cursorPaint;
    public RectF viewRect;
    public CursorBlinkTask cursorBlinkTask;
    public Timer cursorTimer;
    /**
     * Box width in pixels, derived in onSizeChanged; it stays 0 until the view is first measured.
     */
    public int blockWidth;
    //光标显隐的间隔时间
    public final int cursorDuration;
    //光标隐藏
    public boolean cursorHidden;
    //是否显示光标
    public final boolean showCursor;
    //最多可填6位密码
    public final int maxLength;
    public TextChangedListener textChangedListener;


    //初始化属性，并禁止长按、文本选择等操作
    public SeparatedEditText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setLongClickable(false);
        //是否设置为可选择文本。当可选时，文本视图允许用户强调和选择某些文本及其内容。
        // 这意味着TextView如果可编辑，将得到一个IME，除非它们选择了一些文本。
        setTextIsSelectable(false);
        //设置“选择文本”和“启动文本视图上的操作”时启动的自定义 ActionMode。
        setCustomSelectionActionModeCallback(new NoSelectionCallback());

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SeparatedEditText);
        //密码框背景色
        int blockColor = ta.getColor(R.styleable.SeparatedEditText_blockColor,
                ContextCompat.getColor(getContext(), R.color.colorPrimary));
        //密码框文字颜色
        textColor = ta.getColor(R.styleable.SeparatedEditText_textColor,
                ContextCompat.getColor(getContext(), R.color.colorTextColor));
        //光标的颜呈
        int cursorColor = ta.getColor(R.styleable.SeparatedEditText_cursorColor,
                ContextCompat.getColor(getContext(), R.color.colorAccent));
        // getDimension returns pixels as a float, and the int cast truncates; the default of 0
        // draws square corners.
        cornerRadius = (int) ta.getDimension(R.styleable.SeparatedEditText_corner, 0);
        //密码框子间の间隔
        blockSpacing = (int) ta.getDimension(R.styleable.SeparatedEditText_blockSpacing,
                ScreenScaler.Holder.INSTANCE.scaleWidth(40));
        //最多可填6位密码
        maxLength = ta.getInt(R.styleable.SeparatedEditText_maxLength, 6);
        //光标闪烁的间隔时间
        cursorDuration = ta.getInt(R.styleable.SeparatedEditText_cursorDuration, 500);
        //光标的宽度
        int cursorWidth = (int) ta.getDimension(R.styleable.SeparatedEditText_cursorWidth, 2);
        //文字的大小
        int textSize = (int) ta.getDimension(R.styleable.SeparatedEditText_textSize, 30);
        //是否显示光标
        showCursor = ta.getBoolean(R.styleable.SeparatedEditText_showCursor, true);
        ta.recycle();
        //隐藏默认光标
        setCursorVisible(false);
        //设置过滤 最大可填6位字符
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

        blockPaint = new Paint();
        //设置抗锯齿
        blockPaint.setAntiAlias(true);
        //设置背景色
        blockPaint.setColor(blockColor);
        //背景色填充实心
        blockPaint.setStyle(Paint.Style.FILL);
        //描边宽度
        blockPaint.setStrokeWidth(1);

        textPaint = new Paint();
        //设置抗锯齿
        textPaint.setAntiAlias(true);
        //设置文字颜色
        textPaint.setColor(textColor);
        //文字的背景机文字都填充
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //描边宽度
        textPaint.setStrokeWidth(1);
        //设置文字大小
        textPaint.setTextSize(textSize);

        cursorPaint = new Paint();
        //抗锯齿
        cursorPaint.setAntiAlias(true);
        //设置光标颜色
        cursorPaint.setColor(cursorColor);
        //图形内部背景和边框都绘制
        cursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        //光标的宽度
        cursorPaint.setStrokeWidth(cursorWidth);

        viewRect = new RectF();
        blockRect = new RectF();
        cursorBlinkTask = new CursorBlinkTask(this);
        // A cancelled Timer cannot be rescheduled, so each attach replaces this Timer and task.
        cursorTimer = new Timer();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only these boxes, the characters and the cursor appear.
        // With w=720, blockSpacing=40 and maxLength=6, blockWidth is 73, box 0 spans x 40 to 113
        // and box 1 spans x 153 to 226.
        for (int i = 0; i < maxLength; i++) {
            //选取框
            blockRect.set(blockSpacing * (i + 1) + i * blockWidth, 0, blockSpacing * (i +
                    1) + (i + 1) * blockWidth, viewHeight);
            //绘制圆角矩形 (矩形、圆角半径Rx、圆角半径Ry、笔)
            canvas.drawRoundRect(blockRect, cornerRadius, cornerRadius, blockPaint);
        }
        // Each character's x is its box's left edge plus half the box width minus half the
        // measured glyph width. The baseline is viewHeight/2 minus (descent+ascent)/2, and because
        // ascent is negative this centers the glyph vertically.
        for (int i = 0; i < content.length(); i++) {
            //绘制字符
            canvas.drawText(String.valueOf(content.charAt(i)),
                    (int) (blockSpacing * (i + 1) + (i) * blockWidth + blockWidth / 2 - textPaint.measureText(String.valueOf(content.charAt(i))) / 2)
                    , (int) (0 + viewHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2),
                    textPaint);
        }
        // The cursor is drawn only when it is not in its hidden phase, is enabled, and a box is
        // still empty. With 2 characters and the sizes above, it sits at x=40*3+2*73+36=302 and
        // runs from h/4 to 3h/4, so 25 to 75 when h=100.
        if (!cursorHidden && showCursor && content.length() < maxLength) {
            canvas.drawLine(blockSpacing * (content.length() + 1) + content.length() * blockWidth
                            + blockWidth / 2,
                    viewHeight / 4, blockSpacing * (content.length() + 1) + content.length() *
                            blockWidth + blockWidth / 2, viewHeight - viewHeight / 4, cursorPaint);
        }
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        // Returns true without calling super, so cut, copy, paste and other menu actions are
        // consumed and never run.
        return true;
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Keeps the latest text for onDraw, and invalidate schedules the repaint.
        content = text;
        invalidate();
        if (textChangedListener != null) {
            // Reaching exactly maxLength reports completion; every other length, shorter or after
            // a deletion, reports a plain change.
            if (text.length() == maxLength) {
                textChangedListener.textCompleted();
            } else {
                textChangedListener.textChanged();
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cancels the Timer left by the constructor or an earlier attach before creating a fresh
        // Timer and task; the first tick runs with no delay.
        cursorTimer.cancel();
        cursorTimer = new Timer();
        cursorBlinkTask = new CursorBlinkTask(this);
        cursorTimer.scheduleAtFixedRate(cursorBlinkTask, 0, cursorDuration);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops all blink ticks while detached; the next attach builds a new Timer.
        cursorTimer.cancel();
    }

    @Override
    public final void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = getText();
        if (text != null) {
            // Any caret or selection away from the end is forced back to (length, length). That
            // setSelection call re-enters this method with end positions, and those then reach
            // super.
            if (selStart != text.length() || selEnd != text.length()) {
                setSelection(text.length(), text.length());
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Leaves room for maxLength+1 gaps, one before each box and one after the last, and splits
        // the rest evenly with integer division: (720-40*7)/6 = 73.
        blockWidth = (w - blockSpacing * (maxLength + 1)) / maxLength;
        viewHeight = h;
        viewRect.set(0, 0, w, h);
    }

    @Override
    public void setTextColor(int textColor) {
        // Stores the color and uses postInvalidate, which may be called from any thread, to
        // request a redraw.
        this.textColor = textColor;
        postInvalidate();
    }

    public void setTextChangedListener(TextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public interface TextChangedListener {

        void textChanged();

        void textCompleted();
    }
}
