// Stand-in for the Send Anywhere transfer server (a service that can't be had): a small HTTP
// server on this machine that serves the files shared under a key, for ReceiverService.
// GET /KEY lists the file names, one a line; GET /KEY/NAME sends that file; anything else is 404.
// Tests and runs start it and point the app at it with the system property "smartshare.server".
package sendanywhere;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TransferServer {
    private final HttpServer server;
    private final Map<String, List<File>> shares = new ConcurrentHashMap<>();

    /** Port 0 takes a free port. */
    public TransferServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void share(String key, File... files) {
        shares.put(key, Arrays.asList(files));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        List<File> files = parts.length > 1 ? shares.get(parts[1]) : null;
        byte[] body = null;
        if (files != null && parts.length == 2) {
            StringBuilder names = new StringBuilder();
            for (File file : files) names.append(file.getName()).append('\n');
            body = names.toString().getBytes("UTF-8");
        } else if (files != null && parts.length == 3) {
            for (File file : files) {
                if (file.getName().equals(parts[2])) body = Files.readAllBytes(file.toPath());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** java sendanywhere.TransferServer PORT KEY FILE... (port 8765 is the app's default) */
    public static void main(String[] args) throws IOException {
        TransferServer server = new TransferServer(Integer.parseInt(args[0]));
        File[] files = new File[args.length - 2];
        for (int i = 2; i < args.length; i++) files[i - 2] = new File(args[i]);
        server.share(args[1], files);
        System.out.println("Serving key " + args[1] + " at " + server.getUrl());
    }
}
