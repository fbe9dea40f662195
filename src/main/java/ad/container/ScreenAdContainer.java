/*
 * Screen-saver ad container that builds a fresh ImageOnlyAdProvider for each request and registers
 * itself as that provider's listener, so every callback passes through here to the listener set by
 * setOnAdDisplayListener. Both open calls and openedNoRemove start a request, and onFinished
 * starts the next one, so ads keep cycling while the environment check passes. Parent view,
 * alignment, close and the display-state queries throw a FakeResponseException instead of acting.
 */
package ad.container;

import android.content.Context;
import android.view.ViewGroup;

import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.AdContainerAlign;
import com.dalsaria.euthenia.ui.IAdContainer;

import app.ads.ImageOnlyAdProvider;
import app.ads2.AdManager;
import app.util2.AdEnvironmentCheck;

import java.lang.ref.WeakReference;
import java.util.Objects;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public final class ScreenAdContainer
        implements IAdContainer, OnAdDisplayListener {

    public OnAdDisplayListener listener;
    /**
     * A weak reference does not keep the context from being collected; once it is cleared,
     * requests pass null to the environment check.
     */
    public final WeakReference<Context> contextRef;

    public ScreenAdContainer(Context context) {
        this.contextRef = new WeakReference<>(context);
        // A null context throws NullPointerException here, so construction fails rather than
        // leaving an instance with an empty reference.
        Objects.requireNonNull(context);
    }

    public void requestScreenAd() {
        // get() returns null once the context has been collected.
        Context context = contextRef == null ? null : contextRef.get();
        if (AdEnvironmentCheck.isAvailable(context)) {
            BaseAdContainer container = new ImageOnlyAdProvider(context, AdPosition.SCREEN_SAVER, new AdManager());
            // The listener is set before openInternal so that callbacks raised while opening are
            // forwarded too.
            container.listener = this;
            container.openInternal(true);
        }
    }

    @Override
    public void setParentView(ViewGroup value) {
        throw new FakeResponseException("ScreenAd 不支持此方法");
    }

    @Override
    public void setAdContainerAlign(AdContainerAlign value) {
        throw new FakeResponseException("ScreenAd 不支持此方法");
    }

    @Override
    public void setTimeOut(int value) {
        // this method is not supported by ScreenAd.
        // do nothing here.
    }

    @Override
    public void setOnAdDisplayListener(OnAdDisplayListener value) {
        listener = value;
    }

    @Override
    public void open() {
        requestScreenAd();
    }

    @Override
    public void open(boolean isLoadingEnabled) {
        // isLoadingEnabled is ignored for screen ad.
        requestScreenAd();
    }

    @Override
    public void openedNoRemove() {
        // Load a new one.
        requestScreenAd();
    }

    @Override
    public void close() {
        throw new FakeResponseException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isBeforeDisplaying() {
        throw new FakeResponseException("ScreenAd 不支持此方法");
    }

    @Override
    public boolean isDisplaying() {
        throw new FakeResponseException("ScreenAd 不支持此方法");
    }

    @Override
    public void onFetch() {
        if (listener != null) listener.onFetch();
    }

    @Override
    public void onDisplaying() {
        if (listener != null) listener.onDisplaying();
    }

    @Override
    public void onFinished() {
        if (listener != null) listener.onFinished();
        // Requests the next ad after forwarding; this repeats for each finished ad while the
        // environment check passes.
        requestScreenAd();
    }

    @Override
    public void onClosed() {
        if (listener != null) listener.onClosed();
    }

    @Override
    public void onFailed(Throwable err) {
        if (listener != null) listener.onFailed(err);
    }

    @Override
    public void onTriggered() {
        if (listener != null) listener.onTriggered();
    }

    @Override
    public void onTerminated() {
        if (listener != null) listener.onTerminated();
    }

    @Override
    public void onSkipped() {
        if (listener != null) listener.onSkipped();
    }

}
