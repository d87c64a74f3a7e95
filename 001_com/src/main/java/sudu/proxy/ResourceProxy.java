package sudu.proxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A local HTTP server on 127.0.0.1 that serves the resources inside the open book (an entry of a
 * zipped book, or a file next to a plain one) at "/?path=ENCODED_PATH", so MediaPlayer can stream
 * a book's embedded audio by URL.
 */
public class ResourceProxy {

    private static final ResourceProxy INSTANCE = new ResourceProxy();

    private ServerSocket serverSocket;
    private volatile String bookPath;

    public static ResourceProxy getInstance() {
        return INSTANCE;
    }

    /** Serves the given book; port 0 takes any free port. A running server keeps its port. */
    public synchronized void start(String bookPath, int port) {
        this.bookPath = bookPath;
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port, 8, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            serverSocket = null;
            return;
        }
        final ServerSocket server = serverSocket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        serve(server.accept());
                    } catch (IOException e) {
                        // closed or a broken client: go on until the server is closed
                    } catch (IllegalArgumentException e) {
                        // a malformed request: go on until the server is closed
                    }
                }
            }
        }, "ResourceProxy");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized String getBaseUrl() {
        int port = serverSocket == null ? 0 : serverSocket.getLocalPort();
        return "http://127.0.0.1:" + port;
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                // already closed
            }
            serverSocket = null;
        }
    }

    private static boolean isInside(File dir, File file) throws IOException {
        String base = (dir == null ? new File("") : dir).getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void serve(Socket socket) throws IOException {
        try {
            InputStream in = socket.getInputStream();
            StringBuilder line = new StringBuilder();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                line.append((char) c);
            }
            String[] parts = line.toString().trim().split(" ");
            String target = parts.length > 1 ? parts[1] : "";
            int index = target.indexOf("path=");
            String path = index < 0 ? "" : URLDecoder.decode(target.substring(index + 5), "UTF-8");
            OutputStream out = socket.getOutputStream();
            ZipFile zip = null;
            InputStream body = null;
            long length = -1;
            try {
                String book = bookPath;
                if (book != null && !path.isEmpty()) {
                    try {
                        zip = new ZipFile(book);
                        ZipEntry entry = zip.getEntry(path.startsWith("/") ? path.substring(1) : path);
                        if (entry != null) {
                            body = zip.getInputStream(entry);
                            length = entry.getSize();
                        }
                    } catch (IOException notZip) {
                        File dir = new File(book).getParentFile();
                        File file = new File(dir, path);
                        if (file.isFile() && isInside(dir, file)) {
                            body = new FileInputStream(file);
                            length = file.length();
                        }
                    }
                }
                if (body == null) {
                    out.write("HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes("UTF-8"));
                } else {
                    out.write(("HTTP/1.0 200 OK\r\n" + (length >= 0 ? "Content-Length: " + length + "\r\n" : "")
                            + "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = body.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.flush();
            } finally {
                if (body != null) {
                    body.close();
                }
                if (zip != null) {
                    zip.close();
                }
            }
        } finally {
            socket.close();
        }
    }
}
