package mdns

import app.runtime.tasks.LayoutRunnable
import dns.DnsMessage
import dns.DnsQuestion
import dns.DnsRecord
import dnsnet.DnsTransport
import dnssd.ServiceName
import java.net.DatagramPacket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.util.Collections
import java.util.concurrent.locks.ReentrantLock

/**
 * Sends one mDNS PTR query for a service type and collects the instances that answer within
 * timeout milliseconds. The receive loop is LayoutRunnable task 2.
 */
class MdnsServiceBrowser(service: ServiceName, domain: DnsTransport, val timeout: Int) {

    val lock = ReentrantLock()
    var listening = false
    var finished = false
    @Volatile
    var active = true
    lateinit var socket: MulticastSocket
    val question = DnsQuestion("$service.$domain", DnsRecord.TYPE_PTR)
    val records: MutableSet<DnsRecord> = Collections.synchronizedSet(LinkedHashSet())
    val services: MutableList<MdnsService> = Collections.synchronizedList(ArrayList())

    /**
     * Throws IllegalArgumentException when the packet is not an mDNS response.
     */
    fun handleResponse(packet: DatagramPacket) {
        records.addAll(DnsMessage.parseResponse(packet.data, packet.length))
    }

    /**
     * Blocks until the listener ends (first receive timeout, overall timeout or stop) and returns
     * the instances found.
     */
    fun resolveServices(): List<MdnsService> {
        val group = InetAddress.getByName("224.0.0.251")
        socket = MulticastSocket(null)
        try {
            socket.reuseAddress = true
            socket.bind(InetSocketAddress(5353))
            socket.joinGroup(group)
            socket.soTimeout = timeout
            val listener = Thread(LayoutRunnable(this, 2), "mdns-browser")
            listener.start()
            val query = question.toBytes()
            socket.send(DatagramPacket(query, query.size, group, 5353))
            listener.join()
        } finally {
            socket.close()
        }
        return ArrayList(services)
    }

    fun stop() {
        active = false
    }
}
