// Stand-in for the pay plugin's version server (PluginUpdater.fetchVersionInfo) and the host that
// serves the plugin APK (PluginInstaller.downloadPlugin): loopback only, on an ephemeral port.
package host.nduopay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VersionServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final byte[] plugin;
    private final int version;

    /** Serves {@code plugin} as the plugin APK of the given version (0: nothing to install). */
    public VersionServer(byte[] plugin, int version) throws IOException {
        this.plugin = plugin;
        this.version = version;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version_pay", this::versionPay);
        server.createContext("/plugin/", this::pluginFile);
        server.start();
    }

    /** The base URL PluginUpdater appends "version_pay" to. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void versionPay(HttpExchange exchange) throws IOException {
        String url = base() + "plugin/nmarket_" + version + ".apk";
        String sign = md5(plugin);
        String json = "{\"code\":0,\"data\":{\"version\":" + version + ",\"url\":\"" + url + "\",\"file_sign\":\"" + sign
                + "\",\"plugin_url\":\"" + url + "\",\"plugin_sign\":\"" + sign + "\"}}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private void pluginFile(HttpExchange exchange) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(plugin.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m == null || !m.matches()) {
            send(exchange, 200, plugin);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        // An open range such as "bytes=100-" runs to the last byte, and an end past the file is
        // cut to it: with a 500-byte plugin, "bytes=100-999" answers bytes 100-499 as 206.
        int to = m.group(2).isEmpty() ? plugin.length - 1 : Math.min(Integer.parseInt(m.group(2)), plugin.length - 1);
        if (from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + plugin.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + plugin.length);
        send(exchange, 206, Arrays.copyOfRange(plugin, from, to + 1));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        // An empty body is sent with length -1, because HttpServer reads a length of 0 as a
        // chunked body of any size.
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
