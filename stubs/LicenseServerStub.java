// Stand-in for the licence site of the Reference Scanner: the real one is a sign-in service of
// the vendor and is not rebuilt here. It answers every request with a refusal (403) and prints
// what it was asked, so the scanner's licence check can be tried against this machine.
// Run: java stubs/LicenseServerStub.java [port]   (default 8099)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class LicenseServerStub {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", LicenseServerStub::refuse);
        server.start();
        System.out.println("Licence site stand-in refuses every request on http://localhost:" + port + "/");
    }

    private static void refuse(HttpExchange exchange) throws IOException {
        System.out.println("asked: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        byte[] body = "refused\n".getBytes("US-ASCII");
        exchange.sendResponseHeaders(403, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
