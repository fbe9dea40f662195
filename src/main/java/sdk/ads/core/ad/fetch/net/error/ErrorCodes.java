/*
 * Holds ErrorCode2, an enum that maps four named error kinds to the integer codes 1 to 4, exposed
 * through getCode.
 */
package sdk.ads.core.ad.fetch.net.error;

public final class ErrorCodes {

    public enum ErrorCode2 {

        MEDIAPLAYERERROR(1),
        OPENHTMLERROR(2),
        REALTIMEAD(3),
        VALIDATEERROR(4);

        public int code;

        ErrorCode2(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

}
