/*
 * Stub payment server: a small working stand-in, on this machine, for the payment gateway's HTTPS
 * API that the SDK calls (the real one can't be had here). It serves TLS with the JDK's HttpsServer
 * and the self-signed localhost certificate in stubs/keystore.p12, checks the MAC Authorization
 * header of every API call against the mac_key of the token it names (403 when it doesn't verify)
 * and hands the call to StubBackend, which answers from the data in stubs/data. Pages, icons and
 * documents (GET /pay, /icons, /docs) come from StubPages. Run main [port] (default 8443), or call
 * start(port) from tests (0 = a free port). System properties: stub.data (data folder, default
 * stubs/data), stub.keystore (default stubs/keystore.p12, password changeit).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import stubs.server.StubBackend.Reply;

public final class PaymentStubServer {
    /** The API's context path (AcceptorConfig.contextPath's default). */
    static final String CONTEXT = "/payment";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Pattern AUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");
    /** mac_algorithm values as the SDK's MacAuthorization names them. */
    private static final Map<String, String> ALGORITHMS = Map.of(
            "hmac-sha-1", "HmacSHA1", "hmac-sha-256", "HmacSHA256",
            "hmac-sha-384", "HmacSHA384", "hmac-sha-512", "HmacSHA512");

    private final HttpsServer server;
    private final ExecutorService executor;
    private final StubBackend backend;
    private final StubPages pages;

    private PaymentStubServer(HttpsServer server, ExecutorService executor) throws Exception {
        this.server = server;
        this.executor = executor;
        this.backend = new StubBackend(Path.of(System.getProperty("stub.data", "stubs/data")), baseUrl());
        this.pages = new StubPages(backend);
    }

    /** Starts the server on localhost; port 0 picks a free port. */
    public static PaymentStubServer start(int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        ExecutorService executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "payment-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        PaymentStubServer stub = new PaymentStubServer(server, executor);
        server.createContext("/", stub::handle);
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "https://localhost:" + getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        PaymentStubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("Stub payment server running at " + stub.baseUrl() + " (API under " + stub.baseUrl() + CONTEXT + ")");
        Thread.currentThread().join();
    }

    // The JVM's default TLS provider: under Robolectric that is Conscrypt, which the SDK's client uses too.
    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", "stubs/keystore.p12")))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private void handle(HttpExchange exchange) {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Reply reply;
            try {
                if (path.startsWith(CONTEXT + "/") && "POST".equals(exchange.getRequestMethod())) {
                    String serviceId = verifiedService(exchange, body);
                    reply = serviceId == null ? new Reply(403, "text/plain", "")
                            : backend.call(path.substring(CONTEXT.length()), new String(body, StandardCharsets.UTF_8), serviceId);
                } else {
                    reply = pages.serve(exchange.getRequestMethod(), path);
                }
            } catch (Exception e) {
                reply = new Reply(500, "text/plain", "Stub server error: " + e);
            }
            byte[] bytes = reply.bytes();
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            exchange.sendResponseHeaders(reply.status(), bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
        } catch (Exception e) {
            System.err.println("Stub payment server: " + e);
        }
    }

    /**
     * Recomputes the MAC the way the SDK's MacAuthorization builds it: ts, nonce, POST, path with
     * query, host, port and the SHA-256 hex of the body, each line-terminated, signed with the
     * Base64-decoded mac_key of the token whose access_token is the header's id. Returns that
     * token's service id, or null when the id is unknown or the MAC differs.
     */
    private String verifiedService(HttpExchange exchange, byte[] body) throws Exception {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("MAC ")) return null;
        Map<String, String> params = new HashMap<>();
        Matcher matcher = AUTH_PARAM.matcher(header);
        while (matcher.find()) params.put(matcher.group(1), matcher.group(2));
        StubBackend.Token token = backend.token(params.get("id"));
        String algorithm = token == null ? null : ALGORITHMS.get(token.macAlgorithm());
        if (algorithm == null || params.get("mac") == null) return null;

        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        int colon = host.lastIndexOf(':');
        boolean hasPort = colon > host.lastIndexOf(']');
        URI uri = exchange.getRequestURI();
        String target = uri.getRawPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
        String ext = body.length == 0 && "".equals(params.get("ext")) ? "" : StubBackend.sha256Hex(body);
        String normalized = params.get("ts") + "\n" + params.get("nonce") + "\nPOST\n" + target + "\n"
                + (hasPort ? host.substring(0, colon) : host) + "\n" + (hasPort ? host.substring(colon + 1) : "443")
                + "\n" + ext + "\n";

        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(Base64.getMimeDecoder().decode(token.macKey()), algorithm));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(normalized.getBytes(StandardCharsets.US_ASCII)));
        boolean verifies = MessageDigest.isEqual(expected.getBytes(StandardCharsets.US_ASCII),
                params.get("mac").getBytes(StandardCharsets.US_ASCII));
        return verifies ? token.serviceId() : null;
    }
}
