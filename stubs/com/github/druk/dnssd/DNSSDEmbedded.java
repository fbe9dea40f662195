/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

import android.content.Context;

/** The library's in-process responder. */
public class DNSSDEmbedded extends DNSSD {
    public DNSSDEmbedded(Context context) {
    }
}
