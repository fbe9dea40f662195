package dns

import java.net.InetAddress

/**
 * One resource record of a DNS message. Names are kept without the trailing dot.
 */
open class DnsRecord(val name: String, val type: Int, val ttl: Long) {
    companion object {
        const val TYPE_A = 1
        const val TYPE_PTR = 12
        const val TYPE_TXT = 16
        const val TYPE_AAAA = 28
        const val TYPE_SRV = 33
    }
}

/**
 * The host and port a service instance is reached at.
 */
class DnsSrvRecord(name: String, ttl: Long, val priority: Int, val weight: Int, val port: Int, val target: String) :
    DnsRecord(name, TYPE_SRV, ttl)

/**
 * The key=value strings of a service instance; a string without '=' maps to "".
 */
class DnsTxtRecord(name: String, ttl: Long, val attributes: Map<String, String>) : DnsRecord(name, TYPE_TXT, ttl)

/**
 * An A (IPv4) or AAAA (IPv6) record of a host.
 */
class DnsAddressRecord(name: String, type: Int, ttl: Long, val address: InetAddress) : DnsRecord(name, type, ttl)
