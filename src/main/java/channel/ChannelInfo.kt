package channel

/**
 * A channel read from a channel file: the channel name and the file's other string entries.
 */
class ChannelInfo(val channel: String?, val extraInfo: Map<String, String>)
