/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns): register a service with its
 * TXT record, browse a service type, stop either.
 */
package com.github.druk.dnssd;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public abstract class DNSSD {
    /** The error code the listeners get when jmdns fails. */
    public static final int UNKNOWN = -65537;

    private static JmDNS jmdns;
    /** When each withdrawn service (by key) was withdrawn. */
    private static final Map<String, Long> WITHDRAWN = new ConcurrentHashMap<>();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "dnssd");
        t.setDaemon(true);
        return t;
    });

    /** The responder, bound to the first up, non-loopback IPv4 address, else to loopback. */
    static synchronized JmDNS responder() throws IOException {
        if (jmdns == null) {
            InetAddress bind = InetAddress.getLoopbackAddress();
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback() || !ni.supportsMulticast()) continue;
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (a instanceof Inet4Address) bind = a;
                }
            }
            jmdns = JmDNS.create(bind, "screencast");
        }
        return jmdns;
    }

    static String type(String regType, String domain) {
        String d = domain == null || domain.isEmpty() ? "local." : domain;
        String t = regType.endsWith(".") ? regType : regType + ".";
        return t.endsWith(d) ? t : t + d;
    }

    public DNSSDRegistration register(int flags, int ifIndex, String serviceName, String regType, String domain,
                                      String host, int port, TXTRecord txtRecord, RegisterListener listener)
            throws DNSSDException {
        ServiceInfo info = ServiceInfo.create(type(regType, domain), serviceName, port, 0, 0,
                txtRecord == null ? Collections.<String, String>emptyMap() : txtRecord.values);
        DNSSDRegistration registration = () -> EXECUTOR.execute(() -> {
            try {
                responder().unregisterService(info);
                WITHDRAWN.put(info.getKey(), System.currentTimeMillis());
            } catch (IOException ignored) {
            }
        });
        EXECUTOR.execute(() -> {
            try {
                // jmdns keeps a withdrawn record for a second after its goodbye (RFC 6762 10.1);
                // the same name registered again before then would be renamed as a conflict.
                Long withdrawn = WITHDRAWN.remove(info.getKey());
                if (withdrawn != null) Thread.sleep(Math.max(0, withdrawn + 1100 - System.currentTimeMillis()));
                responder().registerService(info);
                listener.serviceRegistered(registration, 0, info.getName(), regType, domain);
            } catch (IOException | InterruptedException e) {
                listener.operationFailed(registration, UNKNOWN);
            }
        });
        return registration;
    }

    public DNSSDService browse(String regType, BrowseListener listener) throws DNSSDException {
        final String type = type(regType, "local.");
        final JmDNS dns;
        try {
            dns = responder();
        } catch (IOException e) {
            throw new DNSSDException("mDNS is not available", e);
        }
        final DNSSDService[] browser = new DNSSDService[1];
        final ServiceListener adapter = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                listener.serviceFound(browser[0], 0, 0, event.getName(), regType, "local.");
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                listener.serviceLost(browser[0], 0, 0, event.getName(), regType, "local.");
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
            }
        };
        browser[0] = () -> dns.removeServiceListener(type, adapter);
        dns.addServiceListener(type, adapter);
        return browser[0];
    }

    /** Stops each service of the array (the app posts these from its lambdas). */
    public static void a(DNSSDService[] services) {
        for (DNSSDService s : services) {
            if (s != null) s.stop();
        }
    }

    /** Same as {@link #a(DNSSDService[])}. */
    public static void b(DNSSDService[] services) {
        a(services);
    }
}
