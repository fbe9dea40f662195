/*
 * Builds the local UPnP MediaRenderer device that offers the AVTransport, RenderingControl and
 * connection manager services, and connects their eventing. Each change log's overridden
 * setEventedValue stores the values and then queues a notifier on a private executor. That
 * notifier asks the matching service manager to fire LastChange events. The players receive both
 * change logs, so their state changes reach subscribers through this path. The two service
 * managers keep a reference back to this object and read its change logs and player set when they
 * create service instances. stop() turns off notifications, halts player instances that have
 * media, and shuts down the executor.
 */
package com.dalsaria.screencast.dlna.dmr;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import app.dlna.ActionHandler;
import com.blankj.utilcode.util.Utils;
import device.DeviceIdUtil;
import logging.Logger;
import app.playback.PlaybackControl;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.binding.LocalServiceBinder;
import org.jupnp.binding.annotations.AnnotationLocalServiceBinder;
import org.jupnp.model.ValidationException;
import org.jupnp.model.meta.DeviceDetails;
import org.jupnp.model.meta.DeviceIdentity;
import org.jupnp.model.meta.Icon;
import org.jupnp.model.meta.LocalDevice;
import org.jupnp.model.meta.LocalService;
import org.jupnp.model.meta.ManufacturerDetails;
import org.jupnp.model.meta.ModelDetails;
import org.jupnp.model.types.DLNACaps;
import org.jupnp.model.types.DLNADoc;
import org.jupnp.model.types.UDADeviceType;
import org.jupnp.model.types.UDN;
import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.lastchange.AVTransportLastChangeParser;
import org.jupnp.support.lastchange.EventedValue;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlLastChangeParser;

public final class MediaRendererDevice {

    public static final int DEFAULT_INDEX = 0;
    public final LocalDevice device;
    public final GstMediaPlayers mediaPlayers;
    public final DefaultUpnpServiceConfiguration.JUPnPExecutor executor;
    public final LastChange avTransportChanges;
    public final LastChange renderingControlChanges;
    public final Runnable avTransportNotifier;
    public final Runnable renderingControlNotifier;
    public final AVTransportServiceManager avTransportManager;
    public final RenderingControlServiceManager renderingControlManager;
    public volatile boolean running;

    public MediaRendererDevice(final String deviceName) {
        LocalServiceBinder binder = new AnnotationLocalServiceBinder();
        // Notifications run on threads named "thread-fire". With DiscardPolicy, any rejected task
        // is silently dropped, including every task submitted after shutdown.
        executor = new DefaultUpnpServiceConfiguration.JUPnPExecutor(runnable -> new Thread(runnable, "thread-fire"), new ThreadPoolExecutor.DiscardPolicy());

        // Record first, then notify. This way the fired event carries the value that was just
        // stored. The method is synchronized on this LastChange object, not on the device.
        avTransportChanges = new LastChange(new AVTransportLastChangeParser()) {
            @Override
            public synchronized void setEventedValue(final UnsignedIntegerFourBytes instanceId,
                                                     final EventedValue... eventedValues) {
                super.setEventedValue(instanceId, eventedValues);
                try {
                    // The notifier field is assigned further down in this constructor, so values
                    // set during construction would pass a null task. The catch makes sure that a
                    // failed submit never stops the value from being stored.
                    executor.execute(MediaRendererDevice.this.avTransportNotifier);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        renderingControlChanges = new LastChange(new RenderingControlLastChangeParser()) {
            @Override
            public synchronized void setEventedValue(final UnsignedIntegerFourBytes instanceId,
                                                     final EventedValue... eventedValues) {
                super.setEventedValue(instanceId, eventedValues);
                try {
                    executor.execute(MediaRendererDevice.this.renderingControlNotifier);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };

        // Set before the notifiers exist, so a notifier queued early can fire once the managers
        // are assigned.
        running = true;

        avTransportNotifier = new Runnable() {
            @Override
            public void run() {
                // The manager null check covers notifiers that run while the constructor is still
                // executing. The running flag makes notifiers that are already queued do nothing
                // after stop().
                if (MediaRendererDevice.this.avTransportManager != null && running) {
                    Logger.log("e", "setEventedValue: avTransport");
                    MediaRendererDevice.this.avTransportManager.fireLastChange();
                }
            }
        };

        renderingControlNotifier = new Runnable() {
            @Override
            public void run() {
                if (MediaRendererDevice.this.renderingControlManager != null && running) {
                    Logger.log("e", "setEventedValue: renderingControl");
                    MediaRendererDevice.this.renderingControlManager.fireLastChange();
                }
            }
        };

        // The player set is built after both change logs and notifiers, so anything it reports
        // during construction has a change log and a notifier in place.
        mediaPlayers = new GstMediaPlayers(1, avTransportChanges, renderingControlChanges);

        // 连接管理服务
        LocalService<SinkProtocolConnectionManagerService> connectionManagerService =
                binder.read(SinkProtocolConnectionManagerService.class);
        // Each LocalService needs a manager bound to it. Without one, jUPnP cannot create the
        // service implementation that handles actions.
        connectionManagerService.setManager(
                new ConnectionManagerServiceManager(connectionManagerService));

        // AVTransport
        LocalService<AVTransportService> avTransportService =
                binder.read(AVTransportService.class);
        // Passing this lets createServiceInstance read avTransportChanges and mediaPlayers, which
        // are already assigned at this point. The parser here is separate from the one inside
        // avTransportChanges.
        avTransportManager =
                new AVTransportServiceManager(
                        this,
                        avTransportService,
                        new AVTransportLastChangeParser());
        avTransportService.setManager(
                avTransportManager);

        // 渲染控制服务
        LocalService<RenderingControlService> renderingControlService =
                binder.read(RenderingControlService.class);
        renderingControlManager =
                new RenderingControlServiceManager(
                        this,
                        renderingControlService,
                        new RenderingControlLastChangeParser()
                );
        renderingControlService.setManager(renderingControlManager);

        try {
            JumpModelDetails modelDetails = new JumpModelDetails("Acme MediaRenderer", deviceName, "1", "http://www.vendor.example/");
            // Each entry is copied by name and version into the model details, so the shared list
            // is never added to the device directly.
            ArrayList<JumpModelDetails.JumpSupport> jumpSupports = JumpSupportList.jumpSupports;
            for (JumpModelDetails.JumpSupport jumpSupport : jumpSupports) {
                modelDetails.addJumpSupportList(new JumpModelDetails.JumpSupport(jumpSupport.getName(), jumpSupport.getVersion()));
            }

            // 设备类型
            UDADeviceType type = new UDADeviceType("MediaRenderer", 1);

            // DLNA capability flags advertised in the device description, which mark the renderer
            // as able to take audio/video uploads.
            DLNACaps dlnaCaps = new DLNACaps(new String[]{
                    "av-upload", "audio-upload",
            });

            // The description declares DLNA DMR 1.5 conformance.
            DeviceDetails details = new DeviceDetails(
                    // 设备名称
                    deviceName,
                    new ManufacturerDetails("Acme", "http://www.vendor.example/"),
                    modelDetails,
                    new DLNADoc[]{new DLNADoc("DMR", DLNADoc.Version.V1_5)},
                    dlnaCaps);

            // 设备实例
            device = new LocalDevice(
                    // The UDN is a name-based UUID of the salt and the app's persisted device id, so it
                    // stays the same across restarts (UDN.uniqueSystemIdentifier throws on Android).
                    new DeviceIdentity(new UDN(UUID.nameUUIDFromBytes(("AC MediaRenderer" + DeviceIdUtil.getDeviceId(Utils.getApp())).getBytes()))),
                    type, details, (Icon[]) null,
                    // 设备服务列表
                    new LocalService[]{
                            avTransportService,
                            renderingControlService,
                            connectionManagerService});
        } catch (ValidationException e) {
            // A validation failure becomes unchecked, so the constructor fails and no partly built
            // device is returned.
            throw new RuntimeException(e);
        }
    }

    /**
     * Set running to false first, so notifier tasks already queued on the executor skip firing
     * while the players are being halted.
     */
    public void stop() {
        running = false;
        // This lock is on the device. The change logs' setEventedValue methods lock their own
        // LastChange objects, so the two do not exclude each other.
        synchronized (this) {
            Iterator<AVTransportStateHandler> iterator = mediaPlayers.values().iterator();
            while (iterator.hasNext()) {
                AVTransportStateHandler output = iterator.next();
                TransportState currentTransportState = output.getTransportInfo().getCurrentTransportState();
                // The second test is true whenever the first is, so only NO_MEDIA_PRESENT
                // instances are skipped. Every other state, including STOPPED, goes on to the halt
                // steps.
                if (currentTransportState.equals(TransportState.NO_MEDIA_PRESENT) && !currentTransportState.equals(TransportState.STOPPED)) {
                    continue;
                }
                Logger.log("e", "Stopping player instance: " + output.instanceId);

                // ActionHandler is a shared singleton. Each instance that is not skipped clears
                // the same listener and player, so after the first pass the player is already null
                // and the later passes only log.
                ActionHandler actionHandler = ActionHandler.getInstance();
                Log.e(actionHandler.tag, "stop: ");
                actionHandler.playerListener = null;
                PlaybackControl player = actionHandler.player;
                if (player != null) {
                    player.stop();
                }
                actionHandler.player = null;
            }
        }
        try {
            // Shut down after the players are stopped. Change events raised while they stop can
            // still be submitted, but the running flag makes those notifiers do nothing.
            executor.shutdown();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
