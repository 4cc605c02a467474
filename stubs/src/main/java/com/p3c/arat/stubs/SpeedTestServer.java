/*
 * Stand-in for the outside HTTP servers of the aRAT speed-test engine: the HTTP test server of the
 * use-case tasks and the result-upload server (upload_check.php). A JDK HttpServer on 127.0.0.1:
 * GET of a path ending in <n>.bin answers 200 with n zero bytes (after <ms> with the query
 * delay=<ms>), any other GET 404; a POST of a multipart/form-data file answers 200 with the
 * headers Filesize (bytes of the file part) and MovedFileTo, and its file name is kept in
 * getUploads(). Start: new SpeedTestServer(port), port 0 for a free one, or run main (default
 * port 18089, the port of stubs/usecases/speedtest.xml).
 */
package com.p3c.arat.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServer {
    private final HttpServer server;
    private final List<String> uploads = new CopyOnWriteArrayList<String>();

    public SpeedTestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new SpeedTestServer(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public List<String> getUploads() {
        return uploads;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if ("POST".equals(exchange.getRequestMethod())) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n") + 4;
            int end = text.lastIndexOf("\r\n--" + boundary);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text);
            String fileName = name.find() ? name.group(1) : "upload";
            uploads.add(fileName);
            exchange.getResponseHeaders().add("Filesize", String.valueOf(end - start));
            exchange.getResponseHeaders().add("MovedFileTo", "/uploads/" + fileName);
            reply(exchange, 200, "OK".getBytes(StandardCharsets.US_ASCII));
        } else {
            Matcher size = Pattern.compile("/(\\d+)\\.bin$").matcher(exchange.getRequestURI().getPath());
            Matcher delay = Pattern.compile("delay=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            if (delay.find()) {
                try {
                    Thread.sleep(Long.parseLong(delay.group(1)));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (size.find()) {
                reply(exchange, 200, new byte[Integer.parseInt(size.group(1))]);
            } else {
                reply(exchange, 404, "Not Found".getBytes(StandardCharsets.US_ASCII));
            }
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
