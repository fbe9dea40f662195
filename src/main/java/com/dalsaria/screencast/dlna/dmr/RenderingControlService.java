package com.dalsaria.screencast.dlna.dmr;

import java.util.Map;

import app.dlna.ActionHandler;
import app.playback.PlaybackControl;
import logging.Logger;

import org.jupnp.model.types.ErrorCode;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;
import org.jupnp.support.renderingcontrol.RenderingControlErrorCode;
import org.jupnp.support.renderingcontrol.RenderingControlException;
import org.jupnp.support.renderingcontrol.lastchange.ChannelMute;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

/**
 * UPnP RenderingControl service with the Master channel only. Like AVTransport, the instance ID is
 * only checked against instances; volume and mute go to the ActionHandler's player, whose volume
 * runs from 0 to 1 while UPnP's runs from 0 to 100.
 */
public final class RenderingControlService extends AbstractAudioRenderingControl {
    private static final String TAG = "RenderingControl";

    public final Map<UnsignedIntegerFourBytes, AVTransportStateHandler> instances;

    /** The player has no mute getter, so the last requested mute state is kept here. */
    private volatile boolean muted;

    public RenderingControlService(LastChange lastChange, GstMediaPlayers map) {
        super(lastChange);
        this.instances = map;
    }

    private AVTransportStateHandler getTransport(UnsignedIntegerFourBytes instanceId) throws RenderingControlException {
        AVTransportStateHandler transport = instances.get(instanceId);
        if (transport == null) {
            throw new RenderingControlException(RenderingControlErrorCode.INVALID_INSTANCE_ID);
        }
        return transport;
    }

    private void checkChannel(String channelName) throws RenderingControlException {
        if (getChannel(channelName) != Channel.Master) {
            throw new RenderingControlException(ErrorCode.ARGUMENT_VALUE_INVALID, "Unsupported audio channel: " + channelName);
        }
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        getTransport(instanceId);
        checkChannel(channelName);
        return muted;
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) throws RenderingControlException {
        AVTransportStateHandler transport = getTransport(instanceId);
        checkChannel(channelName);
        Logger.d(TAG, "setMute: " + desiredMute);
        muted = desiredMute;
        PlaybackControl player = ActionHandler.getInstance().player;
        if (player != null) {
            player.setMuted(desiredMute);
        }
        transport.renderingLastChange.setEventedValue(instanceId,
                new RenderingControlVariable.Mute(new ChannelMute(Channel.Master, desiredMute)));
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) throws RenderingControlException {
        getTransport(instanceId);
        checkChannel(channelName);
        // For example, a player volume of 0.456 is reported as 46.
        long volume = Math.round(AVTransportStateHandler.getVolume() * 100);
        return new UnsignedIntegerTwoBytes(Math.max(0, Math.min(100, volume)));
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) throws RenderingControlException {
        AVTransportStateHandler transport = getTransport(instanceId);
        checkChannel(channelName);
        long volume = Math.min(100, desiredVolume.getValue());
        Logger.d(TAG, "setVolume: " + volume);
        PlaybackControl player = ActionHandler.getInstance().player;
        if (player != null) {
            player.setVolume(volume / 100d);
        }
        transport.renderingLastChange.setEventedValue(instanceId,
                new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, (int) volume)));
    }

    @Override
    protected Channel[] getCurrentChannels() {
        return new Channel[]{Channel.Master};
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return instances.keySet().toArray(new UnsignedIntegerFourBytes[0]);
    }
}
