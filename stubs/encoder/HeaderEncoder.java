package encoder;

import app.network.HttpRequest;
import app.network.RequestEncoder;

/**
 * Stand-in for the ad SDK's request header encoder (encoder.HeaderEncoder; the SDK and the
 * headers its server expects cannot be had). It leaves the request as it is.
 */
public final class HeaderEncoder implements RequestEncoder {

    @Override
    public void encode(HttpRequest request) {
    }
}
