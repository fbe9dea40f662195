/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

public interface BrowseListener {
    void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain);

    void operationFailed(DNSSDService service, int errorCode);
}
