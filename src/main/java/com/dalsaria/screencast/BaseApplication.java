package com.dalsaria.screencast;

import android.app.Application;
import android.content.SharedPreferences;
import android.media.AudioManager;

import app.login.LoginConfig;
import app.util.AirplayVolumeUtils;

import com.blankj.utilcode.util.NetworkUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import com.dalsaria.screencast.auth.user.UserManager;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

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
        // The ad SDK gets no app key here, so its key check fails and it stays off; it still keeps
        // the application context that the screen scaling and the ad pieces read.
        DalsariaAdManager.init(this, null, null);
        // The sign-in client, with the agreement links its screens show.
        SharedPreferences prefs = getSharedPreferences("screencast", MODE_PRIVATE);
        ViewUtils.authClient.init(this, new LoginConfig(
                prefs.getString("user_agreement", "https://agreements.example/h5/login/user-service.html"),
                prefs.getString("privacy_policy", "http://policy.example/privacyPolicy.html"), null),
                NetworkUtils.getSSID());
        // The app's session: the signed-in user, the profile and the VIP of the user API.
        UserManager.INSTANCE.init(this);
    }
}
