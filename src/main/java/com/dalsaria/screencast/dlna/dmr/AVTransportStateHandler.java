/*
 * Keeps the AVTransport state of one renderer instance in step with the local player and reports
 * changes to subscribers through LastChange. The constructor installs an inner listener on the
 * ActionHandler singleton. Player callbacks then move transportInfo through setTransportState,
 * rebuild positionInfo on seek, and rebuild mediaInfo when a duration arrives. Every write to the
 * shared state holds this object's monitor, the same lock the synchronized methods take, and each
 * state change is published together with the actions allowed from that state.
 */
package com.dalsaria.screencast.dlna.dmr;

import android.util.Log;

import app.dlna.ActionHandler;
import logging.Logger;
import app.playback.PlaybackControl;

import org.jupnp.model.ModelUtil;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportState;

public class AVTransportStateHandler {
    public static final int INSTANCE_ID = 0;

    public final UnsignedIntegerFourBytes instanceId;
    public final LastChange lastChange;
    public final LastChange renderingLastChange;

    /**
     * Volatile so readers outside the monitor see the latest object; this class only replaces it,
     * never changes it in place.
     */
    public volatile TransportInfo transportInfo = new TransportInfo();
    public PositionInfo positionInfo = new PositionInfo();
    public MediaInfo mediaInfo = new MediaInfo();

    /**
     * Returns the player's volume, or 0 when the ActionHandler singleton has no player yet.
     */
    public static double getVolume() {
        double volume = 0;
        ActionHandler controller = ActionHandler.getInstance();
        if (controller.player != null) {
            volume = controller.player.getVolume();
        }
        Logger.d(controller.tag, "getVolume: " + volume);
        return volume;
    }

    public AVTransportStateHandler(UnsignedIntegerFourBytes instanceId, LastChange lastChange, LastChange renderingLastChange){
        this.instanceId = instanceId;
        this.lastChange = lastChange;
        this.renderingLastChange = renderingLastChange;

        // Assigning the singleton's single listener field replaces any earlier one, so only the
        // most recently built handler receives player callbacks.
        ActionHandler.getInstance().playerListener = new VideoPlaybackListener();

    }


    //控制状态变化回调
    public final class VideoPlaybackListener implements PlaybackControl.PlaybackListener{
        @Override
        public final void onPlay() {
            Log.e("d", "onVideoStart: ");
            setTransportState(TransportState.PLAYING);
        }

        /**
         * The states reported do not follow the callback names: onStop publishes PAUSED_PLAYBACK,
         * onPause publishes NO_MEDIA_PRESENT and onRecord publishes STOPPED.
         */
        @Override
        public final void onStop() {
            Logger.d("d", "onVideoPause: ");
            setTransportState(TransportState.PAUSED_PLAYBACK);
        }

        @Override
        public final void onSeek(long currentSeek) {
            Logger.d("d", "onVideoPositionChanged: "+currentSeek/1000);
            // Locks the outer handler, which is the same monitor setTransportState uses, so
            // position, media and state updates never interleave.
            synchronized (AVTransportStateHandler.this) {
                //播放进度回调  转成秒数返回
                String relTime = ModelUtil.toTimeString(currentSeek /1000);
                // Integer division drops the milliseconds, so 83500 becomes 83 seconds. The same
                // string fills both relative and absolute time, and the track number is fixed at
                // 1. The duration comes from the current mediaInfo, so it only means something
                // after onProgress has run. The position is stored but not evented.
                positionInfo = new PositionInfo(1, mediaInfo.getMediaDuration(),mediaInfo.getCurrentURI(), relTime, relTime);
            }
        }

        @Override
        public final void onPause() {
            setTransportState(TransportState.NO_MEDIA_PRESENT);
        }

        @Override
        public final void onRecord() {
            Log.e("d", "onVideoStop: ");
            setTransportState(TransportState.STOPPED);
        }

        /**
         * Preparing and speed changes leave the transport state untouched.
         */
        @Override
        public final void onPrepared(){}

        @Override
        public final void onSpeedChanged(float speed){}

        @Override
        public final void onProgress(long max){
            Logger.d("d", "durationChanged: ");
            synchronized (AVTransportStateHandler.this) {
                //视频总时长
                String durationString = ModelUtil.toTimeString(max /1000);
                //构造一个媒体总时长返回
                mediaInfo = new MediaInfo(mediaInfo.getCurrentURI(), "", new UnsignedIntegerFourBytes(1), durationString, StorageMedium.NETWORK);
                // The duration is pushed to subscribers as both the track duration and the media
                // duration.
                lastChange.setEventedValue(instanceId,
                        new AVTransportVariable.CurrentTrackDuration(durationString),
                        new AVTransportVariable.CurrentMediaDuration(durationString));
            }
        }

        /**
         * Track navigation changes no state and sends no event.
         */
        @Override
        public final void onPrevious() {

        }

        @Override
        public final void onNext() {

        }
    }

    public synchronized void setTransportState(TransportState newState) {
        Logger.d("d", "Current state is: " + transportInfo.getCurrentTransportState() + ", changing to new state: " + newState);
        // Assigned before getCurrentTransportActions runs, because that method reads transportInfo
        // and must see the new state.
        transportInfo = new TransportInfo(newState);

        lastChange.setEventedValue(
                instanceId,
                new AVTransportVariable.TransportState(newState),
                new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions())
        );
    }

    public final synchronized TransportAction[] getCurrentTransportActions() {
        TransportInfo transportInfo = getTransportInfo();
        // Only STOPPED, PLAYING and PAUSED_PLAYBACK have actions. Any other state, such as
        // NO_MEDIA_PRESENT from onPause, yields null.
        switch (transportInfo.getCurrentTransportState()){
            case STOPPED:
                return new TransportAction[]{TransportAction.Play};
            case PLAYING:
                return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek};
            case PAUSED_PLAYBACK:
                return new TransportAction[]{TransportAction.Stop, TransportAction.Pause, TransportAction.Seek, TransportAction.Play};
            default:
                return null;
        }
    }

    public final synchronized TransportInfo getTransportInfo() {
        return transportInfo;
    }

}
