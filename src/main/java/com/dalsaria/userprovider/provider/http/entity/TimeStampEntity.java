package com.dalsaria.userprovider.provider.http.entity;

import java.io.Serializable;

/**
 * Server time answered by the login server's timestamp request; a new login socket is opened with
 * it.
 */
public class TimeStampEntity implements Serializable {
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
