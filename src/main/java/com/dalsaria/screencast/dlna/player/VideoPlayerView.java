/*
 * Stacks a RalrerixPlayerView and a VideoPlayerControllerView in one frame and drives the
 * controller through a main-looper Handler. Player callbacks (onStateChanged, openSuccess) and
 * public commands (seekTo, startSeeking, pausePlayback, resumePlayback) post show, hide and
 * seek-progress messages rather than changing views directly. Two self-rescheduling 500 ms loops
 * run on that handler: one reports the position to the MediaPlayerStateListener, the other
 * refreshes the controller's progress. Callers open media with setUrl. Detaching from the window
 * clears the handler queue and releases the player.
 */
package com.dalsaria.screencast.dlna.player;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.media.player.RalrerixPlayer;
import com.dalsaria.media.player.RalrerixPlayerView;
import com.dalsaria.screencast.common.widget.VideoSeekBar;
import com.dalsaria.screencast.dlna.R;
import com.dalsaria.screencast.player.VideoInfo;

import app.mirror.MediaPlayerStateListener;
import lib.screen.cast.media.controller.VideoPlayerControllerView;

public final class VideoPlayerView extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, RalrerixPlayerView.PlayerListener {

    /**
     * Message codes handled by mHandler. Show removes pending hides and hide removes pending
     * shows, so the latest request decides visibility.
     */
    public final int msgShowController = 1;
    public final int msgHideController = 2;
    public final int msgUpdateProgress = 3;
    public final int msgReportPosition = 4;
    public final int msgShowSeekProgress = 5;

    /**
     * Bundle keys for show-controller messages. keySeeking makes the bundled keySeekProgress
     * position win over the player's position. keyCanCancel, which defaults to true when absent,
     * schedules an auto-hide.
     */
    public final String keySeeking = "isSeeking";
    public final String keyCanCancel = "canCancel";
    public final String keySeekProgress = "seekProgress";
    public RalrerixPlayerView player;
    public VideoPlayerControllerView controllerView;
    public final String TAG = VideoPlayerView.class.getSimpleName();
    public MediaPlayerStateListener mediaPlayerStateListener;

    /**
     * While true, the progress loop keeps re-arming but stops writing the player position into the
     * controller. Only startSeeking changes it.
     */
    public boolean seeking;


    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new RalrerixPlayerView(context);
        controllerView = new VideoPlayerControllerView(context, null);
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
        mHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                long newPosition;
                super.handleMessage(msg);
                // Passes the player's current position to the listener, then re-posts itself every
                // 500 ms until removed. Senders remove it before re-sending, so only one chain
                // runs.
                if (msg.what == msgReportPosition) {
                    long duration = player.getCurrentPosition();
                    if (getMediaPlayerStateListener() != null) {
                        MediaPlayerStateListener mediaPlayerStateListener = getMediaPlayerStateListener();
                        if (mediaPlayerStateListener != null) {
                            mediaPlayerStateListener.onProgress(duration);
                        }
                    }
                    sendEmptyMessageDelayed(msgReportPosition, 500);
                } else if (msg.what == msgUpdateProgress) {
                    int currentState = player.getPlayerState();
                    // Skipped while seeking or while the player reports state 5, but the loop
                    // re-arms either way.
                    if (!seeking && player.getPlayerState() != 5) {
                        long currentPosition = player.getCurrentPosition();
                        controllerView.updateProgress(currentPosition);
                    }
                    sendEmptyMessageDelayed(msgUpdateProgress, 500);
                } else if (msg.what == msgShowSeekProgress) {
                    // Stops the progress loop first so its next tick cannot replace the seek
                    // position shown here. msg.obj must be a Long, or nothing is drawn.
                    removeMessages(msgUpdateProgress);
                    Object obj = msg.obj;
                    if (obj instanceof Long) {
                        controllerView.updateProgress(((Long) obj).longValue());
                    }
                } else if (msg.what == msgHideController) {
                    // Stops refreshes and makes six controller views INVISIBLE. INVISIBLE, unlike
                    // GONE, keeps their layout space.
                    removeMessages(msgUpdateProgress);
                    removeMessages(msgShowController);
                    controllerView.findCachedViewById(R.id.sbPlayProgress).setVisibility(View.INVISIBLE);
                    controllerView.findCachedViewById(R.id.tvPlayTime).setVisibility(View.INVISIBLE);
                    controllerView.findCachedViewById(R.id.tvSeparator).setVisibility(View.INVISIBLE);
                    controllerView.findCachedViewById(R.id.tvPlayTotal).setVisibility(View.INVISIBLE);
                    controllerView.findCachedViewById(R.id.logo_iv).setVisibility(View.INVISIBLE);
                    controllerView.findCachedViewById(R.id.ivPlaySmall).setVisibility(View.INVISIBLE);
                } else if (msg.what == msgShowController) {
                    // Cancelling a pending hide restarts the 5000 ms auto-hide timer from this
                    // show.
                    removeMessages(msgHideController);
                    newPosition = player.getCurrentPosition();
                    // During a seek the bundled target is displayed and the progress loop is
                    // stopped. Otherwise the loop starts 500 ms later.
                    if (msg.getData().getBoolean(keySeeking, false)) {
                        removeMessages(msgUpdateProgress);
                        newPosition = msg.getData().getLong(keySeekProgress, 0L);
                    } else {
                        sendEmptyMessageDelayed(msgUpdateProgress, 500);
                    }
                    // The playing icon is shown for player states 3 and 5.
                    controllerView.updatePlayState(player.getPlayerState() == 3 || player.getPlayerState() == 5, true);

                    controllerView.updateProgress(newPosition);
                    // pausePlayback sends canCancel false, so a paused controller stays up. The
                    // other senders pass true and get a hide 5000 ms later.
                    if (msg.getData().getBoolean(keyCanCancel, true)) {
                        sendEmptyMessageDelayed(msgHideController, 5000);
                    }
                }
            }
        };


        setBackgroundColor(-16777216);
        addView(player);
        addView(controllerView);

        ((GonImageView) controllerView.findCachedViewById(R.id.ivPlaySmall)).setOnClickListener(this);
        ((VideoSeekBar) controllerView.findCachedViewById(R.id.sbPlayProgress)).setOnSeekBarChangeListener(this);
        player.addPlayerListener(this);
    }

    public Handler mHandler;


    public final void seekTo(long timeMs) {
        int tempPosInSeconds = (int) (timeMs / 1000L);
        String timeStr;

        if (tempPosInSeconds > 0) {
            int seconds = tempPosInSeconds % 60;
            int minutes = tempPosInSeconds / 60 % 60;
            int hours = tempPosInSeconds / (60 * 60);
            timeStr = String.format("%02d:%02d:%02d", hours, minutes,
                    seconds);
        }
        // After seeking, both loops stop so neither shows or reports a stale position. Position
        // reports restart only when onStateChanged next receives state 3.
        player.seek(timeMs);

        mHandler.removeMessages(msgUpdateProgress);
        mHandler.removeMessages(msgReportPosition);
        // Both messages go to the same looper and run in order. The show displays the target
        // position, then the seek-progress message writes it again and keeps the progress loop
        // stopped.
        Message msg = mHandler.obtainMessage(msgShowController);
        Bundle data = new Bundle();
        data.putBoolean(keyCanCancel, true);
        data.putBoolean(keySeeking, true);
        data.putLong(keySeekProgress, timeMs);
        msg.setData(data);
        mHandler.sendMessage(msg);

        msg = mHandler.obtainMessage(msgShowSeekProgress);
        msg.obj = (timeMs);
        mHandler.sendMessage(msg);

    }

    @Override
    public void onStateChanged(int state, int bufferPercent) {
        String stateString;
        if (state < 2 || state > 6) {
            stateString = "unknow " + state;
        }
        switch (state) {
            // State 6 only notifies completion; the loops are not stopped here.
            case 6:
                if (mediaPlayerStateListener != null) {
                    mediaPlayerStateListener.onComplete();
                }
                break;
            // State 4 notifies a pause, stops position reports and shows the not-playing icon.
            case 4:
                if (mediaPlayerStateListener != null) {
                    mediaPlayerStateListener.onPause();
                }
                mHandler.removeMessages(msgReportPosition);
                controllerView.updatePlayState(false, false);
                break;
            case 3:
                long duration = player.getDuration();
                // The duration is narrowed to int for the controller, so values above
                // Integer.MAX_VALUE wrap.
                controllerView.setDuration((int) duration);
                // Removing before sending keeps repeated state-3 callbacks from starting a second
                // report chain. The chain's first tick runs immediately.
                mHandler.removeMessages(msgReportPosition);
                mHandler.sendEmptyMessage(msgReportPosition);
                // Keep the progress moving while the controller is on screen
                if (controllerView.findCachedViewById(R.id.ivPlaySmall).getVisibility() == View.VISIBLE
                        || controllerView.findCachedViewById(R.id.sbPlayProgress).getVisibility() == View.VISIBLE) {
                    mHandler.sendEmptyMessageDelayed(msgUpdateProgress, 500);
                }
                controllerView.onPlaying();
                if (mediaPlayerStateListener != null) {
                    mediaPlayerStateListener.onPlay();
                }
                controllerView.updatePlayState(true, false);
                break;
            case 2:
                // State 2 records the duration and shows the controller with auto-hide. keySeeking
                // is false, so the progress loop starts.
                duration = player.getDuration();
                duration = player.getDuration();
                controllerView.setDuration((int) duration);


                Message msg2 = mHandler.obtainMessage(msgShowController);
                Bundle data2 = new Bundle();
                data2.putBoolean(keyCanCancel, true);
                data2.putBoolean(keySeeking, false);
                msg2.setData(data2);
                mHandler.sendMessage(msg2);

                break;
        }


    }

    public final void pausePlayback() {
        player.pause(true);

        // canCancel false keeps the controller on screen until a later show, such as
        // resumePlayback's, schedules a hide.
        Message msg = mHandler.obtainMessage(msgShowController);
        Bundle data = new Bundle();
        data.putBoolean(keyCanCancel, false);
        data.putBoolean(keySeeking, false);
        msg.setData(data);
        mHandler.sendMessage(msg);

    }

    public final void startSeeking(long timeMs, boolean showController) {
        // Unlike seekTo, this only displays timeMs and does not move the player. The seeking flag
        // takes showController's value and stays until the next call, so true freezes the progress
        // display.
        seeking = showController;
        mHandler.removeMessages(msgUpdateProgress);
        mHandler.removeMessages(msgReportPosition);
        Message msg = mHandler.obtainMessage(msgShowController);
        Bundle data = new Bundle();
        data.putBoolean(keyCanCancel, true);
        data.putBoolean(keySeeking, true);
        data.putLong(keySeekProgress, timeMs);
        msg.setData(data);
        mHandler.sendMessage(msg);

        msg = mHandler.obtainMessage(msgShowSeekProgress);
        msg.obj = (timeMs);
        mHandler.sendMessage(msg);

    }

    public final void resumePlayback() {
        player.pause(false);
        Message msg = mHandler.obtainMessage(msgShowController);
        Bundle data = new Bundle();
        // canCancel true means a controller left up by pausePlayback hides 5000 ms after resuming.
        data.putBoolean(keyCanCancel, true);
        data.putBoolean(keySeeking, false);
        msg.setData(data);
        mHandler.sendMessage(msg);

    }


    public final long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public final void setVideoInfo(VideoInfo playingVideoInfo) {
        controllerView.setVideoInfo(playingVideoInfo);
    }

    public final int getCurrentState() {
        return player.getPlayerState();
    }

    public final Handler getMHandler() {
        return mHandler;
    }

    public final long getDuration() {
        return player.getDuration();
    }

    public final void setMHandler(android.os.Handler handler) {
        this.mHandler = handler;
    }

    public final MediaPlayerStateListener getMediaPlayerStateListener() {
        return mediaPlayerStateListener;
    }

    public final void setMediaPlayerStateListener(MediaPlayerStateListener listener) {
        this.mediaPlayerStateListener = listener;
    }

    public final void setType(int type) {
        controllerView.setType(type);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the queue first keeps any queued loop tick from reaching the player after
        // release.
        mHandler.removeCallbacksAndMessages(null);
        player.release();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek. Progress set from code arrives with fromUser false and is
            // ignored, so display updates never trigger seeks.
            player.seek(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void openSuccess(int mediaId) {
        long duration = player.getDuration();
        ((VideoSeekBar) controllerView.findCachedViewById(R.id.sbPlayProgress)).setMax((int) duration);
        if (mediaPlayerStateListener != null) {
            mediaPlayerStateListener.onDuration(duration);
        }
    }

    @Override
    public void onError(int what, int extra) {
    }

    @Override
    public void onVideoPropertyChanged(RalrerixPlayer.VideoProperty videoProperty) {
    }


    public final void setUrl(String url) {
        player.open(url);
        // The controller enters its opening state right away. The seek bar max and listener
        // duration arrive later, through openSuccess.
        controllerView.onOpening();
    }


}
