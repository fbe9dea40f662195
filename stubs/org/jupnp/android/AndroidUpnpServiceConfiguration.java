package org.jupnp.android;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.binding.xml.DeviceDescriptorBinder;
import org.jupnp.binding.xml.ServiceDescriptorBinder;
import org.jupnp.binding.xml.UDA10DeviceDescriptorBinderSAXImpl;
import org.jupnp.binding.xml.UDA10ServiceDescriptorBinderSAXImpl;
import org.jupnp.transport.impl.ServletStreamServerConfigurationImpl;
import org.jupnp.transport.impl.ServletStreamServerImpl;
import org.jupnp.transport.impl.jetty.JettyStreamClientImpl;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.NetworkAddressFactory;
import org.jupnp.transport.spi.ServletContainerAdapter;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;

/**
 * Stands in for Cling's org.fourthline.cling.android.AndroidUpnpServiceConfiguration (and jUPnP's
 * org.jupnp.android artifact, which is not served). jUPnP's DefaultUpnpServiceConfiguration refuses
 * to start when android.os.Build is on the class path; this configuration turns that check off and
 * otherwise keeps jUPnP's defaults (ephemeral HTTP port, Jetty stream server and client), except
 * that device and service descriptors are read with the SAX binders, which Android supports, and
 * that the HTTP side is built here: jUPnP 2.7.1's default stream client gets a client configuration
 * that only its OSGi set-up ever assigns (null otherwise), and its Jetty servlet container is one
 * server per process that never opens a connector. Here each configuration has its own Jetty server,
 * listening on each bound address, and the port it really got (an ephemeral one for port 0) is the
 * one announced in the device descriptor URL.
 */
public class AndroidUpnpServiceConfiguration extends DefaultUpnpServiceConfiguration {

    public AndroidUpnpServiceConfiguration() {
        this(0, 0);
    }

    public AndroidUpnpServiceConfiguration(int streamListenPort, int multicastResponsePort) {
        super(streamListenPort, multicastResponsePort, false);
    }

    private JettyContainer servletContainer;

    @Override
    public StreamServer createStreamServer(NetworkAddressFactory networkAddressFactory) {
        synchronized (this) {
            if (servletContainer == null) {
                servletContainer = new JettyContainer();
            }
        }
        return new ServletStreamServerImpl(
                new ServletStreamServerConfigurationImpl(servletContainer, networkAddressFactory.getStreamListenPort()));
    }

    @Override
    public StreamClient createStreamClient() {
        return new JettyStreamClientImpl(new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
    }

    @Override
    protected DeviceDescriptorBinder createDeviceDescriptorBinderUDA10() {
        return new UDA10DeviceDescriptorBinderSAXImpl();
    }

    @Override
    protected ServiceDescriptorBinder createServiceDescriptorBinderUDA10() {
        return new UDA10ServiceDescriptorBinderSAXImpl();
    }

    /**
     * One Jetty server with one connector per bound address and the UPnP servlet at the context
     * path; it is started by the first stream server that runs and replaced by a fresh one once
     * stopped.
     */
    static final class JettyContainer implements ServletContainerAdapter {
        private Server server = new Server();

        @Override
        public synchronized void setExecutorService(ExecutorService executorService) {
            // Jetty serves requests from its own thread pool.
        }

        @Override
        public synchronized int addConnector(String host, int port) throws IOException {
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            connector.open();
            server.addConnector(connector);
            if (server.isStarted()) {
                try {
                    connector.start();
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
            return connector.getLocalPort();
        }

        @Override
        public synchronized void registerServlet(String contextPath, Servlet servlet) {
            if (server.getHandler() != null) {
                return;
            }
            ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
            if (contextPath != null && !contextPath.isEmpty()) {
                handler.setContextPath(contextPath);
            }
            ServletHolder holder = new ServletHolder(servlet);
            holder.setAsyncSupported(true);
            handler.addServlet(holder, "/*");
            server.setHandler(handler);
        }

        @Override
        public synchronized void startIfNotRunning() {
            if (!server.isStarted() && !server.isStarting()) {
                try {
                    server.start();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        @Override
        public synchronized void stopIfRunning() {
            if (!server.isStopped() && !server.isStopping()) {
                try {
                    server.stop();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                } finally {
                    server = new Server();
                }
            }
        }
    }
}
