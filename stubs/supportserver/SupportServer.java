/*
 * Replacement for the contact form's support server, which can't be had: it runs on this
 * machine and answers the form's POST. It checks that name, email and message are there and
 * that the email has an @, keeps each message it accepts (appended to a file), and answers
 * {"Status": true} or {"Status": false}. Start: java -cp target/classes supportserver.SupportServer
 * PORT FILE, then point CameraUtil.contactUrl at http://localhost:PORT/.
 */
package supportserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class SupportServer {
    private final HttpServer server;

    public SupportServer(int port, File messages) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
            String name = form.getOrDefault("name", "").trim();
            String email = form.getOrDefault("email", "").trim();
            String message = form.getOrDefault("message", "").trim();
            boolean ok = "POST".equals(exchange.getRequestMethod()) && !name.isEmpty() && email.contains("@") && !message.isEmpty();
            if (ok) {
                synchronized (this) {
                    try (Writer out = new FileWriter(messages, true)) {
                        out.write("From: " + name + " <" + email + ">\n" + message + "\n\n");
                    }
                }
            }
            byte[] answer = ("{\"Status\": " + ok + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        SupportServer server = new SupportServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Support server on http://localhost:" + server.getPort() + "/ keeping messages in " + args[1]);
    }
}
