package com.huawei.connection.nearby;

/**
 * Binding status of the near field service (bound, bind failed, binder died) with its text.
 */
public class ServiceStatusEvent extends Event {
    private final String message;

    public ServiceStatusEvent(int eventId, String message) {
        super(eventId);
        this.message = message;
    }
}
