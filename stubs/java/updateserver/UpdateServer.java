/*
 * Stand-in for the virus database update server: serves version.html, blacklist_apps.xml and
 * blacklist_files.xml from a folder over HTTP, whatever the host or query of the request. The app
 * reaches it through the JVM settings http.proxyHost=127.0.0.1 and http.proxyPort=its port.
 * Run alone: java updateserver.UpdateServer [folder] [port]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {
    private final HttpServer server;
    private final File folder;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "Not found".getBytes();
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/update-server");
        UpdateServer server = new UpdateServer(folder, args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Update server on 127.0.0.1:" + server.getPort() + " serving " + folder);
    }
}
