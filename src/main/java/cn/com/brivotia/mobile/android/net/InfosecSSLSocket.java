/*
 * Provides a Socket whose traffic runs through a native SSL session rather than the base Socket's
 * own connection. Host, port, timeouts and certificates are collected in an InfosecSocketParam.
 * connect hands that to InfosecSocketRequest, which returns a long handle, with zero meaning no
 * session. The streams read and write through that handle on every call. close asks native code to
 * release the handle and, on success, resets it to zero, after which stream reads and writes throw
 * IOException. Each setter throws once the socket is connected, so all configuration must come
 * before connect.
 */
package cn.com.brivotia.mobile.android.net;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Description: 自定义安全套接字实现<br>
 */
@Keep
public class InfosecSSLSocket extends Socket {
    /**
     * Separate from Socket's own state; isConnected reports this flag, not the base class's.
     */
    private boolean connected;
    private InfosecSocketParam socketParam = new InfosecSocketParam();
    private InfosecSocketRequest socketRequest;
    /**
     * Native session handle; zero means none was created or it was released.
     */
    private long mSSLContext;

    public InfosecSSLSocket(@NonNull String hostIP, int hostPort) {
        super();
        // Holds seconds, not milliseconds, as the conversion in setSoTimeout shows.
        socketParam.setConnectTimeout(30);      //设置默认超时时间
        socketParam.setResponseTimeout(30);
        socketParam.setHostIP(hostIP);
        socketParam.setHostPort(hostPort);

        socketRequest = new InfosecSocketRequest();
    }

    @Override
    public void close() {
        // A failed release leaves the socket marked as connected; a successful one clears the
        // flag and resets the handle to zero, so the session is not released or used again.
        if (0 == mSSLContext) return;
        connected = !socketRequest.closeSSLContext(mSSLContext);
        if (!connected) mSSLContext = 0;
    }

    /**
     * Overloads rather than overrides Socket.connect; a non-zero handle marks the socket
     * connected, and the flag is returned.
     */
    public boolean connect() {
        mSSLContext = socketRequest.createSSLContext(socketParam);
        if (0 != mSSLContext) {
            connected = true;
        }
        return connected;
    }

    @Override
    public InputStream getInputStream() {
        if (!connected || 0 == mSSLContext) {
            throw new IllegalStateException("Cannot get InputStream when there is no connection or connection fails");
        }
        return new SSLInputStream();
    }

    @Override
    public OutputStream getOutputStream() {
        if (!connected || 0 == mSSLContext) {
            throw new IllegalStateException("Cannot get OutputStream when there is no connection or connection fails");
        }
        return new SSLOutputStream();
    }

    public String getTrustCert() {
        // Needs setTrustCert first, since the CA array stays null until then; only the first entry
        // is returned.
        String[] certs = socketParam.getCaFile();
        return certs[0];
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    /**
     * Values are stored as given, with no empty check, and are passed to native code when connect
     * creates the session.
     */
    public void setClientCert(@NonNull String signCert, @NonNull String signKey, String encCert, String encKey, String sslPwd) {
        if (connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        socketParam.setSignCert(signCert);
        socketParam.setSignKey(signKey);
        socketParam.setEncCert(encCert);
        socketParam.setEncKey(encKey);
        socketParam.setSslPasswd(sslPwd);
    }

    @Override
    public synchronized void setSoTimeout(int timeout) {
        if (connected) {
            throw new IllegalStateException("Cannot set timeout after connection is set");
        }
        // Zero is rejected as well as negative values.
        if (0 >= timeout) {
            throw new IllegalArgumentException("timeout can't be negative");
        }
        // Converts milliseconds to whole seconds, rounding up, so values under 1000 become 1; for
        // example, 1500 becomes 2.
        socketParam.setConnectTimeout((timeout - 1) / 1000 + 1);
        socketParam.setResponseTimeout((timeout - 1) / 1000 + 1);
    }

    public void setTrustCert(@NonNull String caFile) {
        if (connected) {
            throw new IllegalStateException("Cannot set trustCert after connection is set");
        }
        // Replaces any earlier CA list with a one-entry array.
        String[] caFiles = {caFile};
        socketParam.setCaFile(caFiles);
    }

    public void setClientCert(@NonNull String certAlias, @NonNull String certPIN) {
        if (connected) {
            throw new IllegalStateException("Cannot set clientCert after connection is set");
        }
        socketParam.setCertAlias(certAlias);
        socketParam.setCertPIN(certPIN);
    }

    /**
     * Inner class that reads the outer handle on each call, so a stream taken before close fails
     * once the handle is zero.
     */
    private final class SSLInputStream extends InputStream {
        @Override
        public int read() throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            // Reads one byte through recvSSLData with size 1 and masks it to the range 0 to 255.
            return socketRequest.recvSSLData(mSSLContext, 1)[0] & 0xFF;
        }

        @Override
        public int read(@NonNull byte[] buffer) throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            int count = -1;
            // Asks for up to buffer.length bytes and copies what came back to the start of buffer;
            // a null or empty result is reported as -1.
            byte[] bytes = socketRequest.readSSLData(mSSLContext, buffer.length);
            if (null != bytes && bytes.length > 0) {
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                count = bytes.length;
            }
            return count;
        }

        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            int count = -1;
            // Bounds follow the InputStream contract; a zero length returns 0 without a native
            // call.
            if (off < 0 || len < 0 || len > b.length - off)
                throw new IndexOutOfBoundsException();
            else if (len == 0) {
                count = 0;
            } else {
                // For off 4 and len 10, up to 10 bytes are requested, and the n returned bytes
                // land in b[4] to b[3 + n].
                byte[] bytes = socketRequest.readSSLData(mSSLContext, len);
                if (null != bytes && bytes.length > 0) {
                    System.arraycopy(bytes, 0, b, off, bytes.length);
                    count = bytes.length;
                }
            }
            return count;
        }
    }

    /**
     * Each write goes straight to the native session with no buffering, and the inherited flush
     * does nothing.
     */
    private final class SSLOutputStream extends OutputStream {
        @Override
        public void write(int oneByte) throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            byte[] bytes = new byte[1];
            // The cast keeps the low eight bits, so 0x1FF is sent as 0xFF.
            bytes[0] = (byte) oneByte;
            // A negative native result code is a failed write.
            if (socketRequest.writeSSLData(mSSLContext, bytes) < 0) throw new IOException("SSL write failed");
        }

        @Override
        public void write(@NonNull byte[] buffer) throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            if (socketRequest.writeSSLData(mSSLContext, buffer) < 0) throw new IOException("SSL write failed");
        }

        @Override
        public void write(@NonNull byte[] buffer, int offset, int count) throws IOException {
            if (0 == mSSLContext) throw new IOException("Socket is closed");
            // The last check catches int overflow: offset 1 with count Integer.MAX_VALUE sums to a
            // negative number and is rejected.
            if (0 <= offset && offset <= buffer.length && 0 <= count && (offset + count) <= buffer.length && (offset + count) >= 0) {
                if (count == 0) return;
                // Copies the slice because the native call takes a whole array.
                byte[] bytes = new byte[count];
                System.arraycopy(buffer, offset, bytes, 0, count);
                if (socketRequest.writeSSLData(mSSLContext, bytes) < 0) throw new IOException("SSL write failed");
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }
}
