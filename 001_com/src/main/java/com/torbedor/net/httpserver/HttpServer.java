package com.torbedor.net.httpserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import executor.NamedThreadFactory;

/**
 * The app's local HTTP server on 127.0.0.1: a web view or player loads getHttpAddr() + path, and the stream handed
 * to start writes each response. Started once; a later start hands it the new stream.
 */
public class HttpServer {
    private static final HttpServer INSTANCE = new HttpServer();

    private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("httpserver"));
    private volatile IHttpStream stream;
    private volatile ServerSocket serverSocket;

    public static HttpServer getInstance() {
        return INSTANCE;
    }

    /** Serves stream on port (0: any free port). False when the port cannot be opened. */
    public synchronized boolean start(IHttpStream stream, int port) {
        this.stream = stream;
        if (isStarted()) {
            return true;
        }
        try {
            final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            serverSocket = server;
            executor.execute(() -> accept(server));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                IHttpStream current = stream;
                if (current == null) {
                    socket.close();
                } else {
                    executor.execute(new HttpConnection(socket, current));
                }
            } catch (IOException e) {
                // the socket closed
            }
        }
    }

    public boolean isStarted() {
        ServerSocket server = serverSocket;
        return server != null && !server.isClosed();
    }

    /** "http://127.0.0.1:port", or "" before the server started. */
    public String getHttpAddr() {
        ServerSocket server = serverSocket;
        return server == null ? "" : "http://127.0.0.1:" + server.getLocalPort();
    }
}
