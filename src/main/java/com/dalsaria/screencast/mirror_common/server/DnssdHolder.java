/*
 * Lazily creates one embedded DNS-SD instance bound to the application context, and returns that
 * instance to every caller.
 */
package com.dalsaria.screencast.mirror_common.server;

import com.blankj.utilcode.util.Utils;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDEmbedded;

public final class DnssdHolder {

    public static DNSSDEmbedded dnssd;

    public static DNSSD getDnssd() {
        if (dnssd == null) {
            synchronized (DnssdHolder.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (dnssd == null) {
                    dnssd = new DNSSDEmbedded(Utils.getApp());
                }
            }
        }
        return dnssd;
    }

}
