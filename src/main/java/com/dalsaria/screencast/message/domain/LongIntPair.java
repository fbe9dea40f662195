/*
 * Immutable pair of a long timestamp and an int count, both set once in the constructor.
 */
package com.dalsaria.screencast.message.domain;

public final class LongIntPair {

    public final long timestamp;
    public final int count;

    public LongIntPair(long timestamp, int count) {
        this.timestamp = timestamp;
        this.count = count;
    }
}
