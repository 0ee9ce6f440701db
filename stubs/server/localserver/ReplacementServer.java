/*
 * Local replacement for the app's web service and static files, which cannot be reached from here.
 * POST .../ws_songlist.asmx answers the SOAP 1.1 methods the app calls (namespace ns_songlist) from
 * the files under the data folder (default stubs/data/web); any other GET serves the file at its
 * path there (/vm/themes/..., /vm/songs/..., /applist/...). The app's hosts are placeholders: the
 * JVM's http.proxyHost/http.proxyPort point them here (useAsProxy), whatever the host.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

public class ReplacementServer {
    private final HttpServer server;
    private final File root;
    /** Clicks counted per package name. */
    public final Map<String, Integer> clicks = new HashMap<>();

    public ReplacementServer(int port, File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the JVM's plain HTTP requests through this server. */
    public ReplacementServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestMethod().equals("POST") && path.endsWith("/ws_songlist.asmx")) {
                soap(exchange);
                return;
            }
            File file = new File(root, path);
            if (!file.getCanonicalPath().startsWith(root.getCanonicalPath()) || !file.isFile()) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, path.endsWith(".mp3") ? "audio/mpeg" : path.endsWith(".png") ? "image/png" : "image/jpeg",
                    Files.readAllBytes(file.toPath()));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void soap(HttpExchange exchange) throws IOException {
        String method;
        Map<String, String> params = new HashMap<>();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = (Element) request.getElementsByTagNameNS("*", "Body").item(0);
            Element call = firstElement(body);
            method = call.getLocalName();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
                if (n instanceof Element) params.put(n.getLocalName(), n.getTextContent());
        } catch (Exception e) {
            fault(exchange, "Bad request: " + e);
            return;
        }
        List<String> result;
        switch (method) {
            case "get_themelist_byfirstletter": {
                String letter = params.get("name");
                result = themes(name -> letter == null || name.startsWith(letter + "_"));
                break;
            }
            case "get_themelist_byname_bytimezone":
                result = themes(name -> true);
                break;
            case "get_themelist_bythemename": {
                String word = String.valueOf(params.get("name")).toLowerCase();
                result = themes(name -> name.contains(word));
                break;
            }
            case "get_song_name_list":
                result = names("vm/songs", ".mp3", name -> true);
                break;
            case "get_app_packagename_listbanner":
                File apps = new File(root, "applist/apps.txt");
                result = new ArrayList<>();
                if (apps.isFile())
                    for (String line : Files.readAllLines(apps.toPath(), StandardCharsets.UTF_8))
                        if (!line.trim().isEmpty()) result.add(line.trim());
                break;
            case "clickcount_bypackagename": {
                String pkg = String.valueOf(params.get("packagename"));
                synchronized (clicks) {
                    clicks.merge(pkg, 1, Integer::sum);
                    result = Arrays.asList(String.valueOf(clicks.get(pkg)));
                }
                break;
            }
            default:
                fault(exchange, "Unknown method " + method);
                return;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + "<" + method + "Response xmlns=\"ns_songlist\"><" + method + "Result>");
        for (String item : result) xml.append("<string>").append(escape(item)).append("</string>");
        xml.append("</").append(method).append("Result></").append(method).append("Response></soap:Body></soap:Envelope>");
        send(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Theme thumbnails, as the names the app asks for: n_thumb_love_story and the like. */
    private List<String> themes(Predicate<String> keep) {
        return names("vm/themes", ".png", name -> name.matches("[npl]_thumb_.+") && keep.test(name));
    }

    private List<String> names(String folder, String extension, Predicate<String> keep) {
        List<String> names = new ArrayList<>();
        File[] files = new File(root, folder).listFiles();
        if (files == null) return names;
        Arrays.sort(files);
        for (File f : files) {
            String name = f.getName();
            if (name.endsWith(extension) && keep.test(name.substring(0, name.length() - extension.length())))
                names.add(name.substring(0, name.length() - extension.length()));
        }
        return names;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        throw new IllegalArgumentException("empty Body");
    }

    private static void fault(HttpExchange exchange, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
        send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the server: port (default 8088) and data folder (default stubs/data/web). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
        File root = new File(args.length > 1 ? args[1] : "stubs/data/web");
        ReplacementServer server = new ReplacementServer(port, root);
        System.out.println("Serving " + root + " on http://127.0.0.1:" + server.port());
    }
}
