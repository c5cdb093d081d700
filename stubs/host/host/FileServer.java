package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the far end of the file manager's downloads and uploads: an HTTP server on loopback (any free
 * port) over one folder. {@code GET /name} serves the folder's file; {@code POST /upload} takes a multipart form
 * and answers JSON of the fields and files it received ({@code {"fields": {name: value}, "files": [{name,
 * fileName, type, size, sha256}]}}). Anything else is refused (404).
 */
public class FileServer {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type: *(\\S+)");
    private final HttpServer server;
    private final File dir;

    public FileServer(File dir) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The server's address, http://127.0.0.1:PORT. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        File file = new File(dir, path);
        byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
        String type = "text/plain";
        int status = 200;
        if (exchange.getRequestMethod().equals("GET") && !path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            type = URLConnection.guessContentTypeFromName(file.getName());
            if (type == null) type = "application/octet-stream";
        } else if (exchange.getRequestMethod().equals("POST") && path.equals("/upload")) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            body = upload(read(exchange.getRequestBody()), contentType.substring(contentType.indexOf("boundary=") + 9));
            type = "application/json";
        } else {
            status = 404;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits a multipart body at its boundary and answers what came. */
    private byte[] upload(byte[] body, String boundary) throws IOException {
        // ISO-8859-1 keeps one char per byte, so the file parts come back byte for byte
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JSONObject fields = new JSONObject();
        JSONArray files = new JSONArray();
        try {
            for (String part : text.split("\r\n--" + Pattern.quote(boundary))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String headers = part.substring(0, end);
                String content = part.substring(end + 4);
                Matcher name = PART_NAME.matcher(headers);
                if (!name.find()) continue;
                if (name.group(2) == null) {
                    fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    continue;
                }
                byte[] file = content.getBytes(StandardCharsets.ISO_8859_1);
                Matcher type = PART_TYPE.matcher(headers);
                files.put(new JSONObject().put("name", name.group(1)).put("fileName", name.group(2))
                        .put("type", type.find() ? type.group(1) : "").put("size", file.length)
                        .put("sha256", String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(file)))));
            }
            return new JSONObject().put("fields", fields).put("files", files).toString().getBytes(StandardCharsets.UTF_8);
        } catch (org.json.JSONException | java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
