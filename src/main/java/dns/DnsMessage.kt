package dns

import java.net.InetAddress

/**
 * Reads the resource records of a DNS response. Records of other types than A, AAAA, PTR, SRV and
 * TXT are skipped.
 */
class DnsMessage(private val data: ByteArray, private val length: Int) {

    private var pos = 0

    companion object {
        /**
         * Throws IllegalArgumentException when the bytes are not a well-formed DNS response.
         */
        @JvmStatic
        fun parseResponse(data: ByteArray, length: Int): List<DnsRecord> {
            try {
                return DnsMessage(data, length).readResponse()
            } catch (e: IndexOutOfBoundsException) {
                throw IllegalArgumentException("Truncated DNS message", e)
            }
        }
    }

    private fun readResponse(): List<DnsRecord> {
        if (length < 12) throw IllegalArgumentException("Too short for a DNS message")
        val flags = u16(2)
        if (flags and 0x8000 == 0) throw IllegalArgumentException("Not a DNS response")
        val questions = u16(4)
        val recordCount = u16(6) + u16(8) + u16(10)
        pos = 12
        repeat(questions) {
            readName()
            pos += 4
        }
        val records = ArrayList<DnsRecord>()
        repeat(recordCount) {
            val name = readName()
            val type = u16(pos)
            val ttl = (u16(pos + 4).toLong() shl 16) or u16(pos + 6).toLong()
            val dataLength = u16(pos + 8)
            pos += 10
            val start = pos
            if (start + dataLength > length) throw IllegalArgumentException("Record data past the end")
            when (type) {
                DnsRecord.TYPE_A, DnsRecord.TYPE_AAAA ->
                    records.add(DnsAddressRecord(name, type, ttl,
                        InetAddress.getByAddress(name, data.copyOfRange(start, start + dataLength))))
                DnsRecord.TYPE_PTR -> records.add(DnsPtrRecord(name, ttl, readName()))
                DnsRecord.TYPE_SRV -> {
                    val priority = u16(start)
                    val weight = u16(start + 2)
                    val port = u16(start + 4)
                    pos = start + 6
                    records.add(DnsSrvRecord(name, ttl, priority, weight, port, readName()))
                }
                DnsRecord.TYPE_TXT -> records.add(DnsTxtRecord(name, ttl, readTxt(start, start + dataLength)))
            }
            pos = start + dataLength
        }
        return records
    }

    private fun u16(at: Int): Int {
        if (at + 2 > length) throw IndexOutOfBoundsException()
        return ((data[at].toInt() and 0xff) shl 8) or (data[at + 1].toInt() and 0xff)
    }

    /**
     * Reads a possibly compressed name at pos and moves pos past it.
     */
    private fun readName(): String {
        val labels = ArrayList<String>()
        var at = pos
        var jumped = false
        var jumps = 0
        while (true) {
            if (at >= length) throw IndexOutOfBoundsException()
            val len = data[at].toInt() and 0xff
            if (len == 0) {
                at++
                break
            }
            if (len and 0xc0 == 0xc0) {
                val target = u16(at) and 0x3fff
                if (!jumped) pos = at + 2
                jumped = true
                if (++jumps > 64) throw IllegalArgumentException("Name compression loop")
                at = target
                continue
            }
            if (at + 1 + len > length) throw IndexOutOfBoundsException()
            labels.add(String(data, at + 1, len, Charsets.UTF_8))
            at += 1 + len
        }
        if (!jumped) pos = at
        return labels.joinToString(".")
    }

    private fun readTxt(start: Int, end: Int): Map<String, String> {
        val attributes = LinkedHashMap<String, String>()
        var at = start
        while (at < end) {
            val len = data[at].toInt() and 0xff
            if (at + 1 + len > end) break
            val entry = String(data, at + 1, len, Charsets.UTF_8)
            val eq = entry.indexOf('=')
            if (entry.isNotEmpty()) {
                if (eq < 0) attributes[entry] = "" else attributes[entry.substring(0, eq)] = entry.substring(eq + 1)
            }
            at += 1 + len
        }
        return attributes
    }
}
