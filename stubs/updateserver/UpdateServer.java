/*
 * Stand-in for the launcher's update server, used by the tests and the start. It serves the one
 * launcher file it is given and answers the package question ("?package=...") with JSON naming
 * that file's address, its real MD5 and its file name, computed when it starts.
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UpdateServer {
    private final HttpServer server;
    private final byte[] launcher;
    private final String name;
    private final String md5;

    /** Starts on 127.0.0.1 and a free port. */
    public UpdateServer(Path launcherFile) throws IOException, NoSuchAlgorithmException {
        launcher = Files.readAllBytes(launcherFile);
        name = launcherFile.getFileName().toString();
        md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(launcher)));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update", this::answerPackage);
        server.createContext("/files/", this::serveFile);
        server.start();
    }

    /** The address that the app's "updateServer" setting takes. */
    public String updateAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/update";
    }

    public void stop() {
        server.stop(0);
    }

    private void answerPackage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.contains("package=")) {
            send(exchange, 400, new byte[0]);
            return;
        }
        String json = "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/files/" + name
                + "\",\"md5\":\"" + md5 + "\",\"name\":\"" + name + "\"}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        boolean found = exchange.getRequestURI().getPath().equals("/files/" + name);
        send(exchange, found ? 200 : 404, found ? launcher : new byte[0]);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
