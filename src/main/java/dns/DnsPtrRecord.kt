package dns

/**
 * Points a service type (its name) at one instance of that service (target).
 */
class DnsPtrRecord(name: String, ttl: Long, val target: String) : DnsRecord(name, TYPE_PTR, ttl)
