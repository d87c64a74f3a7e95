package fendevia.socket;

import com.torbedor.iReader.tools.LOG;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The Wi-Fi transfer's connection to the other device (WifiTransferManager.setServerUrl): while it is open the other
 * device sees the phone as present; connect opens it on its own thread and reads until the other side closes it.
 */
public class SocketClient {
    private static final int CONNECT_TIMEOUT = 5000;

    private final String host;
    private final int port;
    private volatile Socket socket;
    private volatile boolean closed;

    public SocketClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void connect() {
        new Thread(() -> {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
                socket = s;
                if (closed) {
                    s.close();
                    return;
                }
                InputStream in = s.getInputStream();
                byte[] buf = new byte[256];
                while (in.read(buf) >= 0) {
                    // the other device only keeps the connection; what it sends is not used
                }
            } catch (IOException e) {
                if (!closed) LOG.e(e);
            } finally {
                socket = null;
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        }, "WifiSocket").start();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void close() {
        closed = true;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }
}
