package parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one animation value from lottie JSON, scaled by the given factor.
 */
public interface NavigationCallback {

    Object parseScaled(JsonReader reader, float scale) throws IOException;
}
