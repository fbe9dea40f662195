/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

public class DNSSDException extends Exception {
    public DNSSDException(String message, Throwable cause) {
        super(message, cause);
    }
}
