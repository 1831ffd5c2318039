// Stand-in for the IDE that the Reference Scanner sends sources to: the real one is a host
// program and is not rebuilt here. It listens on the scanner's port + 1, answers "/" with the
// greeting the scanner looks for, and prints each class and field it is sent.
// Run: java stubs/IdeStub.java [port]   (default 8098, for the scanner on 8097)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class IdeStub {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8098;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", IdeStub::answer);
        server.start();
        System.out.println("IDE stand-in listens on http://localhost:" + port + "/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            System.out.println("open source: " + query);
        }
        byte[] body = "ReferenceScanner IDE stand-in\nlinkTitle=Open in the IDE stand-in\n".getBytes("US-ASCII");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
