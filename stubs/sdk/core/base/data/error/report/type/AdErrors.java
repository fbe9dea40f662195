package sdk.core.base.data.error.report.type;

/**
 * Stand-in for the ad SDK's error report types (sdk.core.base.data.error.report.type.AdErrors;
 * the SDK and its report server cannot be had). Only the H5 page load error is used; its code is
 * its place in the list, since the server's numbering cannot be had.
 */
public final class AdErrors {

    private AdErrors() {
    }

    public enum ErrorCode {
        OPENHTMLERROR;

        public int getCode() {
            return ordinal();
        }
    }
}
