package app.ads3;

import app.ad.transmit.AdMonitor;
import app.util.StorageDirectory;

public final class EventUploader extends StorageDirectory {

    public final AdMonitor api;

    public EventUploader() { api = new AdMonitor(); }
}
