// Stand-in for the IPTV server, which cannot be had here: it serves only /xmltv.php, the XMLTV guide.
// Start: java stubs/XmltvServer.java PORT USERNAME PASSWORD XMLTV-FILE   (PORT 0 takes a free port)
// It listens on 127.0.0.1, prints its base URL, and answers with the file when the username and
// password match, 401 otherwise.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class XmltvServer {

    public static void main(String[] args) throws Exception {
        byte[] guide = Files.readAllBytes(Paths.get(args[3]));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/xmltv.php", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
            boolean allowed = args[1].equals(query.get("username")) && args[2].equals(query.get("password"));
            byte[] body = allowed ? guide : "Unauthorized".getBytes("UTF-8");
            exchange.sendResponseHeaders(allowed ? 200 : 401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort());
    }
}
