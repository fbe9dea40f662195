package com.dalsaria.screencast;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Retrofit: on Android, Retrofit hands its callbacks to the main thread (its
 * Android platform, which it knows by the VM name "Dalvik"); the test JVM carries another name,
 * so this shadow gives Retrofit the main-thread executor that Android gives it. It is set for
 * every test in robolectric.properties.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class AndroidRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        Handler main = new Handler(Looper.getMainLooper());
        return main::post;
    }
}
