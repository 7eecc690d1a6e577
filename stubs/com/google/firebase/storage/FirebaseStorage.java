/*
 * Replacement for Firebase Storage, which can't be had here: the bytes are kept in memory for the
 * process and served over HTTP on this machine's loopback address, so that Glide and the app's own
 * downloader can load them by their download URL.
 */
package com.google.firebase.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    synchronized void put(String path, byte[] bytes) {
        files.put(path, bytes.clone());
    }

    synchronized boolean remove(String path) {
        return files.remove(path) != null;
    }

    synchronized byte[] get(String path) {
        return files.get(path);
    }

    /** The loopback server's base address, started on first use on a free port. */
    synchronized String baseUrl() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/o/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    byte[] bytes = get(exchange.getRequestURI().getPath().substring("/o/".length()));
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
                    if (bytes != null) {
                        try (OutputStream body = exchange.getResponseBody()) {
                            body.write(bytes);
                        }
                    }
                    exchange.close();
                }
            });
            server.start();
        }
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/o/";
    }
}
