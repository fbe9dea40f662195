package dns

import java.io.ByteArrayOutputStream

/**
 * A single-question DNS query, written as an mDNS query packet (id 0, no flags).
 */
class DnsQuestion(val name: String, val type: Int) {

    fun toBytes(): ByteArray {
        val out = ByteArrayOutputStream()
        // Header: id 0, flags 0, one question, no answers, authority or additional records.
        out.write(byteArrayOf(0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0))
        for (label in name.split('.')) {
            if (label.isEmpty()) continue
            val bytes = label.toByteArray(Charsets.UTF_8)
            out.write(bytes.size)
            out.write(bytes)
        }
        out.write(0)
        out.write(type shr 8)
        out.write(type and 0xff)
        // Class IN
        out.write(0)
        out.write(1)
        return out.toByteArray()
    }
}
