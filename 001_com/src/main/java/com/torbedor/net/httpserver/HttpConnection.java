package com.torbedor.net.httpserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Locale;

/**
 * One connection to the local HttpServer: reads the request line and its Range header and hands the request to the
 * server's stream. Its static helpers write the response heads the streams send.
 */
public class HttpConnection implements Runnable {
    private final Socket socket;
    private final IHttpStream stream;

    HttpConnection(Socket socket, IHttpStream stream) {
        this.socket = socket;
        this.stream = stream;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
            String requestLine = reader.readLine();
            OutputStream out = s.getOutputStream();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int start = -1;
            int end = Integer.MAX_VALUE;
            String line;
            while ((line = reader.readLine()) != null && line.length() > 0) {
                String lower = line.toLowerCase(Locale.US);
                // "Range: bytes=start-end", end optional
                if (lower.startsWith("range:") && lower.contains("bytes=") && stream.acceptRange()) {
                    String range = lower.substring(lower.indexOf("bytes=") + 6).trim();
                    int dash = range.indexOf('-');
                    try {
                        start = Integer.parseInt(range.substring(0, dash).trim());
                        String last = range.substring(dash + 1).trim();
                        if (last.length() > 0) end = Integer.parseInt(last);
                    } catch (RuntimeException e) {
                        start = -1;
                    }
                }
            }
            if (!stream.isOpen()) {
                send404Response(out, target);
                return;
            }
            stream.writeStream(out, target, start, end);
            out.flush();
        } catch (IOException e) {
            // The client went away.
        }
    }

    /** 200 with the body's length and type. */
    public static void sendOkResponse(OutputStream out, long contentLength, String contentType) throws IOException {
        writeHead(out, "200 OK", contentLength, contentType, null);
    }

    /** 206 for the bytes start to end of total. */
    public static void sendOkResponse(OutputStream out, long contentLength, String contentType, long start, long end,
            long total) throws IOException {
        writeHead(out, "206 Partial Content", contentLength, contentType,
                "Content-Range: bytes " + start + "-" + end + "/" + total + "\r\n");
    }

    public static void send404Response(OutputStream out, String url) throws IOException {
        byte[] body = ("Not found: " + url).getBytes("UTF-8");
        writeHead(out, "404 Not Found", body.length, "text/plain", null);
        out.write(body);
        out.flush();
    }

    /** Writes the script tag a page is sent with ahead of the page. */
    public static void sendScrollJS(OutputStream out, byte[] script) throws IOException {
        out.write(script);
    }

    /** The content type of a resource by its extension, application/octet-stream for others. */
    public static String getContentType(String path) {
        String p = path == null ? "" : path.toLowerCase(Locale.US);
        int q = p.indexOf('?');
        if (q >= 0) p = p.substring(0, q);
        String ext = p.substring(p.lastIndexOf('.') + 1);
        switch (ext) {
            case "htm":
            case "html":
            case "xhtml":
                return "text/html";
            case "css":
                return "text/css";
            case "js":
                return "application/x-javascript";
            case "txt":
                return "text/plain";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "svg":
                return "image/svg+xml";
            case "mp4":
                return "video/mp4";
            case "mp3":
                return "audio/mpeg";
            default:
                return "application/octet-stream";
        }
    }

    private static void writeHead(OutputStream out, String status, long contentLength, String contentType,
            String extra) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + contentLength
                + "\r\nAccept-Ranges: bytes\r\n" + (extra == null ? "" : extra) + "Connection: close\r\n\r\n";
        out.write(head.getBytes("ISO-8859-1"));
    }
}
