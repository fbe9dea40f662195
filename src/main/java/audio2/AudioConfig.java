/*
 * Holds audio settings in public fields with defaults, such as 44100 Hz and the AAC MIME type, and
 * renders them as JSON-like text. No validation happens here, so callers set the fields directly
 * before use.
 */
package audio2;


public final class AudioConfig
{
    public int sampleRateInHz = 44100;
    public int maxBps = 65536;
    public int minBps = 32;
    public int audioEncoding = 2;
    public int channelConfig = 12;
    public int adts = 1;
    public int profile = 2;
    public String mimeType = "audio/mp4a-latm";

    /**
     * Builds a quoted class name, a colon and a brace-wrapped list of key/value pairs. With the
     * defaults the text starts "AudioConfig": {"sampleRateInHz": 44100, "maxBps": 65536 and ends
     * "audio/mp4a-latm"}. The leading name means the whole string is not a standalone JSON object.
     */
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("\"AudioConfig\"").append(": ").append("{")
                .append("\"sampleRateInHz\"")
                .append(": ")
                .append(this.sampleRateInHz)
                .append(", ")
                .append("\"maxBps\"")
                .append(": ")
                .append(this.maxBps)
                .append(", ")
                .append("\"minBps\"")
                .append(": ")
                .append(this.minBps)
                .append(", ")
                .append("\"audioEncoding\"")
                .append(": ")
                .append(this.audioEncoding)
                .append(", ")
                .append("\"channelConfig\"")
                .append(": ")
                .append(this.channelConfig)
                .append(", ")
                .append("\"adts\"")
                .append(": ")
                .append(this.adts)
                .append(", ")
                .append("\"profile\"")
                .append(": ")
                .append(this.profile)
                .append(", ")
                .append("\"mine\"")
                .append(": ")
                .append("\"");
        // Only the MIME type is wrapped in quotes; every numeric field is written bare.
        return builder.append(this.mimeType).append("\"}").toString();
    }

}
