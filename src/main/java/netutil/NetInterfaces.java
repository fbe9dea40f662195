package netutil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Network interface checks for multicast discovery.
 */
public final class NetInterfaces {

    private NetInterfaces() {
    }

    /**
     * Whether multicast can be joined on the interface: it is up, not loopback, supports
     * multicast and has an IPv4 address.
     */
    public static boolean isUsable(NetworkInterface iface) throws SocketException {
        if (iface == null || !iface.isUp() || iface.isLoopback() || !iface.supportsMulticast()) {
            return false;
        }
        Enumeration<InetAddress> addresses = iface.getInetAddresses();
        while (addresses.hasMoreElements()) {
            if (addresses.nextElement() instanceof Inet4Address) {
                return true;
            }
        }
        return false;
    }
}
