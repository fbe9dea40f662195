/*
 * A plain View whose size, margins and padding are held in a GonViewHelper. The constructor
 * attaches the helper to this view and fills it from the XML attributes. Each new set of layout
 * params triggers the helper's applyLayout. The getters read the helper's public fields and the
 * setters forward to its setters, so the view holds no copy of these values.
 */
package com.dalsaria.gonzalez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import view.gon.GonViewHelper;

public class GonView extends View {

    /**
     * Set once in the constructor; public and not final, which leaves outside code free to call
     * helper members directly.
     */
    public GonViewHelper gonHelper;


    public GonView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Has to exist before readAttributes and before any later setLayoutParams call, since both
        // use it.
        gonHelper=new GonViewHelper(this);
        gonHelper.readAttributes(context, attrs);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // Placed after super so the helper applies its layout with the new params already in
        // place.
        this.gonHelper.applyLayout();
    }

    public int getGonHeight() {
        return this.gonHelper.layoutHeight;
    }

    public int getGonMarginBottom() {
        return this.gonHelper.marginBottom;
    }

    public int getGonMarginLeft() {
        return this.gonHelper.marginLeft;
    }

    public int getGonMarginRight() {
        return this.gonHelper.marginRight;
    }

    public int getGonMarginTop() {
        return this.gonHelper.marginTop;
    }

    public int getGonPaddingBottom() {
        return this.gonHelper.paddingBottom;
    }

    public int getGonPaddingLeft() {
        return this.gonHelper.paddingLeft;
    }

    public int getGonPaddingRight() {
        return this.gonHelper.paddingRight;
    }

    public int getGonPaddingTop() {
        return this.gonHelper.paddingTop;
    }

    public int getGonWidth() {
        return this.gonHelper.layoutWidth;
    }

    public void setGonHeight(int height) {
        this.gonHelper.setLayoutHeight(height);
    }

    public void setGonMargin(int margin) {
        // All four arguments get the same value; e.g. 10 gives a margin of 10 on every side.
        this.gonHelper.applyMargins(margin, margin, margin, margin);
    }

    public void setGonMarginBottom(int margin) {
        this.gonHelper.setMarginBottom(margin);
    }

    public void setGonMarginLeft(int margin) {
        this.gonHelper.setMarginLeft(margin);
    }

    public void setGonMarginRight(int margin) {
        this.gonHelper.setMarginRight(margin);
    }

    public void setGonMarginTop(int margin) {
        this.gonHelper.setMarginTop(margin);
    }

    public void setGonPadding(int padding) {
        // All four arguments get the same value; e.g. 2 gives padding of 2 on every side.
        this.gonHelper.applyPadding(padding, padding, padding, padding);
    }

    public void setGonPaddingBottom(int padding) {
        this.gonHelper.setPaddingBottom(padding);
    }

    public void setGonPaddingLeft(int padding) {
        this.gonHelper.setPaddingLeft(padding);
    }

    public void setGonPaddingRight(int padding) {
        this.gonHelper.setPaddingRight(padding);
    }

    public void setGonPaddingTop(int padding) {
        this.gonHelper.setPaddingTop(padding);
    }

    public void setGonWidth(int width) {
        this.gonHelper.setLayoutWidth(width);
    }
}
