/*
 * Transmitter listener that keeps the TransmitRequest it was created for.
 */
package app.ads2;

import app.ad.transmit.AdResultTransmitter;
import ad.model.TransmitRequest;

public final class AdReportCallback implements AdResultTransmitter.Listener {
    public final TransmitRequest request;

    public AdReportCallback(TransmitRequest request) {
        this.request = request;
    }
}
