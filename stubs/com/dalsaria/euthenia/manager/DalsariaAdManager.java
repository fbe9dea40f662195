package com.dalsaria.euthenia.manager;

import android.content.Context;

import com.blankj.utilcode.util.Utils;

import com.dalsaria.euthenia.ui.IAdContainer;

import presenter.DangbeiAdPresenter;

/**
 * Stand-in for the ad SDK's entry point (com.dalsaria.euthenia.manager.DalsariaAdManager; the
 * SDK's own source waits in src/pending/java and its ad server cannot be had). Only the splash
 * call the players make and the application context are provided. No ad SDK is ever initialised
 * here, so there is never a splash ad container: callers get null and go straight on with their
 * own content.
 */
public final class DalsariaAdManager {

    private static final DalsariaAdManager INSTANCE = new DalsariaAdManager();

    private final DangbeiAdPresenter dalsariaAdPresenter = new DangbeiAdPresenter();

    private volatile boolean exitOrSplashShowing;

    private DalsariaAdManager() {
    }

    /** False: the SDK's native library is never loaded here. */
    public static boolean isLoadLib() {
        return false;
    }

    /** The SDK's presenter, whose reporter takes error codes. */
    public DangbeiAdPresenter getDalsariaAdPresenter() {
        return dalsariaAdPresenter;
    }

    public static DalsariaAdManager getInstance() {
        return INSTANCE;
    }

    /** The application context (the one the SDK would keep from its init). */
    public Context getApplicationContext() {
        return Utils.getApp().getApplicationContext();
    }

    /** The ad channel given to the SDK's init; null, since the SDK is never initialised. */
    public String getChannel() {
        return null;
    }

    /** The app key given to the SDK's init; null, since the SDK is never initialised. */
    public String getKey() {
        return null;
    }

    /** The SDK's version text. */
    public String getVersion() {
        return "{3.6.5 - 70}";
    }

    private static boolean isRequest;

    /** Set when the user leaves the exit ad with its exit button. */
    public static void setIsRequest(boolean isRequest) {
        DalsariaAdManager.isRequest = isRequest;
    }

    /** The application's package name; the ad database keys its own rows by it. */
    public String getPackageName() {
        return getApplicationContext().getPackageName();
    }

    /** Whether an exit or splash ad is on screen; the ad dialogs set and clear it. */
    public boolean isExitOrSplashShowing() {
        return exitOrSplashShowing;
    }

    public void setExitOrSplashShowing(boolean exitOrSplashShowing) {
        this.exitOrSplashShowing = exitOrSplashShowing;
    }

    /** Returns null: there is no initialised ad SDK that could fill a splash container. */
    public IAdContainer createSplashAdContainer(Context context) {
        return null;
    }
}
