/*
 * Stand-in for the app's update server, for runs and tests on 127.0.0.1 only. It serves the
 * update.json it is given (versionCode, versionName, content, url) at /update.json, which
 * SettingActivity reads from the URL in its "Update_Server" preference ("UpdateUrl").
 * Usage: java -cp <dir> box.UpdateServer update.json [port]   (default port 8080)
 */
package box;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServer {
    private final HttpServer server;
    private final AtomicInteger served = new AtomicInteger();

    /** Serves json on 127.0.0.1:port (0: any free port). */
    public UpdateServer(int port, String json) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            served.incrementAndGet();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json";
    }

    /** How many times update.json has been served. */
    public int served() {
        return served.get();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        UpdateServer server = new UpdateServer(args.length > 1 ? Integer.parseInt(args[1]) : 8080, json);
        System.out.println("UpdateServer on " + server.url());
    }
}
