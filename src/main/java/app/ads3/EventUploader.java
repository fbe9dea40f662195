package app.ads3;

import app.ad.transmit.AdMonitor;

public final class EventUploader {

    public final AdMonitor api;

    public EventUploader() { api = new AdMonitor(); }
}
