/*
 * Implements the UPnP AVTransport actions of a media renderer on top of the jupnp base service.
 * Each instance-scoped action first resolves its instance ID through getTransport, which turns an
 * unknown ID into INVALID_INSTANCE_ID. Media and position state live on the per-instance
 * AVTransportStateHandler and are read and replaced under that handler's monitor. Playback
 * commands go to the player held by the ActionHandler singleton. setAVTransportURI hands each new
 * URI to ActionHandler, and stop clears that player, after which play and pause do nothing and
 * seek defers to a background task until a player is set again.
 */
package com.dalsaria.screencast.dlna.dmr;

import android.util.Log;

import app.dlna.ActionHandler;
import app.dlna.SeekTask;

import logging.Logger;

import app.playback.PlaybackControl;

import app.util.BackgroundExecutor;

import java.net.URI;
import java.util.Iterator;
import java.util.Map;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportErrorCode;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.SeekMode;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;
import org.jupnp.support.model.TransportState;

public final class AVTransportService
extends AbstractAVTransportService {
    private static final String TAG = "a";
    /**
     * Keyed by instance ID; this is the map passed to the constructor, not a copy, so instances
     * added to it later are visible to every action.
     */
    public final Map<UnsignedIntegerFourBytes, AVTransportStateHandler> instances;


    public AVTransportService(LastChange lastChangeHolder, GstMediaPlayers map) {
        super(lastChangeHolder);
        this.instances = map;
    }

    /**
     * Parses an "H:MM:SS[.fraction]" time string into whole seconds.
     */
    public static long parseTimeToSeconds(String time) {
        // The fractional part is cut at the last dot before splitting: "1:02:03.5" becomes
        // "1:02:03", giving 1*3600 + 2*60 + 3 = 3723. A string without exactly three
        // colon-separated fields throws IllegalArgumentException, and a non-numeric field throws
        // NumberFormatException, which is a subclass of it.
        if (time.lastIndexOf(".") != -1) {
            time = time.substring(0, time.lastIndexOf("."));
        }
        String[] parts = time.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Can't parse time string: ".concat(time));
        }
        long hours = Long.parseLong(parts[0]) * 3600L;
        long minutes = Long.parseLong(parts[1]) * 60L + hours;
        return Long.parseLong(parts[2]) + minutes;
    }

    /**
     * Shared lookup for every instance-scoped action; callers that discard the result still rely
     * on it as a validity check, because a missing key throws INVALID_INSTANCE_ID.
     */
    public AVTransportStateHandler getTransport(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        AVTransportStateHandler transport = instances.get(instanceId);
        if (transport == null) {
            throw new AVTransportException(AVTransportErrorCode.INVALID_INSTANCE_ID);
        }
        return transport;
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        Logger.d(TAG, "getCurrentInstanceIds: ");
        Map<UnsignedIntegerFourBytes, AVTransportStateHandler> map = instances;
        // The array is sized from the map before iterating, and IDs appear in the map's key
        // iteration order.
        UnsignedIntegerFourBytes[] instanceIds = new UnsignedIntegerFourBytes[map.size()];
        int i = 0;
        Iterator<UnsignedIntegerFourBytes> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            UnsignedIntegerFourBytes instanceId = iterator.next();
            instanceIds[i] = instanceId;
            ++i;
        }
        return instanceIds;
    }

    @Override
    public TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Logger.d(TAG, "getCurrentTransportActions: ");
        return this.getTransport(instanceId).getCurrentTransportActions();
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Logger.d(TAG, "getDeviceCapabilities: ");
        // Called only for its exception on an unknown instance; every valid instance reports
        // network storage as its only medium.
        this.getTransport(instanceId);
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        AVTransportStateHandler transport = this.getTransport(instanceId);
        // Takes the same handler monitor that setAVTransportURI holds while replacing mediaInfo
        // and positionInfo, so the caller sees the value from a completed URI change.
        synchronized (transport) {
            MediaInfo mediaInfo = transport.mediaInfo;
            return mediaInfo;
        }
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        AVTransportStateHandler transport = this.getTransport(instanceId);
        synchronized (transport) {
            PositionInfo positionInfo = transport.positionInfo;
            return positionInfo;
        }
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        return this.getTransport(instanceId).getTransportInfo();
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Logger.d(TAG, "getTransportSettings: ");
        // Validation only; the play mode reported is always NORMAL, whatever setPlayMode was
        // asked.
        this.getTransport(instanceId);
        return new TransportSettings(PlayMode.NORMAL);
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
        String tag = TAG;
        Logger.d(tag, "### TODO: Not implemented: Next");
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        // Validates the instance, then pauses whatever player ActionHandler currently holds; with
        // no player the request returns without effect.
        this.getTransport(instanceId);
        ActionHandler actionHandler = ActionHandler.getInstance();
        Log.e(actionHandler.tag, "pause: ");
        PlaybackControl playbackControl = actionHandler.player;
        if (playbackControl != null) {
            playbackControl.pause();
        }
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) throws AVTransportException {
        Logger.d(TAG, "play: ");
        this.getTransport(instanceId);
        ActionHandler actionHandler = ActionHandler.getInstance();
        Log.e(actionHandler.tag, "play: " + speed);
        PlaybackControl playbackControl = actionHandler.player;
        if (playbackControl != null) {
            // The speed string is passed through unparsed.
            playbackControl.play(speed);
        }
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
        String tag = TAG;
        Logger.d(tag, "### TODO: Not implemented: Previous");
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
        Logger.d(TAG, "record: ");
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) throws AVTransportException {
        Logger.d(TAG, "seek: ");
        try {
            SeekMode seekMode = SeekMode.valueOrExceptionOf(unit);
            SeekMode relTime = SeekMode.REL_TIME;
            // Only REL_TIME is acted on; other valid units return without effect. The target
            // becomes milliseconds before the player or task sees it, e.g. "0:01:30" gives 90 *
            // 1000 = 90000.
            if (seekMode == relTime) {
                long l = AVTransportService.parseTimeToSeconds(target) * 1000L;
                // The instance check comes after time parsing, so a bad target is logged even when
                // the instance ID is also invalid.
                this.getTransport(instanceId);
                ActionHandler actionHandler = ActionHandler.getInstance();
                Log.e(actionHandler.tag, "seek: ");
                PlaybackControl playbackControl = actionHandler.player;
                if (playbackControl == null) {
                    // no player yet: hand the seek to a background task
                    SeekTask seekTask = new SeekTask(actionHandler, l);
                    // The task receives the handler and the millisecond target, not a player.
                    BackgroundExecutor.EXECUTOR.execute(seekTask);
                } else {
                    playbackControl.seekTo(l);
                }
            }
        }
        catch (IllegalArgumentException illegalArgumentException) {
            // Parse failures of the unit or target are logged and swallowed, so the control point
            // sees success; an AVTransportException from getTransport is not caught and still
            // propagates.
            String tag = TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("seek: ");
            stringBuilder.append(illegalArgumentException);
            Log.e(tag, stringBuilder.toString());
        }
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData) throws AVTransportException {
        URI uri;
        try {
            // Parsing comes before the instance lookup, so a null or malformed URI fails with
            // INVALID_ARGS even for an unknown instance; the broad catch also turns the
            // NullPointerException from a null string into that error.
            uri = new URI(currentURI);
        }
        catch (Exception exception) {
            throw new AVTransportException(ErrorCode.INVALID_ARGS, "CurrentURI can not be null or malformed");
        }
        AVTransportStateHandler transport = this.getTransport(instanceId);
        synchronized (transport) {
            String tag = "d";
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("setURI: ");
            stringBuilder.append(uri);
            Logger.d(tag, stringBuilder.toString());
            // Inside the lock the steps run in order: new media and position info carrying the
            // URI, a LastChange event for AVTransportURI and CurrentTrackURI, then the STOPPED
            // state.
            transport.mediaInfo = new MediaInfo(uri.toString(), "");
            // Track number 1 with empty track metadata; the URI serves as both the media's current
            // URI and the position's track URI.
            transport.positionInfo = new PositionInfo(1L, "", uri.toString());
            transport.lastChange.setEventedValue(transport.instanceId,
                    new EventedValue[]{new AVTransportVariable.AVTransportURI(uri),
                    new AVTransportVariable.CurrentTrackURI(uri)});
            transport.setTransportState(TransportState.STOPPED);
            // Still inside the lock, so a concurrent getMediaInfo or getPositionInfo waits until
            // ActionHandler has received the raw metadata string and URI.
            ActionHandler.getInstance().setUrl(currentURIMetaData, uri);
            return;
        }
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
        String tag = TAG;
        Logger.d(tag, "### TODO: Not implemented: SetNextAVTransportURI");
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
        String tag = TAG;
        Logger.d(tag, "### TODO: Not implemented: SetPlayMode");
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
        String tag = TAG;
        Logger.d(tag, "### TODO: Not implemented: SetRecordQualityMode");
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) throws AVTransportException {
        Logger.d(TAG, "stop: ");
        this.getTransport(instanceId);
        int state = AVTransportStateHandler.INSTANCE_ID;
        ActionHandler actionHandler = ActionHandler.getInstance();
        Log.e(actionHandler.tag, "stop: ");
        // Clearing lastType and the player reference after stopping means later pause and play are
        // no-ops and seek falls back to SeekTask until ActionHandler holds a new player.
        actionHandler.lastType = null;
        PlaybackControl playbackControl = actionHandler.player;
        if (playbackControl != null) {
            playbackControl.stop();
        }
        actionHandler.player = null;
    }
}
