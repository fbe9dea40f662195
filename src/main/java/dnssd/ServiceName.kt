package dnssd

import java.util.regex.Pattern

/**
 * A DNS-SD service type such as "_airplay._tcp".
 */
class ServiceName(val name: String) {
    companion object {
        /** Group 1 is the service type with its protocol label, without a trailing dot. */
        @JvmField
        val NAME_PATTERN: Pattern = Pattern.compile("^((_[a-zA-Z0-9_-]+\\.)?_(tcp|udp))\\.?")
    }

    override fun toString(): String = name
}
