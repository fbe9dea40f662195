package com.dalsaria.screencast;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;

import app.login.LoginConfig;
import app.util.AirplayVolumeUtils;
import app.vip.restriction.RestrictionStore;
import app.vip.restriction.VipRestrictionManager;

import com.blankj.utilcode.util.NetworkUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import com.dalsaria.screencast.auth.user.UserManager;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import utils.ViewUtils;

/**
 * Keeps a static reference to itself once onCreate runs; instance is null before that.
 */
public class BaseApplication extends Application {
    public static BaseApplication instance;

    public final String tag = getClass().getSimpleName();

    //投屏设备信息
    public MirrorDeviceInfo deviceInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything reads BaseApplication.instance.
        instance = this;
        // The players' volume is the music stream's, read and set through AirplayVolumeUtils.
        AirplayVolumeUtils.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        AirplayVolumeUtils.maxVolume = AirplayVolumeUtils.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The ad SDK, with its app key and secret; its channel comes from the manifest.
        DalsariaAdManager.init(this, "YOUR_AD_APP_KEY", "YOUR_AD_APP_SECRET");
        // The sign-in client, with the agreement links its screens show.
        SharedPreferences prefs = getSharedPreferences("screencast", MODE_PRIVATE);
        ViewUtils.authClient.init(this, new LoginConfig(
                prefs.getString("user_agreement", "https://agreements.example/h5/login/user-service.html"),
                prefs.getString("privacy_policy", "http://policy.example/privacyPolicy.html"), null),
                NetworkUtils.getSSID());
        // The app's session: the signed-in user, the profile and the VIP of the user API.
        UserManager.INSTANCE.init(this);
        // The non-VIP daily cast counts, and the server's commercial config and rules.
        VipRestrictionManager.INSTANCE.setStore(new RestrictionStore(this));
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new InitAuthCoroutine().invoke(continuation));
    }
}
