package app.ads3;

import app.ad.transmit.AdResultTransmitter;

public final class UntriggeredUploader {

    public final AdResultTransmitter api;

    public UntriggeredUploader() { api = new AdResultTransmitter(); }
}
