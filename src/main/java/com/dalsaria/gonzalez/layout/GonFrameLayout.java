package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import view.gon.GonViewHelper;

/**
 * A FrameLayout whose size, margins and padding are set as unadapted values through the helper.
 * The getters return the raw values.
 */
public class GonFrameLayout extends FrameLayout {
    public GonViewHelper helper;

    public GonFrameLayout(Context context, AttributeSet attrs) {
        // Delegates so that both constructors create helper and read attributes in one place.
        this(context, attrs, 0);
    }



    public GonFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is not passed on, so super always gets 0. helper is still null while the super
        // constructor runs, so nothing reached from there may use it.
        super(context, attrs, 0);
        this.helper = new GonViewHelper(this);
        helper.readAttributes(context, attrs);
    }

    /**
     * 获取黄金尺寸修饰的宽度 （未自适应的原始尺寸）
     */
    public int getGonWidth() {
        return helper.layoutWidth;
    }

    /**
     * 设置黄金尺寸 宽度 代码方式设置时使用
     *
     * @param value 黄金尺寸宽度（将会自适应）
     */
    public void setGonWidth(int value) {
        helper.setLayoutWidth(value);
    }

    /**
     * 获取黄金尺寸修饰的高度 （未自适应的原始尺寸）
     */
    public int getGonHeight() {
        return helper.layoutHeight;
    }

    /**
     * 设置黄金尺寸 高度 代码方式设置时使用
     *
     * @param value 黄金尺寸高度（将会自适应）
     */
    public void setGonHeight(int value) {
        helper.setLayoutHeight(value);
    }

    /**
     * 获取黄金尺寸修饰的左外边距 （未自适应的原始尺寸）
     */
    public int getGonMarginLeft() {
        return helper.marginLeft;
    }

    /**
     * 设置黄金尺寸 左外边距 代码方式设置时使用
     *
     * @param value 黄金尺寸外边距（将会自适应）
     */
    public void setGonMarginLeft(int value) {
        helper.setMarginLeft(value);
    }

    /**
     * 获取黄金尺寸修饰的右外边距 （未自适应的原始尺寸）
     */
    public int getGonMarginRight() {
        return helper.marginRight;
    }

    /**
     * 设置黄金尺寸 右外边距 代码方式设置时使用
     *
     * @param value 黄金尺寸外边距（将会自适应）
     */
    public void setGonMarginRight(int value) {
        helper.setMarginRight(value);
    }

    /**
     * 获取黄金尺寸修饰的上外边距 （未自适应的原始尺寸）
     */
    public int getGonMarginTop() {
        return helper.marginTop;
    }

    /**
     * 设置黄金尺寸 上外边距 代码方式设置时使用
     *
     * @param value 黄金尺寸外边距（将会自适应）
     */
    public void setGonMarginTop(int value) {
        helper.setMarginTop(value);
    }

    /**
     * 获取黄金尺寸修饰的下外边距 （未自适应的原始尺寸）
     */
    public int getGonMarginBottom() {
        return helper.marginBottom;
    }

    /**
     * 设置黄金尺寸 下外边距 代码方式设置时使用
     *
     * @param value 黄金尺寸外边距（将会自适应）
     */
    public void setGonMarginBottom(int value) {
        helper.setMarginBottom(value);
    }


    /**
     * 设置黄金尺寸  外边距 代码方式设置时使用
     * 左，右，上，下四个方向必须保持一致
     *
     * @param value 黄金尺寸外边距（将会自适应）
     */
    public void setGonMargin(int value) {
        // The same value goes to all four sides in one call. Use the per-side setters when the
        // sides differ.
        helper.applyMargins(value, value, value, value);
    }


    /**
     * 获取黄金尺寸修饰的左内边距 （未自适应的原始尺寸）
     */
    public int getGonPaddingLeft() {
        return helper.paddingLeft;
    }

    /**
     * 设置黄金尺寸 左内边距 代码方式设置时使用
     *
     * @param value 黄金尺寸内边距（将会自适应）
     */
    public void setGonPaddingLeft(int value) {
        helper.setPaddingLeft(value);
    }

    /**
     * 获取黄金尺寸修饰的右内边距 （未自适应的原始尺寸）
     */
    public int getGonPaddingRight() {
        return helper.paddingRight;
    }

    /**
     * 设置黄金尺寸 右内边距 代码方式设置时使用
     *
     * @param value 黄金尺寸内边距（将会自适应）
     */
    public void setGonPaddingRight(int value) {
        helper.setPaddingRight(value);
    }

    /**
     * 获取黄金尺寸修饰的上内边距 （未自适应的原始尺寸）
     */
    public int getGonPaddingTop() {
        return helper.paddingTop;
    }

    /**
     * 设置黄金尺寸 上内边距 代码方式设置时使用
     *
     * @param value 黄金尺寸内边距（将会自适应）
     */
    public void setGonPaddingTop(int value) {
        helper.setPaddingTop(value);
    }

    /**
     * 获取黄金尺寸修饰的下内边距 （未自适应的原始尺寸）
     */
    public int getGonPaddingBottom() {
        return helper.paddingBottom;
    }

    /**
     * 设置黄金尺寸 下内边距 代码方式设置时使用
     *
     * @param value 黄金尺寸内边距（将会自适应）
     */
    public void setGonPaddingBottom(int value) {
        helper.setPaddingBottom(value);
    }

    /**
     * 设置黄金尺寸  内边距 代码方式设置时使用
     * 左，右，上，下四个方向必须保持一致
     *
     * @param value 黄金尺寸内边距（将会自适应）
     */
    public void setGonPadding(int value) {
        // The same value goes to all four sides in one call. Use the per-side setters when the
        // sides differ.
        helper.applyPadding(value, value, value, value);
    }


    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Runs after super, so the helper acts on the params that were just installed rather than
        // the old ones.
        helper.applyLayout();
    }
}
