/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

public interface RegisterListener {
    void serviceRegistered(DNSSDRegistration registration, int flags, String serviceName, String regType, String domain);

    void operationFailed(DNSSDService service, int errorCode);
}
