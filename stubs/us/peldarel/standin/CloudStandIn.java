/*
 * Stand-in for the cloud server: the token host (/common/login, token_refresh, revoke) and the
 * data host (device_list, create_onetime_key_ex, add_account_pp, get_spw, port_assign,
 * erase_device, change_password_pp), which also passes unit requests addressed by port on to the
 * adapter stand-ins. One loopback port speaks both HTTPS (certificate from the stand-in CA) and
 * plain HTTP: the first byte of a connection picks which. A plain stand-in of a server that
 * signs users in and commands other machines; accounts, tokens and ports live in memory.
 *
 * Key material (in this folder, store password "standin", made with the JDK's keytool, 100 years):
 *   standin-ca.p12     the stand-in CA's key pair ("ca")
 *   standin-ca.crt     the CA certificate (also the app's asset that ApiClient.loadKeyStore opens)
 *   standin-server.p12 the server's key ("server", CN=localhost, SAN ip 127.0.0.1 and localhost), signed by the CA
 *   standin-trust.p12  a trust store holding only the CA certificate
 */
package us.peldarel.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Connections accepted on the front socket are spliced by their first byte to one of two inner
 * servers on free ports, and both hand every request to serve, which merges query and form
 * parameters and reads the bearer token from the Authentication header. Token paths issue, refresh
 * and drop random hex tokens kept in maps, while handle answers data paths from the accounts map
 * and forwards other port-addressed requests to the unit found by unitAt. start must run before
 * port, hostPort or any request. login, refresh and handle share one lock, so nextPort, accounts
 * and the single-use keys change in order across the server threads.
 */
public class CloudStandIn {
    public static final String STORE_PASSWORD = "standin";
    /** The demo account: the id and password the app's demo start logs in with. */
    public static final String DEMO_ID = "DEMO";
    public static final String DEMO_PASSWORD = "<demo-password>";
    /** The demo entry's password in the app's saved log-ins (DemoCredentials), also taken. */
    public static final String DEMO_SAVED_PASSWORD = "12345678";
    public static final int TOKEN_SECONDS = 3600;
    /** The life of the tokens issued from now on (a test may shorten it). */
    public volatile int tokenSeconds = TOKEN_SECONDS;

    public static class Account {
        public String password;
        /** Adapter password given by add_account_pp, asked back by get_spw. */
        public String apw = "";
        public final Set<String> ports = new LinkedHashSet<>();
        public Account(String password) { this.password = password; }
    }

    public final List<AdapterStandIn> units;
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** access token -> account id, with its end time */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, Long> tokenEnds = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    final Map<String, String> oneTimeKeys = new ConcurrentHashMap<>();
    public final List<String> log = new java.util.concurrent.CopyOnWriteArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextPort = 30100;

    HttpServer http;
    HttpsServer https;
    ServerSocket front;

    public CloudStandIn(List<AdapterStandIn> units) {
        this.units = units;
        Account demo = new Account(DEMO_PASSWORD);
        for (AdapterStandIn u : units) {
            u.demoPort = String.valueOf(nextPort++);
            demo.ports.add(u.demoPort);
        }
        accounts.put(DEMO_ID, demo);
    }

    /** The folder of the key material: system property standin.keys, else stubs/us/peldarel/standin under the working folder. */
    public static File keyFolder() {
        String dir = System.getProperty("standin.keys");
        if (dir != null) return new File(dir);
        File f = new File("stubs/us/peldarel/standin");
        return f.isDirectory() ? f : new File(System.getProperty("user.dir"), "stubs/us/peldarel/standin");
    }

    /** Makes this JVM's default trust (OkHttp's default client) trust the stand-in CA. */
    public static void trustStandInCa() {
        System.setProperty("javax.net.ssl.trustStore", new File(keyFolder(), "standin-trust.p12").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The default trust is made once here, before the app's threads make theirs at the same time.
        try {
            javax.net.ssl.TrustManagerFactory.getInstance(javax.net.ssl.TrustManagerFactory.getDefaultAlgorithm()).init((KeyStore) null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public CloudStandIn start(String ip, int port) throws Exception {
        InetAddress addr = InetAddress.getByName(ip);
        http = HttpServer.create(new InetSocketAddress(addr, 0), 32);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, CloudStandIn::daemon));
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(keyFolder(), "standin-server.p12"))) {
            ks.load(in, STORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, STORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        warmUp(ssl);
        https = HttpsServer.create(new InetSocketAddress(addr, 0), 32);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.setExecutor(Executors.newFixedThreadPool(4, CloudStandIn::daemon));
        https.start();

        front = new ServerSocket(port, 64, addr);
        Thread t = daemon(this::acceptLoop);
        t.setName("cloud-front");
        t.start();
        return this;
    }

    /**
     * The JDK's TLS classes set up their curve tables once, from the first security providers. Under
     * Robolectric, Conscrypt and Bouncy Castle stand first and that set-up fails; so the tables are
     * made here with those two moved aside for the moment.
     */
    static void warmUp(SSLContext ssl) {
        synchronized (Security.class) {
            Provider[] all = Security.getProviders();
            List<Provider> moved = new ArrayList<>();
            for (Provider p : all) {
                if (p.getName().equals("Conscrypt") || p.getName().equals("BC")) {
                    moved.add(p);
                    Security.removeProvider(p.getName());
                }
            }
            try {
                ssl.createSSLEngine();
            } finally {
                for (Provider p : moved) {
                    int at = java.util.Arrays.asList(all).indexOf(p) + 1;
                    Security.insertProviderAt(p, at);
                }
            }
        }
    }

    public int port() { return front.getLocalPort(); }

    /** host:port of the front port, the value of the app's host settings. */
    public String hostPort() { return front.getInetAddress().getHostAddress() + ":" + port(); }

    public void stop() {
        try { if (front != null) front.close(); } catch (IOException e) { e.toString(); }
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "cloud");
        t.setDaemon(true);
        return t;
    }

    void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket s = front.accept();
                daemon(() -> splice(s)).start();
            } catch (IOException e) {
                if (front.isClosed()) return;
            }
        }
    }

    /** Passes a connection to the HTTPS server when it starts with a TLS handshake (0x16), else to the HTTP server. */
    void splice(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) return;
            int target = first == 0x16 ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket back = new Socket(c.getLocalAddress(), target)) {
                OutputStream bo = back.getOutputStream();
                bo.write(first);
                Thread up = daemon(() -> pump(in, bo, back));
                up.start();
                pump(back.getInputStream(), c.getOutputStream(), c);
                up.join(1000);
            }
        } catch (IOException | InterruptedException e) {
            e.toString();
        }
    }

    static void pump(InputStream in, OutputStream out, Socket closeOutput) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) { out.write(buf, 0, n); out.flush(); }
            closeOutput.shutdownOutput();
        } catch (IOException e) {
            e.toString();
        }
    }

    void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = AdapterStandIn.parseQuery(ex.getRequestURI().getRawQuery());
            String ctype = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = AdapterStandIn.readAll(ex.getRequestBody());
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
                p.putAll(AdapterStandIn.parseQuery(new String(body, StandardCharsets.UTF_8)));
            }
            String auth = ex.getRequestHeaders().getFirst("Authentication");
            String token = auth != null && auth.toLowerCase().startsWith("bearer ") ? auth.substring(7).trim() : null;
            String uid = ex.getRequestHeaders().getFirst("X-Peldarel-UID");
            log.add(ex.getRequestMethod() + " " + path + " " + p);
            if (StandIns.verbose) System.err.println("[cloud" + (ex instanceof com.sun.net.httpserver.HttpsExchange ? " https" : " http") + "] "
                    + ex.getRequestMethod() + " " + path + " " + p);
            switch (path) {
                case "/common/login": tokenReply(ex, login(p)); return;
                case "/common/token_refresh": tokenReply(ex, refresh(p)); return;
                case "/common/revoke":
                    if (token != null) { tokens.remove(token); tokenEnds.remove(token); }
                    tokenReply(ex, new int[]{200}, "{}");
                    return;
                default:
                    AdapterStandIn.send(ex, 200, handle(path, p, token, uid));
            }
        } catch (RuntimeException e) {
            AdapterStandIn.send(ex, 200, "ret=NG");
        }
    }

    // ---- token host ----

    void tokenReply(HttpExchange ex, String json) throws IOException {
        tokenReply(ex, new int[]{json.contains("\"error\"") ? 400 : 200}, json);
    }

    void tokenReply(HttpExchange ex, int[] code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code[0], b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    synchronized String login(Map<String, String> p) {
        if (!"password".equals(p.get("grant_type"))) return "{\"error\":\"PARAM NG\"}";
        String id = p.getOrDefault("username", "");
        Account a = accounts.get(id);
        boolean demoSaved = id.equals(DEMO_ID) && DEMO_SAVED_PASSWORD.equals(p.get("password"));
        if (a == null || !(a.password.equals(p.get("password")) || demoSaved)) return "{\"error\":\"ACCOUNT NG\"}";
        return issue(p.get("username"));
    }

    synchronized String refresh(Map<String, String> p) {
        String id = refreshTokens.remove(p.getOrDefault("refresh_token", ""));
        if (!"refresh_token".equals(p.get("grant_type")) || id == null) return "{\"error\":\"EXPIRE\"}";
        return issue(id);
    }

    String issue(String id) {
        String access = hex(16), refresh = hex(16);
        tokens.put(access, id);
        tokenEnds.put(access, System.currentTimeMillis() + tokenSeconds * 1000L);
        refreshTokens.put(refresh, id);
        return "{\"access_token\":\"" + access + "\",\"token_type\":\"bearer\",\"expires_in\":" + tokenSeconds
                + ",\"refresh_token\":\"" + refresh + "\"}";
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** The account of a bearer token, null when the token is unknown or past its end. */
    String accountOf(String token) {
        if (token == null) return null;
        Long end = tokenEnds.get(token);
        if (end == null || end < System.currentTimeMillis()) return null;
        return tokens.get(token);
    }

    // ---- data host ----

    public synchronized String handle(String path, Map<String, String> p, String token, String uid) {
        switch (path) {
            case "/common/device_list": {
                String id = accountOf(token);
                if (id == null) return "ret=EXPIRE";
                List<String> entries = new ArrayList<>();
                for (String port : accounts.get(id).ports) {
                    AdapterStandIn u = unitAt(port);
                    if (u != null) entries.add(deviceEntry(port, u));
                }
                return "ret=OK,device=" + String.join("/", entries);
            }
            case "/common/create_onetime_key_ex": {
                String id = p.getOrDefault("id", "");
                if (id.isEmpty()) return "ret=PARAM NG";
                String key = hex(4);
                oneTimeKeys.put(id, key);
                return "ret=OK,key=" + key;
            }
            case "/common/add_account_pp": {
                String id = p.getOrDefault("id", "");
                String spw = p.getOrDefault("spw", "");
                String key = oneTimeKeys.remove(id);
                if (key == null || !key.equals(p.get("temp_key"))) return "ret=AUTH NG";
                Account a = accounts.get(id);
                if (a == null) accounts.put(id, a = new Account(spw));
                else if (!a.password.equals(spw)) return "ret=ACCOUNT NG";
                if (a.apw.isEmpty()) a.apw = hex(4);
                return "ret=OK,apw=" + a.apw;
            }
            case "/common/get_spw": {
                Account a = accounts.get(p.getOrDefault("id", ""));
                if (a == null || a.apw.isEmpty() || !a.apw.equals(p.get("apw"))) return "ret=ACCOUNT NG";
                return "ret=OK,spw=" + AdapterStandIn.enc(a.password);
            }
            case "/common/port_assign": {
                Account a = accounts.get(p.getOrDefault("id", ""));
                if (a == null || !a.password.equals(p.get("spw"))) return "ret=ACCOUNT NG";
                String port = String.valueOf(nextPort++);
                a.ports.add(port);
                return "ret=OK,port=" + port;
            }
            case "/common/erase_device": {
                Account a = accounts.get(p.getOrDefault("id", ""));
                if (a == null || !a.password.equals(p.get("spw"))) return "ret=ACCOUNT NG";
                return a.ports.remove(p.getOrDefault("port", "")) ? "ret=OK" : "ret=NO RECORD";
            }
            case "/common/change_password_pp": {
                Account a = accounts.get(p.getOrDefault("id", ""));
                if (a == null || !a.password.equals(p.get("spw"))) return "ret=ACCOUNT NG";
                String nw = p.getOrDefault("new_pw", "");
                if (nw.isEmpty()) return "ret=PARAM NG";
                a.password = nw;
                return "ret=OK";
            }
            default: {
                // A unit request addressed by port: passed on to the unit that holds that port.
                String port = p.get("port");
                if (port == null) return "ret=PARAM NG";
                if (token != null && accountOf(token) == null) return "ret=EXPIRE";
                // A unit that is not (or no longer) in the token's account.
                if (token != null && !accounts.get(accountOf(token)).ports.contains(port)) return "ret=ACCOUNT NG";
                AdapterStandIn u = unitAt(port);
                if (u == null) return "ret=NG";
                Map<String, String> q = new LinkedHashMap<>(p);
                q.remove("port"); q.remove("id"); q.remove("spw");
                u.takeTime();
                String reply = u.handle(path, q, null);
                // A demo unit tells the port the demo account lists it under (as a registered unit tells its own).
                return port.equals(u.demoPort) ? reply.replace(",port=" + u.state.get("port") + ",", ",port=" + port + ",") : reply;
            }
        }
    }

    /** The unit registered (set_account) under a cloud port, or listed under it for the demo account. */
    public AdapterStandIn unitAt(String port) {
        for (AdapterStandIn u : units) {
            if (port.equals(u.state.get("port")) || port.equals(u.demoPort)) return u;
        }
        return null;
    }

    /** One unit of device_list: 16 ':'-separated fields, as DeviceResponseHandler reads them. */
    static String deviceEntry(String port, AdapterStandIn u) {
        Map<String, String> s = u.state;
        return String.join(":", port, s.get("id"), s.get("mac"), s.get("type"), s.get("ver"), s.get("pv"),
                s.get("err"), s.get("location"), AdapterStandIn.enc(s.get("name")), s.get("icon"),
                AdapterStandIn.enc(s.get("grp_name")), s.get("reg"), s.get("adp_mode"), s.get("pow"),
                s.get("led"), s.get("adp_kind"));
    }
}
