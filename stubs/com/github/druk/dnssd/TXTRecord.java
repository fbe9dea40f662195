/*
 * Stand-in for the DNS-SD library com.github.andriydruk:dnssd, which no registry serves.
 * It hands the calls the app makes on to jmdns (org.jmdns:jmdns).
 */
package com.github.druk.dnssd;

import java.util.LinkedHashMap;
import java.util.Map;

/** The key/value pairs of a service's TXT record. */
public class TXTRecord {
    final Map<String, String> values = new LinkedHashMap<>();

    public void set(String key, String value) {
        values.put(key, value);
    }
}
