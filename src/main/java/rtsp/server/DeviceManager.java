/*
 * Process-wide holder of one current device record. Asking for a different session id closes the
 * old record's channels and replaces the record. All access is synchronized on the single
 * instance.
 */
package rtsp.server;

public final class DeviceManager {

    public static final DeviceManager INSTANCE = new DeviceManager();

    public DeviceRecord current;

    public synchronized DeviceRecord sessionFor(String sessionId) {
        if (sessionId == null) {
            // A null session id leaves current untouched.
            return null;
        }
        if (current == null) {
            current = new DeviceRecord(sessionId);
        } else if (!((String) current.clientId).equals(sessionId)) {
            current.closeChannels();
            current = new DeviceRecord(sessionId);
        }
        return current;
    }

    public synchronized DeviceRecord getCurrent() {
        return current;
    }
}
