/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

import android.content.Context;

/** The library's binding to the system responder; here the same jmdns responder. */
public class DNSSDBindable extends DNSSD {
    public DNSSDBindable(Context context) {
    }
}
