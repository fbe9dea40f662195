package dnsnet

/**
 * The domain a DNS-SD query is sent in; DEFAULT is the multicast "local" domain.
 */
class DnsTransport(val name: String) {
    companion object {
        @JvmField
        val DEFAULT = DnsTransport("local")
    }

    override fun toString(): String = name
}
