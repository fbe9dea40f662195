package com.huawei.connection.nearby;

/**
 * A status event of the near field client, by id.
 */
public class Event {
    private final int eventId;

    public Event(int eventId) {
        this.eventId = eventId;
    }

    public int getEventId() {
        return eventId;
    }
}
