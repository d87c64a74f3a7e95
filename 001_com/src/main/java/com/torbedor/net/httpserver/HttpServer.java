package com.torbedor.net.httpserver;

import com.torbedor.iReader.tools.LOG;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The app's local HTTP server on the loopback address: a web view (CHM pages, EPUB resources) loads
 * from it, and each request is answered by the stream that started it, with a byte range when
 * the request asks for one and the stream takes ranges.
 */
public class HttpServer {
    private static final HttpServer INSTANCE = new HttpServer();

    private volatile IHttpStream stream;
    private ServerSocket serverSocket;

    public static HttpServer getInstance() {
        return INSTANCE;
    }

    /** Serves stream from now on; the server starts on port (0: any free one) if it is not running. */
    public synchronized void start(IHttpStream stream, int port) {
        this.stream = stream;
        if (isStarted()) {
            return;
        }
        try {
            serverSocket = new ServerSocket(port, 8, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            LOG.E("HttpServer", e.getMessage());
            serverSocket = null;
            return;
        }
        final ServerSocket socket = serverSocket;
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try {
                        final Socket client = socket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                answer(client);
                            }
                        }, "HttpServer-conn").start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "HttpServer");
        accept.setDaemon(true);
        accept.start();
    }

    public synchronized boolean isStarted() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    /** The server's address, e.g. http://127.0.0.1:34567; empty when it does not run. */
    public synchronized String getHttpAddr() {
        return isStarted() ? "http://127.0.0.1:" + serverSocket.getLocalPort() : "";
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        stream = null;
    }

    private void answer(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String request = in.readLine();
            int start = -1;
            int end = -1;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    String[] range = line.substring(13).trim().split("-", -1);
                    start = Integer.parseInt(range[0]);
                    end = range.length > 1 && !range[1].isEmpty() ? Integer.parseInt(range[1]) : Integer.MAX_VALUE;
                }
            }
            OutputStream out = client.getOutputStream();
            String[] parts = request == null ? new String[0] : request.split(" ");
            IHttpStream s = stream;
            if (parts.length < 2 || s == null || !s.isOpen()) {
                HttpConnection.send404Response(out, parts.length < 2 ? "" : parts[1]);
            } else {
                if (!s.acceptRange()) {
                    start = -1;
                    end = -1;
                }
                s.writeStream(out, parts[1], start, end);
            }
            out.flush();
        } catch (Exception e) {
            LOG.E("HttpServer", String.valueOf(e.getMessage()));
        } finally {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }
}
