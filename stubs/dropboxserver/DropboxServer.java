/*
 * Replacement for Dropbox's API servers, which can't be had: serves the two endpoints the app's
 * Dropbox client uses, /2/files/list_folder and /2/files/download, from a folder of this machine,
 * over plain http, for one access token. Start: java -cp target/classes dropboxserver.DropboxServer
 * PORT FOLDER TOKEN, then run the app with -Ddropbox.host=localhost:PORT
 * (DropboxClientFactory.localHost).
 */
package dropboxserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DropboxServer {
    private static final Pattern PATH = Pattern.compile("\"path\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final HttpServer server;
    private final File root;
    private final String token;

    public DropboxServer(int port, File root, String token) throws IOException {
        this.root = root;
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/2/files/list_folder", exchange -> handle(exchange, false));
        server.createContext("/2/files/download", exchange -> handle(exchange, true));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean download) throws IOException {
        if (!("Bearer " + token).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, error("invalid_access_token", null));
            return;
        }
        String arg = download ? exchange.getRequestHeaders().getFirst("Dropbox-API-Arg")
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher path = PATH.matcher(arg == null ? "" : arg);
        if (!path.find()) {
            send(exchange, 400, "Error in call: no path".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File target = resolve(path.group(1).replace("\\\"", "\"").replace("\\\\", "\\"));
        // A file given to list_folder, or a folder given to download, also gets path/not_found
        // here, where Dropbox answers not_folder or not_file.
        if (target == null || target.isDirectory() == download) {
            send(exchange, 409, error("path", "not_found"));
            return;
        }
        if (download) {
            exchange.getResponseHeaders().add("Dropbox-API-Result", metadata(target));
            send(exchange, 200, Files.readAllBytes(target.toPath()));
        } else {
            StringBuilder entries = new StringBuilder();
            // The listing is never recursive, and any option in the body other than path is
            // ignored, although Dropbox honours a recursive flag.
            File[] children = target.listFiles();
            if (children != null)
                for (File child : children) entries.append(entries.length() == 0 ? "" : ",").append(metadata(child));
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The whole folder comes back in one answer with a fixed cursor and has_more false,
            // whereas Dropbox may split a large listing across list_folder/continue calls.
            send(exchange, 200, ("{\"entries\":[" + entries + "],\"cursor\":\"0\",\"has_more\":false}").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The file at a Dropbox path; like Dropbox, the names' case does not matter. */
    private File resolve(String path) {
        File file = root;
        for (String name : path.split("/")) {
            if (name.isEmpty()) continue;
            File[] children = file.listFiles();
            file = null;
            if (children != null)
                for (File child : children) if (child.getName().equalsIgnoreCase(name)) file = child;
            if (file == null) return null;
        }
        return file;
    }

    private String metadata(File file) {
        String path = "/" + root.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
        StringBuilder entry = new StringBuilder("{\".tag\":\"").append(file.isDirectory() ? "folder" : "file")
                .append("\",\"name\":").append(quote(file.getName()))
                .append(",\"path_lower\":").append(quote(path.toLowerCase(Locale.ROOT)))
                .append(",\"path_display\":").append(quote(path))
                .append(",\"id\":\"id:").append(Integer.toHexString(path.hashCode())).append('"');
        if (file.isFile()) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String modified = format.format(new Date(file.lastModified()));
            entry.append(",\"client_modified\":\"").append(modified).append("\",\"server_modified\":\"").append(modified)
                    .append("\",\"rev\":\"").append(String.format("%016x", file.lastModified()))
                    .append("\",\"size\":").append(file.length());
        }
        return entry.append('}').toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static byte[] error(String tag, String detail) {
        String error = detail == null ? "{\".tag\":\"" + tag + "\"}"
                : "{\".tag\":\"" + tag + "\",\"" + tag + "\":{\".tag\":\"" + detail + "\"}}";
        String summary = tag + (detail == null ? "" : "/" + detail) + "/";
        return ("{\"error_summary\":\"" + summary + "\",\"error\":" + error + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        DropboxServer server = new DropboxServer(Integer.parseInt(args[0]), new File(args[1]), args[2]);
        System.out.println("Dropbox API on http://localhost:" + server.getPort() + "/ serving " + args[1]);
    }
}
