package encoder;

import app.network.HttpRequest;
import app.network.RequestEncoder;

/**
 * Stand-in for the ad SDK's request parameter encoder (encoder.ParamEncoder; the SDK and the
 * parameter scheme its server expects cannot be had). It leaves the request as it is.
 */
public final class ParamEncoder implements RequestEncoder {

    @Override
    public void encode(HttpRequest request) {
    }
}
