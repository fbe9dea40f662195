package app.ads3;

import app.ad.transmit.AdResultTransmitter;
import app.util.StorageDirectory;

public final class UntriggeredUploader extends StorageDirectory {

    public final AdResultTransmitter api;

    public UntriggeredUploader() { api = new AdResultTransmitter(); }
}
