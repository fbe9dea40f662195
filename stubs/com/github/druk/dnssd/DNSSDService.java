/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

/** A running registration or browse; stop() ends it. */
public interface DNSSDService {
    void stop();
}
