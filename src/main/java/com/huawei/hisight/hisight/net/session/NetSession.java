/*
 * Runs one framed TCP connection for an RTSP or RTCP control channel, either dialing out through
 * startClient or binding and accepting one peer through startServer, each on its own worker
 * thread. Both paths end in receiveLoop, which reads frames made of a 4-byte big-endian length and
 * a payload, decrypts the payload when an algorithm id above zero and a key are set, and posts it
 * to a HandlerThread. SessionHandler passes connected, data and local-ready events to the
 * RtspCallback on that thread, while onClosed and onError are called straight from the socket or
 * calling thread. sendData writes the same frame format, encrypting first unless crypto is
 * disabled.
 */
package com.huawei.hisight.hisight.net.session;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hisight.hisight.crypto.AesCtrCrypto;
import com.huawei.hisight.hisight.crypto.CipherAlgorithm;
import com.huawei.hisight.log.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 连接管理类
 */
public class NetSession {
    private static final String TAG = "HiSight-RTSP-Net";

    /**
     * Matches the -1 that InputStream.read returns at end of stream, so a peer's orderly close and
     * an exception are handled the same way by the read loops.
     */
    private static final int READ_FAIL = -1;

    private int port;

    private final Object lock = new Object();

    private RtspCallback listener;

    private ServerSocket serverSocket;

    private Socket clientSocket;

    private Socket connSocket;

    private BufferedOutputStream outputStream;

    private InputStream inputStream;

    /**
     * Set true when receiveLoop starts and false by close() or a failed payload read; volatile
     * because close() runs on another thread than the loop that tests it.
     */
    private volatile boolean running;

    /**
     * Zero or below means no cipher is applied in either direction; written by setAlgorithmId from
     * any thread, hence volatile.
     */
    private volatile int algorithmId;

    /**
     * Only sendData checks this flag; decryptData decides from algorithmId and key alone.
     */
    private volatile boolean cryptoDisabled;

    /**
     * Created lazily by getEncryptCipher and then reused for every later send, whatever algorithm
     * id is passed afterwards.
     */
    private Cipher encryptCipher;

    private Cipher decryptCipher;

    /**
     * Private copy of the caller's key, zeroed in place by closeSockets and closeConnSocket so the
     * bytes do not stay in memory after shutdown.
     */
    private byte[] key;
    private String logPrefix;

    private HandlerThread msgThread;

    private Handler msgHandler;

    /**
     * Upper bound on a frame payload in bytes; the receive buffer is this size, so any larger
     * announced length ends the loop.
     */
    private static final int MAX_BUFF_LEN = 65000;

    /**
     * Used as the connect timeout, cast to int milliseconds.
     */
    private static final long DEFAULT_TIMEOUT_MILLIS = 60000;
    /**
     * Encrypt or decrypt calls taking more than this many milliseconds are logged with their
     * sizes.
     */
    private static final long TIME_DELTA_STANDARD = 2;

    /**
     * constructor of netSession
     *
     * @param listener   callback to process message
     * @param isStartRtp is rtsp or not
     */
    public NetSession(RtspCallback listener, boolean isStartRtp) {
        Logger.debug(TAG, "NetSessionImpl construct isRtsp " + isStartRtp);
        // The handler thread starts below before the listener is assigned at the end, so messages
        // can only be posted once a start method runs.
        this.listener = null;
        port = -1;
        serverSocket = null;
        clientSocket = null;
        connSocket = null;
        running = false;
        algorithmId = 0;
        cryptoDisabled = false;
        logPrefix = isStartRtp ? "rtsp:" : "rtcp:";

        // Every posted message is handled on this thread's looper, so onConnected, onData and
        // onLocalReady never run on the socket threads.
        msgThread = new HandlerThread("NetSessionImpl");
        msgThread.start();
        msgHandler = new SessionHandler(msgThread.getLooper());

        this.listener = listener;
    }

    /**
     * start client socket
     * 连接服务器
     */
    public int startClient(String localAddress, String remoteAddress, int remotePort, byte[] key) {
        Logger.debug(TAG, logPrefix + "Start client.");
        // A null key leaves any key already held unchanged; a given key is cloned so later zeroing
        // does not touch the caller's array.
        if (key != null) {
            this.key = key.clone();
            Logger.debug(TAG, "Clone.");
        }
        // Connecting and reading block, so both run on this thread; failures reach the caller only
        // through listener.onClosed from connectSocket.
        new Thread("ControllerClient") {
            @Override
            public void run() {
                if (!connectSocket(localAddress, remoteAddress, remotePort)) {
                    return;
                }
                Logger.debug(TAG, logPrefix + "Connect success.");
                postMessage(MSG_NET_SESSION_CONNECTED, connSocket);
                receiveLoop();
                Logger.error(TAG, logPrefix + "Thread finished.");
            }
        }.start();
        // Returns 0 at once, before the connection result is known.
        return 0;
    }

    /**
     * start server socket
     * 创建服务端用于接收客户端连接
     */
    public int startServer(String localAddress, String remoteAddress, byte[] key) {
        Logger.debug(TAG, logPrefix + "startServer.");
        if (key != null) {
            this.key = key.clone();
            Logger.debug(TAG, "clone");
        }

        // Binding happens on the calling thread, so the ephemeral port is known when this method
        // returns; a failure returns -1 and no thread is started.
        if (!bindServer(localAddress)) {
            Logger.error(TAG, logPrefix + "Socket bind server fail.");
            return -1;
        }
        // accept blocks until one peer connects; only that single connection is served and
        // receiveLoop then runs on this thread.
        new Thread("ControllerServer") {
            @Override
            public void run() {
                if (serverSocket == null) {
                    Logger.error(TAG, logPrefix + "Sever socket is null.");
                    // 监听服务端，端口号异常
                    listener.onClosed();
                    return;
                }
                try {
                    // A blocked accept throws once close() closes the server socket, which lands
                    // in the catch below.
                    clientSocket = serverSocket.accept();

                    // The peer's textual address must equal remoteAddress ignoring case; any other
                    // host is closed at once and reported through onClosed.
                    if (!clientSocket.getInetAddress().getHostAddress().equalsIgnoreCase(remoteAddress)) {
                        Logger.error(TAG, logPrefix + "accept result is not expected remote peer.");
                        // ip地址异常
                        closeSockets();
                        listener.onClosed();
                        return;
                    }
                    // TOS 0xb8 (DSCP expedited forwarding)
                    final int tos = 0xb8;
                    clientSocket.setTrafficClass(tos);
                    clientSocket.setTcpNoDelay(true);
                    clientSocket.setKeepAlive(true);
                    outputStream = new BufferedOutputStream(clientSocket.getOutputStream());
                    inputStream = new BufferedInputStream(clientSocket.getInputStream());
                } catch (IOException e) {
                    Logger.error(TAG, logPrefix + "ServerSocket accept is -1.");
                    // 监听服务端，socket异常
                    closeSockets();
                    listener.onClosed();
                    return;
                }
                postMessage(MSG_NET_SESSION_CONNECTED, clientSocket);
                receiveLoop();
            }
        }.start();

        // The port chosen by the system in bindServer, also posted as MSG_LOCAL_READY.
        return port;
    }

    /**
     * This function is not thread safe.
     * close socket, just close server Socket will let ctrl stream thread auto quit.
     */
    public void close() {
        Logger.debug(TAG, logPrefix + "Closing socket.");

        // Clearing the flag first makes receiveLoop stop at its next check; closing the sockets
        // next makes a blocked read throw, so readStream returns READ_FAIL and the loop ends.
        running = false;
        closeSockets();
        closeConnSocket();

        // msgThread is set in the constructor, so onClosed is reached here; quitSafely lets
        // messages already due be handled first.
        if (msgThread != null) {
            Logger.debug(TAG, "MsgThread quit returns : " + msgThread.quitSafely());
            listener.onClosed();
        }
    }

    private void closeSockets() {
        try {
            // Closes both the listening socket and the accepted socket of the server path; a
            // failure on the first skips the second but still zeroes the key.
            if (serverSocket != null) {
                serverSocket.close();
            }

            if (clientSocket != null) {
                clientSocket.close();
            }

            Logger.debug(TAG, logPrefix + "close serverSocket, close client socket.");
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "closeServerSocket:" + e.toString());
        }
        // Clear the key.
        if (key != null && key.length > 0) {
            // Overwrites the key array with zeros in place; the array object stays, so key != null
            // remains true afterwards.
            System.arraycopy(new byte[key.length], 0, key, 0, key.length);
        }
    }

    private void closeConnSocket() {
        try {
            if (connSocket != null) {
                connSocket.close();
            }
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "closeConnSocket:" + e.toString());
        }
        // Clear the key.
        if (key != null && key.length > 0) {
            // Same in-place zeroing as closeSockets, so whichever close path runs first clears the
            // key.
            System.arraycopy(new byte[key.length], 0, key, 0, key.length);
        }
    }

    /**
     * Called when receiveLoop exits; an exception from the input stream skips closing the output
     * stream.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) {
                inputStream.close();
            }

            if (outputStream != null) {
                outputStream.close();
            }
            Logger.debug(TAG, logPrefix + "close inputStream, close outputStream");
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "disconnect:" + e.toString());
        }
    }

    public void setAlgorithmId(int algorithmId) {
        this.algorithmId = algorithmId;
    }

    public void setCryptoDisabled(boolean disable) {
        this.cryptoDisabled = disable;
    }

    private static boolean isValidIp(String address) {
        if (address == null || TextUtils.isEmpty(address)) {
            return false;
        }
        // Accepts dotted four-part decimal text only, so host names and IPv6 literals make
        // bindServer fail.
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(00?\\d|1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(address);
        return matcher.find();
    }

    private boolean bindServer(String localAddress) {
        try {
            if (isValidIp(localAddress)) {
                serverSocket = new ServerSocket();
                // Port 0 lets the system choose a free port, read back on the next line.
                serverSocket.bind(new InetSocketAddress(localAddress, 0));
                port = serverSocket.getLocalPort();
                // Queued for the handler thread, so onLocalReady runs after this method has
                // already returned true.
                postMessage(MSG_LOCAL_READY, port);
                return true;
            } else {
                Logger.error(TAG, logPrefix + "ServerSocket bind with invalid localIp.");
            }
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "ServerSocket bind fail.");
            closeSockets();
            listener.onClosed();
        }
            // Reached on an invalid address without calling onClosed, and after an IOException
            // after onClosed has been called.
            return false;
    }

    private boolean connectSocket(String localAddress, String remoteAddress, int remotePort) {
        Logger.debug(TAG, logPrefix + "Start connect.");
        boolean rst = false;
        try {
            connSocket = new Socket();
            // TOS 0xb8 (DSCP expedited forwarding)
            final int tos = 0xb8;
            connSocket.setTrafficClass(tos);
            connSocket.setTcpNoDelay(true);
            connSocket.setKeepAlive(true);
            // Binding to port 0 on localAddress chooses the outgoing interface and leaves the
            // local port to the system.
            connSocket.bind(new InetSocketAddress(localAddress, 0));
            InetSocketAddress sa = new InetSocketAddress(remoteAddress, remotePort);
            Logger.debug(TAG, logPrefix + "Connect socket, begin connect.");
            // Blocks for at most DEFAULT_TIMEOUT_MILLIS; a timeout throws an IOException and goes
            // to the catch below.
            connSocket.connect(sa, (int) DEFAULT_TIMEOUT_MILLIS);
            // connect either returns connected or throws, so this branch covers a socket that
            // reports not connected despite returning.
            if (connSocket == null || !connSocket.isConnected()){
                Logger.error(TAG, logPrefix + "On socket connect fail.");
                closeConnSocket();
                listener.onClosed();
                return rst;
            }

            // The client path reads the raw socket stream, while the server path wraps its input
            // in a BufferedInputStream.
            inputStream = connSocket.getInputStream();
            outputStream = new BufferedOutputStream(connSocket.getOutputStream());
            rst = true;
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "Connect fail.");
            closeConnSocket();
            listener.onClosed();
        }
        return rst;
    }

    private void postMessage(int code, Object object) {
        // obtainMessage takes a pooled Message with what set to code and obj to the payload, then
        // queues it on the handler thread.
        msgHandler.obtainMessage(code, object).sendToTarget();
    }

    private void receiveLoop() {
        Logger.debug(TAG, logPrefix + "Begin receiving data: ");

        int readLen;
        int pktLen;
        int recLen;

        // Set again here so a session started after close() reads until the next failure.
        running = true;
        // receive buffer
        byte[] buffer = new byte[MAX_BUFF_LEN];
        // cache for frame length
        byte[] lenBuffer = new byte[4];

        // Each pass reads one frame; any short read, oversized length, zero-length payload or
        // decryption failure breaks out, and onError then closeStreams follow.
        while (running && inputStream != null) {
            // receive frame length
            recLen = 0;
            // read may return fewer bytes than asked, so the header is collected over several
            // calls; readStream asks for 4 minus recLen more bytes each time.
            while (recLen < 4) {
                readLen = readStream(lenBuffer, recLen, 4);
                Logger.debug(TAG, "readStream read PktLen len " + readLen);
                if (readLen == READ_FAIL) {
                    break;
                }
                recLen += readLen;
            }
            // Reached when a read failed or the stream ended before all four length bytes arrived.
            if (recLen != 4) {
                Logger.error(TAG, logPrefix + "ReadFail: read expect 4, but read is " + recLen);
                break;
            }

            // calculate length of data to read
            pktLen = bytesToInt(lenBuffer);
            // A length with its top bit set turns negative here and passes this test, but then
            // recLen 0 never equals it and the loop ends below.
            if (pktLen > MAX_BUFF_LEN) {
                Logger.error(TAG, logPrefix + "ReadFail: invalid frame length " + pktLen);
                break;
            }

            // receive data
            recLen = 0;
            // Example: a header of 00 00 01 2C gives pktLen 300, and reads continue until 300
            // bytes are in buffer.
            while (recLen < pktLen) {
                readLen = readStream(buffer, recLen, pktLen);
                Logger.debug(TAG, "readStream read PktValue len " + readLen);
                if (readLen == READ_FAIL) {
                    running = false;
                    break;
                }
                recLen += readLen;
            }

            if (recLen != pktLen) {
                Logger.error(TAG, logPrefix + "IOException: read is " + recLen + "expect is " + pktLen);
                break;
            }

            // buffer is reused by the next frame while the handler thread may still hold the
            // posted data, so each frame gets its own array.
            byte[] data = new byte[pktLen];
            // copy data to new byte array
            System.arraycopy(buffer, 0, data, 0, pktLen);
            // With no cipher set, data comes back unchanged, so a zero-length frame also ends the
            // loop through the check below.
            data = decryptData(data);
            // 解密失败退出
            if (data.length == 0) {
                break;
            }
            postMessage(MSG_LOCAL_RECV_DATA, data);
        }
        // Called on every exit, including one started by close(), and before the streams are
        // closed.
        listener.onError("Receive data Fail.");
        closeStreams();
    }

    private int readStream(byte[] readBuf, int readPos, int pktLen) {
        int result;
        try {
            // readPos and pktLen are absolute positions in readBuf; at most pktLen minus readPos
            // bytes are requested.
            if (readPos >= pktLen) {
                Logger.error(TAG, logPrefix + "readStream pos is invalid.");
                return READ_FAIL;
            }

            // Keeps a single read within the receive buffer size.
            if ((pktLen - readPos) > MAX_BUFF_LEN) {
                Logger.error(TAG, logPrefix + "ReadFail: invalid frame length " + (pktLen - readPos));
                return READ_FAIL;
            }

            // Returns the count actually read, which can be less than requested, or -1 at end of
            // stream.
            result = inputStream.read(readBuf, readPos, pktLen - readPos);
        } catch (SocketException e) {
            Logger.error(TAG, logPrefix + "receive data error, socket closed, SocketException: " + e.toString());
            return READ_FAIL;
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "IOException: " + e.toString());
            return READ_FAIL;
        }
        return result;
    }

    // 4 bytes, in big_endian
    public static int bytesToInt(byte[] src) {
        // Masking with 0xff stops sign extension: byte 0xFF would otherwise widen to -1 and fill
        // the upper bits. Example: 00 00 01 2C gives 300.
        return (src[0] & 0xff) << 24 | (src[1] & 0xff) << 16 | (src[2] & 0xff) << 8 | (src[3] & 0xff);
    }

    /**
     * Inverse of bytesToInt: 300 becomes 00 00 01 2C, most significant byte first.
     */
    public static byte[] intToBytes(int value) {
        byte[] dst = new byte[4];
        dst[0] = (byte) ((value >> 24) & 0xff);
        dst[1] = (byte) ((value >> 16) & 0xff);
        dst[2] = (byte) ((value >> 8) & 0xff);
        dst[3] = (byte) (value & 0xff);
        return dst;
    }

    /**
     * change byte[] to 8 bytes long
     *
     * @param buffer input byte array
     * @return 0 if buffer is invalid, otherwise 8 bytes long value
     */
    public static long bytesToLong(byte[] buffer) {
        // A valid all-zero array also returns 0, so callers cannot tell it from the invalid case
        // by value.
        if (buffer == null || buffer.length != 8) {
            Logger.error(TAG, "input array is invalid");
            return 0;
        }
        // ByteBuffer is already big-endian by default; setting the order makes it explicit.
        ByteBuffer buf = ByteBuffer.wrap(buffer, 0, 8);
        buf.order(ByteOrder.BIG_ENDIAN);
        return buf.getLong();
    }

    /**
     * synchronized on the session, so concurrent senders cannot interleave frames and share the
     * monitor with decryptData and the cipher getters.
     */
    public synchronized boolean sendData(byte[] data) {
        if (data == null) {
            Logger.error(TAG, logPrefix + "sendData, Invalid input.");
            return false;
        }
        byte[] sendData = data;
        // Encryption needs crypto enabled, an algorithm id above zero and a key; otherwise the
        // plain bytes are framed as given.
        if (!cryptoDisabled && (algorithmId > 0) && (key != null)) {
            long timeStart = System.currentTimeMillis();
            sendData = CipherAlgorithm.encryptByAlgorithm(algorithmId, data, key, getEncryptCipher(algorithmId));
            if ((sendData == null) || (sendData.length == 0)) {
                Logger.error(TAG,
                        logPrefix + "Encrypt fail, result " + ((sendData != null) ? false : true));
                return false;
            }
            long timeDelta = System.currentTimeMillis() - timeStart;
            if (timeDelta > TIME_DELTA_STANDARD) {
                Logger.debug(TAG, logPrefix + "encrypt time cost:" + timeDelta + ",before len:" + data.length
                        + ",after len:" + sendData.length);
            }
        }

        try {
            if (outputStream == null) {
                Logger.error(TAG, logPrefix + "mOutputStream is null, can't send data");
                return false;
            }

            // The length prefix counts the encrypted bytes, which is what the receiver reads
            // before decrypting.
            byte[] dataLenByte = intToBytes(sendData.length);
            outputStream.write(dataLenByte);
            outputStream.flush();
            outputStream.write(sendData);
            outputStream.flush();
            return true;
        } catch (SocketException e) {
            Logger.error(TAG, logPrefix + "send date error, socket closed, SocketException: " + e.toString());
            return false;
        } catch (IOException e) {
            Logger.error(TAG, logPrefix + "sendData fail" + e.toString());
            return false;
        }
    }

    private synchronized byte[] decryptData(byte[] data) {
        // When no cipher is set the same array comes back unchanged.
        if ((algorithmId <= 0) || (key == null)) {
            return data;
        }
        long timeStart = System.currentTimeMillis();
        byte[] result = CipherAlgorithm.decryptByAlgorithm(algorithmId, data, key, getDecryptCipher(algorithmId));
        long timeDelta = System.currentTimeMillis() - timeStart;
        // An empty result is taken as failure; onError is raised here and the empty array makes
        // receiveLoop stop.
        if (result.length == 0) {
            Logger.error(TAG,
                    logPrefix + "decrypt fail, length  " + result.length + ",mAlgorithmId " + algorithmId);
            listener.onError("decrypt fail");
            return new byte[0];
        }
        if (timeDelta > TIME_DELTA_STANDARD) {
            Logger.debug(TAG, logPrefix + "decrypt time cost:" + timeDelta + ",before len:" + data.length
                    + ",after len:" + result.length);
        }
        return result;
    }

    public synchronized Cipher getEncryptCipher(int algorithmId) {
        // Only the first call's algorithmId picks the cipher; later ids are ignored once it is
        // cached.
        if (encryptCipher == null) {
            encryptCipher = AesCtrCrypto.getCipher(algorithmId);
        }
        return encryptCipher;
    }

    public synchronized Cipher getDecryptCipher(int algorithmId) {
        // Kept apart from the encrypt cipher so sending and receiving do not share one Cipher's
        // state.
        if (decryptCipher == null) {
            decryptCipher = AesCtrCrypto.getCipher(algorithmId);
        }
        return decryptCipher;
    }

    /**
     * Message codes for SessionHandler; they are only compared for equality.
     */
    private static final int MSG_NET_SESSION_CONNECTED = 1;

    private static final int MSG_LOCAL_RECV_DATA = 2;

    private static final int MSG_LOCAL_READY = 4;

    /**
     * Dispatches session messages to the listener.
     */
    public class SessionHandler extends Handler {
        private SessionHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Codes with no case are dropped without effect.
            switch (msg.what) {
                case MSG_NET_SESSION_CONNECTED:
                    Logger.debug(TAG, logPrefix + "socket connected");
                    listener.onConnected();
                    break;
                case MSG_LOCAL_RECV_DATA:
                    // Messages whose obj is not a byte array are skipped.
                    if (msg.obj instanceof byte[]) {
                        byte[] data = (byte[]) msg.obj;
                        listener.onData(data);
                    }
                    break;
                case MSG_LOCAL_READY:
                    Logger.debug(TAG, logPrefix + "Rtsp socket MSG_LOCAL_READY");
                    // Reads the port field instead of msg.obj; both hold the value bindServer set.
                    listener.onLocalReady(port);
                    break;
                default:
                    break;
            }
        }
    }
}
