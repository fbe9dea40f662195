package push

/**
 * Hands events of the login push socket to [listener]: p_2 posts a push event and q_2 a received
 * token.
 */
class PushMessageHandler(@JvmField val listener: Listener) {
    interface Listener {
        fun onPushEvent()
        fun onTokenReceived(token: String?)
    }
}
