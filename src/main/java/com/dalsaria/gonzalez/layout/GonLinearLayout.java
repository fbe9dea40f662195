/*
 * Extends LinearLayout with a size, margins and paddings that a GonViewHelper bound to this view
 * stores and applies. The constructor fills the helper from XML attributes. Each getter reads a
 * helper field and each setter calls the matching helper method, so the view keeps no copy of
 * these values itself.
 */
package com.dalsaria.gonzalez.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import view.gon.GonViewHelper;

public class GonLinearLayout extends LinearLayout {
    public GonViewHelper helper;

    /**
     * The same attrs feed both the LinearLayout constructor and the helper, so one XML element
     * supplies standard and helper attributes.
     */
    public GonLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.helper = new GonViewHelper(this);
        helper.readAttributes(context, attrs);
    }


    public int getGonWidth() {
        return helper.layoutWidth;
    }

    public void setGonWidth(int value) {

        helper.setLayoutWidth(value);
    }


    public int getGonHeight() {

        return helper.layoutHeight;
    }


    public void setGonHeight(int value) {

        helper.setLayoutHeight(value);
    }


    public int getGonMarginLeft() {

        return helper.marginLeft;
    }


    public void setGonMarginLeft(int value) {

        helper.setMarginLeft(value);
    }


    public int getGonMarginRight() {

        return helper.marginRight;
    }


    public void setGonMarginRight(int value) {

        helper.setMarginRight(value);
    }


    public int getGonMarginTop() {

        return helper.marginTop;
    }


    public void setGonMarginTop(int value) {

        helper.setMarginTop(value);
    }


    public int getGonMarginBottom() {

        return helper.marginBottom;
    }


    public void setGonMarginBottom(int value) {

        helper.setMarginBottom(value);
    }


    /**
     * A single applyMargins call sets all four sides to the same value, so 20 gives left, top,
     * right and bottom margins of 20.
     */
    public void setGonMargin(int value) {
        helper.applyMargins(value, value, value, value);
    }


    public int getGonPaddingLeft() {
        return helper.paddingLeft;
    }


    public void setGonPaddingLeft(int value) {

        helper.setPaddingLeft(value);
    }


    public int getGonPaddingRight() {

        return helper.paddingRight;
    }


    public void setGonPaddingRight(int value) {

        helper.setPaddingRight(value);
    }


    public int getGonPaddingTop() {

        return helper.paddingTop;
    }


    public void setGonPaddingTop(int value) {

        helper.setPaddingTop(value);
    }


    public int getGonPaddingBottom() {

        return helper.paddingBottom;
    }


    public void setGonPaddingBottom(int value) {

        helper.setPaddingBottom(value);
    }


    /**
     * A single applyPadding call sets all four paddings to value, mirroring setGonMargin.
     */
    public void setGonPadding(int value) {
        helper.applyPadding(value, value, value, value);
    }


    /**
     * applyLayout runs after super.setLayoutParams, so the helper works on the params just
     * installed rather than the previous ones.
     */
    @Override
    public void setLayoutParams(android.view.ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        helper.applyLayout();
    }

}
