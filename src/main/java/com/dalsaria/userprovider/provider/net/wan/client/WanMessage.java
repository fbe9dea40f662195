package com.dalsaria.userprovider.provider.net.wan.client;

/**
 * A text frame of the login socket: cmd names the event ("connect", "push_message") and data holds
 * its payload, parsed again as {@link WsData} or {@link PushMsg} according to cmd.
 */
public class WanMessage {
    private String cmd;
    private Object data;

    public String getCmd() {
        return cmd;
    }

    public Object getData() {
        return data;
    }

    /** Payload of "connect": the id the server gave this socket. */
    public static class WsData {
        private String ws_id;

        public String getWs_id() {
            return ws_id;
        }
    }

    /** Payload of "push_message": what the phone did after scanning, with the account's token. */
    public static class PushMsg {
        private PushData data;

        public PushData getData() {
            return data;
        }
    }

    public static class PushData {
        private String token;
        private String action;

        public String getToken() {
            return token;
        }

        public String getAction() {
            return action;
        }
    }
}
