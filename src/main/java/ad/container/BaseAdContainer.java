/*
 * Manages one ad placement from request to teardown. open() arms a timeout and asks the
 * AdRequestConfig provider for an ad at this position, and show() records that the ad is
 * displaying. Exit, hide, pause, close, errors, timeouts and window detachment each move the
 * shared AdState to an end state. Each end path reports to the listener through
 * Analytics.instance.run, then releases the view, detaches it from its parent, recycles the model,
 * and drops the listener and timers. The context, view and parent are held weakly, so their
 * getters can return null. A second open() is refused whenever state.canOpen() reports false.
 */
package ad.container;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import provider.CornerAdProvider;
import app.ads.NonClosableAdProvider;
import app.ads.SplashAdProvider;

import app.download.DownloadStorage;
import com.dalsaria.euthenia.manager.DalsariaAdManager;
import com.dalsaria.euthenia.manager.OnAdDisplayListener;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import com.dalsaria.euthenia.ui.AdContainerAlign;
import com.dalsaria.euthenia.ui.IAdContainer;

import display.AdBaseView;
import ad.base.AdViewRef;
import analytics.Analytics;
import config.AdConfig;
import config.BaseConfig;
import data.DataLoader;
import data.DataSource;
import host.ContainerHost;
import app.ads2.AdManager;
import request.AdRequestConfig;
import tracking.ViewTracker;
import app.util2.AdEnvironmentCheck;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import sdk.core.ad.base.common.state.AdState;
import ad.model.AdPlacement;

/**
 * 广告容器
 */
public abstract class BaseAdContainer<V extends View, Model extends AdMaterial<AdPlacement>>
        implements IAdContainer, ContainerHost, DataSource<AdPlacement, Model>,
        AdViewRef<V, Model>, View.OnAttachStateChangeListener {
    /**
     * Held weakly so the container does not keep the Context alive; getContext() returns null once
     * it has been collected.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Pointed back at this container in the constructor; open() calls its request(position), and
     * show() reads its adManager to report the ad event.
     */
    public final AdRequestConfig provider;
    // 角标广告的对齐方式
    public AdContainerAlign align;

    // 广告播放状态
    public final AdState state;
    /**
     * Recycled through config.loader by releaseModel and passed to reportAdEvent when the ad is
     * shown.
     */
    public Model adModel;
    // 广告所在的/xml容器，用来从xml中动态移除广告
    public WeakReference<ViewGroup> parentViewRef;
    /**
     * Its viewHandler and loader are both pointed back at this container in the constructor;
     * releaseView and releaseModel go through them.
     */
    public AdConfig<V, ? extends V, Model, ? extends Model> config;

    // 超时计时器
    public Timer timer;
    public TimerTask timeOutTask;
    /**
     * Milliseconds before startTimeOut fails the open; setTimeOut only accepts values of 2000 or
     * more.
     */
    public int timeOut = 5000;
    public final AdPosition position;
    public OnAdDisplayListener listener;// 监听Container的活动周期
    public final String contextName;
    /**
     * Read by FinishedRunnable: when false, pause() leaves the view attached and the model
     * unrecycled. open() sets it from its argument, and openedNoRemove() passes false.
     */
    public boolean removeOnFinish = true;
    public WeakReference<V> adViewRef;

    /**
     * Links the request provider and the config's view handler and loader to this container before
     * any request can run, then resets the new state.
     */
    public BaseAdContainer(Context context, AdPosition position, AdManager adManager, BaseConfig binding) {
        this.contextRef = new WeakReference<>(context);
        this.position = position;
        this.contextName = context.getClass().getCanonicalName();

        this.provider = new AdRequestConfig(adManager);
        this.provider.container = this;

        //noinspection unchecked
        this.config = binding;
        this.config.viewHandler.container = this;
        this.config.loader.container = this;

        this.state = new AdState();
        state.reset();//init
    }

    /**
     * 从xml中移除广告
     */
    public static void removeView2(Context context, View view, ViewGroup xmlAdParent) {
        // Does nothing unless both the context and the view exist and the context is an Activity,
        // since the full-screen case needs the Activity's content root.
        if (context == null || view == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            // A null parent means the ad was added full screen, so it is removed from
            // android.R.id.content; otherwise it is removed from the layout parent. Any exception
            // is swallowed so cleanup paths keep going.
            if (xmlAdParent == null) {// 全屏广告的处理
                ViewGroup viewGroup = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
                viewGroup.removeView(view);
            } else {// xml广告的处理
                xmlAdParent.removeView(view);
            }
        } catch (Throwable e) {
        }
    }

    @Override
    public final void setOnAdDisplayListener(OnAdDisplayListener listener) {
        this.listener = listener;
    }

    @Override
    public final void setAdContainerAlign(AdContainerAlign align) {
        // Only corner ads accept an alignment; any other subclass gets an exception and nothing is
        // stored.
        if (!(this instanceof CornerAdProvider)) {
            throw new FakeResponseException("\u53ea\u6709\u89d2\u6807\u5e7f\u544a\u652f\u6301\u6b64\u65b9\u6cd5");
        }
        this.align = align;
    }

    /**
     * Arms one timer per container. A second call while the timer exists is a no-op, so
     * openInternal and open can both call it. When the timer fires after timeOut ms (5000 by
     * default), it fails the ad with the state description.
     */
    public final synchronized void startTimeOut() {
        if (timer == null) {
            timer = new Timer();
            timeOutTask = new TimerTask() {
                @Override
                public void run() {
                    // cancelTimers nulls timer, so a task that starts running after cancellation
                    // skips the failure.
                    if (timer != null) {
                        notifyFailed("time out=" + state.describe());
                    }
                }
            };
            timer.schedule(timeOutTask, timeOut);
        }
    }

    /**
     * Stops the pending timeout and clears both fields, so a later startTimeOut arms a fresh
     * timer. It also clears the shared AdManager.cachedAds.
     */
    public final synchronized void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timeOutTask != null) {
            timeOutTask.cancel();
        }
        timeOutTask = null;
        timer = null;
        AdManager.cachedAds = null;
    }

    public final Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void setParentView(ViewGroup parentView) {
        this.parentViewRef = new WeakReference<>(parentView);
    }

    @Override
    public final void setTimeOut(int timeOut) {
        // Values under 2000 are ignored; for example, setTimeOut(1500) keeps the previous value,
        // 5000 by default.
        if (timeOut >= 2000) {
            this.timeOut = timeOut;
        }
    }

    public final V getView() {
        return adViewRef == null ? null : adViewRef.get();
    }

    public final ViewGroup getParentView() {
        return parentViewRef == null ? null : parentViewRef.get();
    }

    /**
     * Marks the state as errored at once, then, on the Analytics runner, reports the error and
     * tears down in the same order as notifyFailed.
     */
    public final void dispatchError(final Throwable error) {
        state.markError();
        Analytics.instance.run(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(error);
                }
                // The listener is told first because clearCallbacks at the end nulls it. The view
                // handler is released next, then the view is detached, the model recycled, and the
                // listener and timers cleared.
                releaseView(BaseAdContainer.this);
                removeView2(getContext(), getView(), getParentView());
                releaseModel(BaseAdContainer.this);
                clearCallbacks(BaseAdContainer.this);
            }
        });
    }

    @Override
    public final boolean isBeforeDisplaying() {
        return state.isBeforeDisplaying();
    }

    @Override
    public final boolean isDisplaying() {
        return state.isDisplaying();
    }

    @Override
    public final void open(boolean admRemoevOnFinish) {
        // Not thrown: the exception is only printed and the call returns, so the caller gets no
        // callback.
        if (!state.canOpen()) {
            new FakeResponseException("The AdContainer CAN NOT be reused, please create a new AdContainer instance.").printStackTrace();
            return;
        }
        try {
            // 开启超时检查
            startTimeOut();
            // Set before the request, so FinishedRunnable sees the caller's choice.
            this.removeOnFinish = admRemoevOnFinish;
            state.markOpening();
            // If this or anything before it throws, the catch fails the ad through notifyFailed,
            // which also cancels the timer just armed.
            provider.request(position);
        } catch (Throwable e) {
            e.printStackTrace();
            notifyFailed("open error=" + e.getMessage());
        }
    }

    /**
     * Gate in front of open() that reads sdkSwitchStatus from the "dbfile" preferences. Only 0
     * lets the request go ahead; 1 or any other value, for example 2, fails the ad through
     * dispatchError. The timer is armed first, so the failure path's clearCallbacks cancels it,
     * and open()'s own startTimeOut call does nothing.
     */
    public final void openInternal(boolean removeOnFinish) {
        try {
            startTimeOut();
            boolean sdkIsAvailable;
            SharedPreferences shp = DalsariaAdManager.getInstance().getApplicationContext().getSharedPreferences("dbfile", 0);
            // A missing key reads as 0, so the SDK counts as available until a switch value is
            // stored.
            int switchStatus = shp.getInt("sdkSwitchStatus", 0);
            switch (switchStatus) {
                case 0: {
                    sdkIsAvailable = true;
                    break;
                }
                case 1: {
                    sdkIsAvailable = false;
                    break;
                }
                default: {
                    sdkIsAvailable = false;
                    break;
                }
            }

            if (sdkIsAvailable) {
                open(removeOnFinish);
                return;
            }
            dispatchError(new FakeResponseException("euthenia sdk is unavailable!!!" + 2));
        } catch (Throwable e) {
            dispatchError(e);
        }
    }

    @Override
    public final void open() {
        openInternal(true);
    }

    /**
     * Static so the Runnable tasks can call it with any container. It returns early when the weak
     * view is gone and swallows failures from the tracker or the view handler.
     */
    public static void releaseView(BaseAdContainer c) {
        View view = c.getView();
        if (view == null) {
            return;
        }
        try {
            AdBaseView bv = c.config.viewHandler;
            ViewTracker tracker = bv.tracker;
            if (tracker != null) {
                tracker.onRelease();
            }
            bv.removeViewFrom(view);
        } catch (Throwable e) {
        }
    }

    /**
     * Recycles the current model through the config loader. It does nothing when no model was set,
     * and loader failures are swallowed.
     */
    public static void releaseModel(BaseAdContainer c) {
        DataLoader l = c.config.loader;
        AdMaterial adModel = c.adModel;
        if (adModel == null) {
            return;
        }
        try {
            l.recycle(adModel);
        } catch (Throwable e) {
        }
    }

    /**
     * Final step of every teardown path; after it the listener gets no more callbacks and the
     * timeout cannot fire.
     */
    public static void clearCallbacks(BaseAdContainer c) {
        c.listener = null;
        c.cancelTimers();
    }

    /**
     * Unlike dispatchError, leaves the state untouched. It wraps the message in a Throwable for
     * the listener and runs the same teardown.
     */
    public final void notifyFailed(final String msg) {
        Analytics.instance.run(new Runnable() {
            @Override
            public void run() {
                Throwable error = new Throwable(msg);
                if (listener != null) {
                    listener.onFailed(error);
                }
                releaseView(BaseAdContainer.this);
                removeView2(getContext(), getView(), getParentView());
                releaseModel(BaseAdContainer.this);
                clearCallbacks(BaseAdContainer.this);
            }
        });
    }

    /**
     * Splash and non-closable ads share the global splash-showing flag, which show() sets and
     * exit, hide, pause and onError clear.
     */
    public final boolean isSplashAd() {
        return (this instanceof SplashAdProvider ||
                this instanceof NonClosableAdProvider);
    }

    /**
     * Cancels the timeout first, so a late timer cannot fail an ad that has reached the screen.
     */
    public final void show(Object adView) {
        View view = (View) adView;
        cancelTimers();
        // Captured once, so the later branch uses the state as it was before markDisplaying.
        boolean terminal = state.isTerminal();
        // In a non-terminal state, the display is recorded and DisplayingRunnable is posted before
        // the context check, so a lost context still reports displaying and then fails.
        if (!terminal) {
            state.markDisplaying();
            Analytics.instance.run(new DisplayingRunnable(this));
            ((AdManager) provider.adManager).reportAdEvent(adModel, false);
        }
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            String errorMsg = "context is null, may be sdk not initial";
            notifyFailed(errorMsg);
            return;
        }
        // A container already in an end state is failed with a status error instead of being
        // shown.
        if (!terminal) {
            // 管理开屏广告播放状态
            if (isSplashAd()) {
                DalsariaAdManager.getInstance().setExitOrSplashShowing(true);
            }
        } else {
            String errorMsg = "ad status error, may be ad is playing";
            state.describe();
            notifyFailed(errorMsg);
        }
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Only a container whose state reports attached ends here; it is marked terminated and
        // TerminatedRunnable tears it down.
        if (state.isAttached()) {
            state.markTerminated();
            Analytics.instance.run(new TerminatedRunnable(this));
        }
    }

    @Override
    public final void openedNoRemove() {
        // Same gated path as open(), but removeOnFinish is false, so pause() keeps the view and
        // model.
        openInternal(false);
    }

    /**
     * exit, hide, pause, onError and close share one guard: nothing happens when the context is
     * gone or the state is already terminal.
     */
    public final void exit() {
        // 如果context丢失则什么都不用干
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            return;
        }
        if (state.isTerminal()) {
            return;
        }
        if (isSplashAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        state.markExited();
        Analytics.instance.run(new SkippedTask(this));
    }

    public final void hide() {
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            return;
        }
        if (state.isTerminal()) {
            return;
        }
        if (isSplashAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        state.markHidden();
        Analytics.instance.run(new TriggeredTask(this));
    }

    public final void pause() {
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            return;
        }
        if (state.isTerminal()) {
            return;
        }
        if (isSplashAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
            // For splash ads, pausing also pauses every download held by DownloadStorage.
            DownloadStorage dm = DownloadStorage.getInstance(getContext());
            dm.pauseAll();
        }
        state.markPaused();
        // FinishedRunnable tears down the view and model only when removeOnFinish is true.
        Analytics.instance.run(new FinishedRunnable(this));
    }

    public final void onError(Throwable throwable) {
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            return;
        }
        if (state.isTerminal()) {
            return;
        }
        if (isSplashAd()) {
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
        // Passes the caller's Throwable through unchanged; it is not wrapped as in notifyFailed.
        dispatchError(throwable);
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onLoaded(AdPlacement adPlacement) {
    }

    @Override
    public void close() {
        if (!AdEnvironmentCheck.isContextAvailable(getContext())) {
            return;
        }
        if (state.isTerminal()) {
            return;
        }
        state.markClosed();
        Analytics.instance.run(new ClosedRunnable(this));
    }

    /**
     * Needs an Activity context and, for VIDEO_FLOAT, a RelativeLayout parent. That check runs
     * before the null fallback, so a float ad with a null parent throws. For other positions, a
     * null parent means the Activity's content root.
     */
    public final void attachToWindow(Context context, V adView, ViewGroup parentView) {
        if (context == null) {
            throw new FakeResponseException("Context is null");
        }
        if (!(context instanceof Activity)) {
            throw new FakeResponseException("Context is not a Activity context");
        }
        if ((AdPosition.VIDEO_FLOAT == position) && !(parentView instanceof RelativeLayout)) {
            throw new FakeResponseException("FloatAd ParentView must be RelativeLayout");
        }

        if (parentView == null) {
            parentView = (ViewGroup) ((Activity) context).findViewById(android.R.id.content);
        }

        // The view is first detached from any current parent, because Android's addView throws for
        // a view that already has one.
        ViewParent viewParent = adView.getParent();
        if (viewParent != null) {
            if (!(viewParent instanceof ViewGroup)) {
                throw new FakeResponseException("[BaseAdContainer]attachToWindow error, ad view " +
                        "originViewParent: " + viewParent + ", ad view: " + adView);
            }
            ((ViewGroup) viewParent).removeView(adView);
        }
        parentView.addView(adView);
    }

}
