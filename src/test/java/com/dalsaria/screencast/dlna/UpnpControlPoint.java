package com.dalsaria.screencast.dlna;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import java.util.UUID;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.header.UDNHeader;
import org.jupnp.model.meta.RemoteDevice;
import org.jupnp.model.meta.RemoteService;
import org.jupnp.model.types.UDN;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.StreamClient;

import com.dalsaria.screencast.ProgramStart;
import com.dalsaria.screencast.startup.StartupService;

/**
 * A UPnP control point on this machine (jUPnP with Jetty's stream client), as a phone's casting
 * app is one: it finds the program's renderer on the network and invokes its actions.
 */
public final class UpnpControlPoint implements AutoCloseable {
    private final UpnpServiceImpl upnp;

    public UpnpControlPoint() {
        upnp = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration(0, 0, false) {
            @Override
            public StreamClient createStreamClient() {
                return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
            }
        });
        upnp.startup();
    }

    /**
     * Starts the program's main service as its providers ask for it, bound as a device binds it,
     * and waits for its DLNA renderer to come up; the service.
     */
    public static StartupService startRenderer(ProgramStart start) throws Exception {
        start.app.startService(new Intent(start.app, StartupService.class));
        start.startRequestedServices();
        StartupService service = start.service(StartupService.class);
        shadowOf(start.app).setComponentNameAndServiceForBindService(
                new ComponentName(start.app, StartupService.class), service.onBind(new Intent(start.app, StartupService.class)));
        for (int i = 0; i < 40 && service.getDlnaState() != 1; i++) start.run(250);
        return service;
    }

    /** The MediaRenderer of the device id, searched for by its UDN while the program runs. */
    public RemoteDevice findRenderer(String deviceId, ProgramStart start) throws InterruptedException {
        UDN udn = new UDN(UUID.nameUUIDFromBytes(("AC MediaRenderer" + deviceId).getBytes()));
        RemoteDevice renderer = null;
        for (int i = 0; i < 60 && renderer == null; i++) {
            if (i % 8 == 0) upnp.getControlPoint().search(new UDNHeader(udn));
            start.run(250);
            renderer = upnp.getRegistry().getRemoteDevice(udn, true);
        }
        assertNotNull("renderer found", renderer);
        return renderer;
    }

    /** Invokes the action of instance 0 with the inputs given as name, value, …; failed or not. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ActionInvocation<?> invoke(RemoteService service, String action, String... args) {
        ActionInvocation invocation = new ActionInvocation(service.getAction(action));
        invocation.setInput("InstanceID", "0");
        for (int i = 0; i < args.length; i += 2) invocation.setInput(args[i], args[i + 1]);
        new ActionCallback.Default(invocation, upnp.getControlPoint()).run();
        return invocation;
    }

    /** Invokes the action, which must not fail. */
    public ActionInvocation<?> call(RemoteService service, String action, String... args) {
        ActionInvocation<?> invocation = invoke(service, action, args);
        assertNull(action + " failed", invocation.getFailure());
        return invocation;
    }

    @Override
    public void close() {
        upnp.shutdown();
    }
}
