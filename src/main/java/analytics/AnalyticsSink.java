package analytics;

/**
 * Where the ad code's reports go; {@link #instance} is the dispatcher they are handed to.
 */
public final class AnalyticsSink {

    public static final Analytics instance = Analytics.INSTANCE;

    AnalyticsSink() {
    }
}
