/*
 * Stand-in for the company's REST back end, which cannot be had here (test stub, not app code).
 * One local HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1 that serves, each under its own
 * prefix, the base URLs the app's string resources name: /mobile/ (login, app init, budget-plan
 * advice), /mynuon/ (account data, meters, budget plan, contract, hourly gas), /vip2/ (master keys,
 * usage, benchmark, portfolio, invoices, loyalty, notifications, authorisations, mandate, household
 * profile), /vipauth/ (registration), /iam/ (password policy, activation, password reset), /iban/
 * (IBAN check) and /push/ (push-token registration); plus GET /_stub/outbox for tests.
 * State comes from stubs/backend/seed.json and changes with what the app posts.
 *
 * Headers: "Authorization: Bearer <AccessToken from POST /mobile/login/>" and
 * "Ocp-Apim-Subscription-Key: <key>" (or query subscription-key). Port: argument, system property
 * stub.port, else 8089 (0 = a free port). Seed: system property stub.seed. Clock: the machine's,
 * unless the tests fix it with setNow().
 * Run alone: mvn -B test-compile exec:java -Dexec.mainClass=stub.backend.StubServer -Dexec.classpathScope=test
 */
package stub.backend;

import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {

    /** A refused call: HTTP status plus a reason code. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String reason) {
            super(reason);
            this.status = status;
        }
    }

    /** One incoming call, split up for the routes. */
    static final class Req {
        String method;
        String prefix;
        String url;
        List<String> segs = new ArrayList<>();
        Map<String, String> query = new HashMap<>();
        String body;
        String bearer;
        String key;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Routes routes;

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
        this.routes = new Routes(store);
    }

    public static StubServer start(int port) throws IOException {
        return start(port, defaultSeed());
    }

    public static StubServer start(int port, Path seed) throws IOException {
        Store store = new Store(seed);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, store);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    /** The seed: system property stub.seed, else stubs/backend/seed.json here or in a parent folder. */
    static Path defaultSeed() {
        String given = System.getProperty("stub.seed");
        if (given != null && !given.isEmpty()) return Paths.get(given);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/backend/seed.json");
            if (Files.exists(p)) return p;
        }
        return Paths.get("stubs/backend/seed.json");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The e-mails sent so far (to, kind, code, link, time), oldest first. */
    public List<Map<String, String>> outbox() {
        synchronized (store) {
            return new ArrayList<>(store.outbox);
        }
    }

    public void setNow(LocalDateTime now) {
        store.setNow(now);
    }

    private void handle(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.url = ex.getRequestURI().toString();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) req.segs.add(URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        req.prefix = req.segs.isEmpty() ? "" : req.segs.remove(0);
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String kv : rawQuery.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) req.query.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = ex.getRequestBody()) {
            req.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) req.bearer = auth.substring(7).trim();
        req.key = ex.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key");
        if (req.key == null || req.key.isEmpty()) req.key = req.query.get("subscription-key");
        if (req.key != null && req.key.isEmpty()) req.key = null;

        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            Object result;
            synchronized (store) {
                result = routes.handle(req);
            }
            text = result instanceof String ? (String) result : new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(result);
        } catch (Fail f) {
            status = f.status;
            if (req.prefix.equals("iam") || req.prefix.equals("vipauth")) {
                text = "{\"responseCode\":\"" + f.getMessage() + "\"}";
            } else {
                type = "text/plain; charset=utf-8";
                text = status + ";" + req.url + ";" + f.getMessage();
            }
        } catch (RuntimeException e) {
            status = 400;
            type = "text/plain; charset=utf-8";
            text = "400;" + req.url + ";BAD_REQUEST " + e;
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer server = start(port);
        System.out.println("STUB_PORT=" + server.port());
    }
}
