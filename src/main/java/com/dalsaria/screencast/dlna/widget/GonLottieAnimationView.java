/*
 * A Lottie animation view whose size, margins and padding are read and written through a lazily
 * built GonViewHelper delegate. The constructor hands the XML attributes to the delegate. Each
 * getter returns a delegate field and each setter forwards to a delegate method. setLayoutParams
 * asks the delegate to reapply its layout once the new parameters are stored.
 */
package com.dalsaria.screencast.dlna.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import view.gon.GonViewHelper;
import app.screencast.dlna.widget.delegate.GonDelegateProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class GonLottieAnimationView extends LottieAnimationView {

    /**
     * Field initializers run after super(...) returns, so delegateLazy already exists when
     * readAttributes is called; defStyleAttr is fixed at 0.
     */
    public GonLottieAnimationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        getDelegate().readAttributes(context, attributeSet);
    }

    public int getGonHeight() {
        return getDelegate().layoutHeight;
    }

    public int getGonMarginBottom() {
        return getDelegate().marginBottom;
    }

    public int getGonMarginLeft() {
        return getDelegate().marginLeft;
    }

    public int getGonMarginRight() {
        return getDelegate().marginRight;
    }

    public int getGonMarginTop() {
        return getDelegate().marginTop;
    }

    public int getGonPaddingBottom() {
        return getDelegate().paddingBottom;
    }

    public int getGonPaddingLeft() {
        return getDelegate().paddingLeft;
    }

    public int getGonPaddingRight() {
        return getDelegate().paddingRight;
    }

    public int getGonPaddingTop() {
        return getDelegate().paddingTop;
    }

    public int getGonWidth() {
        return getDelegate().layoutWidth;
    }

    @Override // com.airbnb.lottie.LottieAnimationView, android.widget.ImageView, android.view.View
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Super runs first so the new parameters are already set on the view when applyLayout
        // runs.
        super.setLayoutParams(layoutParams);
        getDelegate().applyLayout();
    }

    public void setGonHeight(int i) {
        getDelegate().setLayoutHeight(i);
    }

    /**
     * Sets all four margins to one value through four separate delegate calls, in left, top,
     * right, bottom order.
     */
    public void setGonMargin(int i2) {
        GonViewHelper delegate = getDelegate();
        delegate.setMarginLeft(i2);
        delegate.setMarginTop(i2);
        delegate.setMarginRight(i2);
        delegate.setMarginBottom(i2);
    }

    public void setGonMarginBottom(int i) {
        getDelegate().setMarginBottom(i);
    }

    public void setGonMarginLeft(int i) {
        getDelegate().setMarginLeft(i);
    }

    public void setGonMarginRight(int i) {
        getDelegate().setMarginRight(i);
    }

    public void setGonMarginTop(int i) {
        getDelegate().setMarginTop(i);
    }

    public void setGonPadding(int i) {
        getDelegate().applyPadding(i, i, i, i);
    }

    /**
     * Only the fourth, bottom argument carries the given value, and the other three get
     * Integer.MIN_VALUE; the other single-side padding setters follow this left, top, right,
     * bottom argument order.
     */
    public void setGonPaddingBottom(int i) {
        getDelegate().applyPadding(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, i);
    }

    public void setGonPaddingLeft(int i) {
        getDelegate().applyPadding(i, Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void setGonPaddingRight(int i) {
        getDelegate().applyPadding(Integer.MIN_VALUE, Integer.MIN_VALUE, i, Integer.MIN_VALUE);
    }

    public void setGonPaddingTop(int i) {
        getDelegate().applyPadding(Integer.MIN_VALUE, i, Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    public void setGonWidth(int i) {
        getDelegate().setLayoutWidth(i);
    }

    /**
     * The first read builds the GonViewHelper through GonDelegateProvider, and later reads return
     * that same instance.
     */
    private final GonViewHelper getDelegate() {
        return (GonViewHelper) this.delegateLazy.getValue();
    }

    /**
     * The provider is given this view, so the delegate belongs to this one instance.
     */
    public final Lazy delegateLazy = LazyKt.lazy(new GonDelegateProvider(this));
}
