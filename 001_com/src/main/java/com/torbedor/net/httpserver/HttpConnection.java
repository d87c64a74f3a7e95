package com.torbedor.net.httpserver;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/** The response heads the local HTTP server's streams write before a resource's bytes. */
public class HttpConnection {

    /** The content type of a resource from its file extension; unknown kinds are sent as bytes. */
    public static String getContentType(String path) {
        String name = path == null ? "" : path.toLowerCase(Locale.US);
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        String ext = name.substring(name.lastIndexOf('.') + 1);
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

    private static void writeHead(OutputStream out, String status, long length, String contentType, String extra) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + contentType + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\n" + extra + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
    }

    /** The head of a whole resource of length bytes. */
    public static void sendOkResponse(OutputStream out, long length, String contentType) throws IOException {
        writeHead(out, "200 OK", length, contentType, "");
    }

    /** The head of the bytes start to end (inclusive) of a resource of total bytes. */
    public static void sendOkResponse(OutputStream out, long length, String contentType, long start, long end, long total) throws IOException {
        writeHead(out, "206 Partial Content", length, contentType, "Content-Range: bytes " + start + "-" + end + "/" + total + "\r\n");
    }

    public static void send404Response(OutputStream out, String url) throws IOException {
        byte[] body = ("Not found: " + url).getBytes(StandardCharsets.UTF_8);
        writeHead(out, "404 Not Found", body.length, "text/plain", "");
        out.write(body);
        out.flush();
    }

    /** Writes the script tag put before an HTML page's own bytes. */
    public static void sendScrollJS(OutputStream out, byte[] scriptTag) throws IOException {
        out.write(scriptTag);
    }
}
