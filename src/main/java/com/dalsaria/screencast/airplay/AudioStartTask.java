/*
 * Broadcasts PROJECTION_HAVE_AUDIO_STREAM with have_audio_stream set to true; RaopAcceptServer
 * posts it to the main thread when audio starts.
 */
package com.dalsaria.screencast.airplay;

import android.content.Context;
import android.content.Intent;

import app.util.BroadcastHelper;

public final class AudioStartTask implements Runnable {
    @Override
    public final void run() {
        Context context = BroadcastHelper.context;
        Intent intent = new Intent();
        intent.setAction("dalsaria.intent.action.PROJECTION_HAVE_AUDIO_STREAM");
        intent.putExtra("have_audio_stream", true);
        BroadcastHelper.sendBroadcast(intent);
    }
}
