package mdns

import dns.DnsAddressRecord
import dns.DnsPtrRecord
import dns.DnsRecord
import dns.DnsSrvRecord
import dns.DnsTxtRecord
import java.net.InetAddress

/**
 * One instance of a DNS-SD service as found by an MdnsServiceBrowser.
 */
class MdnsService(
    val name: String,
    val type: String,
    val host: String,
    val port: Int,
    val addresses: List<InetAddress>,
    val attributes: Map<String, String>
) {
    companion object {
        /**
         * Builds the instance the PTR record points at from the SRV, TXT and address records of the
         * same response. Throws IllegalStateException when no SRV record names the instance.
         */
        @JvmStatic
        fun fromRecords(ptr: DnsPtrRecord, records: Collection<DnsRecord>): MdnsService {
            val instanceName = ptr.target
            val srv = records.firstOrNull { it is DnsSrvRecord && it.name.equals(instanceName, true) } as DnsSrvRecord?
                ?: throw IllegalStateException("Cannot create service without SRV record for $instanceName")
            val txt = records.firstOrNull { it is DnsTxtRecord && it.name.equals(instanceName, true) } as DnsTxtRecord?
            val addresses = records.filterIsInstance<DnsAddressRecord>()
                .filter { it.name.equals(srv.target, true) }
                .map { it.address }
                .distinct()
            // The instance label is the part of the name before the service type.
            val label = if (instanceName.endsWith("." + ptr.name, true)) {
                instanceName.substring(0, instanceName.length - ptr.name.length - 1)
            } else {
                instanceName
            }
            return MdnsService(label, ptr.name, srv.target, srv.port, addresses, txt?.attributes ?: emptyMap())
        }
    }

    override fun toString(): String = "MdnsService{name=$name, type=$type, host=$host, port=$port, addresses=$addresses}"
}
