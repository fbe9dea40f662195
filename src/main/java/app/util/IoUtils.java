/*
 * Static I/O helpers: closing that swallows every exception and first half-closes a connected
 * socket, and a read that fills an exact byte count or fails.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class IoUtils {

    /**
     * close quietly.
     *
     * @param closeable closeable
     */
    public static void closeQuietly(Closeable closeable) {
        // For a socket, input and output are shut down before close; the finally makes close run
        // even if a shutdown throws, and any exception from either step is discarded.
        if (closeable != null) {
            try {
                try {
                    shutDownInputOutput(closeable);
                } finally {
                    closeable.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * close socket.
     *
     * @param socket socket.
     */
    public static void closeSocket(Socket socket) {
        // A null socket returns here; any other socket goes through closeQuietly's
        // shutdown-then-close path.
        if (socket == null) {
            return;
        }
        closeQuietly(socket);
    }

    /**
     * readFully.
     *
     * @param inputStream input stream.
     * @param len length.
     * @return byte[].
     * @throws IOException IOException.
     */
    public static byte[] readFully(InputStream inputStream, int len) throws IOException {
        // A zero or negative length returns an empty array without touching the stream.
        if (len <= 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[len];
        int offset = 0;
        // A single read may return fewer bytes than asked, so this loops until len bytes are in.
        // Example: for len 10, reads of 4 then 6 fill the array.
        while (offset < len) {
            int read = inputStream.read(bytes, offset, len - offset);
            // End of stream before len bytes throws an IOException with no message, and the
            // partial data is lost.
            if (read == -1) {
                throw new IOException();
            }
            offset += read;
        }
        return bytes;
    }

    private static void shutDownInputOutput(Closeable closeable) throws IOException {
        if (closeable instanceof Socket) {
            Socket socket = (Socket) closeable;
            // A closed or never-connected socket is skipped; shutting down its streams would
            // throw.
            if (socket.isClosed() || !socket.isConnected()) {
                return;
            }
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        }
    }
}
