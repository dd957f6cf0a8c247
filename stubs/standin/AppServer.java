// Stand-in for the app's server: answers each path with the response that app-server.json maps it to.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The JSON file is one object mapping a path ("/login/v1/tourists") to the whole response
 * envelope; it is read again on each request, so edits apply at once. Query and body are not read.
 * Each request is printed, with a note when the file has no answer for it.
 */
public class AppServer {

    /** Serves [data] on localhost:[port] (0 picks a free port) until the server is stopped. */
    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = "/" + exchange.getRequestURI().getPath().replaceAll("^/+", "");
            JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonElement answer = all.get(path);
            int status = 200;
            if (answer == null) {
                status = 404;
                answer = JsonParser.parseString("{\"resultCode\":404,\"msg\":\"no stand-in answer for " + path + "\"}");
            }
            System.out.println("  server: " + exchange.getRequestMethod() + " " + path + (status == 200 ? "" : " -> no answer in the file (404)"));
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }
}
