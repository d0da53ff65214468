// Stand-in for the remote service, for tests and local runs only: not the real service. It serves
// the sign-in (token) endpoint and the SOAP endpoint the app talks to, over HTTPS on 127.0.0.1,
// keeps its state in memory and prints what it does (including the "SMS" it would send) to
// System.out.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The stand-in server: HTTPS, the token endpoint, the SOAP dispatch and the accounts.
 * <p>
 * Operations live in their own classes, which put themselves into {@link #operations} from the
 * constructor (see UserActionOps, VehicleOps). Requests are handled one at a time on a single
 * thread, so operations need no locking. Log lines (printed and kept for {@link #log()}):
 * <pre>
 * TOKEN 200 issued
 * TOKEN 400 {error}: {description}
 * SOAP 401 {Op}: no valid bearer token
 * SOAP {Op}[ {detail}] -> ResultCode {n}[: {NotifText}]
 * SMS to {MSISDN}: verification code {code}
 * </pre>
 */
public class StandInServer {

    public static final String SOAP_PATH = "/ecf-mobileapp/businessservice/ecfinterface/ecfservice";
    public static final String TOKEN_PATH = "/oauth2/token";

    /** Result codes of the answers; the app's SoapService maps -1 to a forced new login. */
    public static final int RESULT_OK = 0;
    public static final int RESULT_ACCOUNTID_INVALID = -1;
    public static final int RESULT_BAD_REQUEST = 1;
    public static final int RESULT_WRONG_NUMBER = 2;
    public static final int RESULT_WRONG_CODE = 3;
    public static final int RESULT_VEHICLE_NOT_FOUND = 4;
    public static final int RESULT_NOT_SUPPORTED = 99;

    private static final String RUNNING_PROPERTY = "standin.server.running";
    private static final String LOG_PROPERTY = "standin.server.log";
    private static final long TOKEN_LIFETIME_MS = 3600_000L;
    private static StandInServer instance;

    /** Operation element name -> handler; other areas add theirs in the constructor. */
    final Map<String, Operation> operations = new HashMap<>();
    private final Map<String, Account> accountsByMsisdn = new HashMap<>();
    private final Map<String, Account> accountsById = new HashMap<>();
    /** Issued bearer tokens and their expiry (epoch ms). */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<String> log;
    private final SecureRandom random = new SecureRandom();
    private HttpsServer server;
    private static final SoapReply EMPTY_ANSWER = SoapReply.ok();
    private volatile SoapReply nextAnswer;

    private StandInServer(List<String> log) {
        this.log = log;
        UserActionOps.addTo(this);
        VehicleOps.addTo(this);
        ZoneOps.addTo(this);
        VignetteOps.addTo(this);
        ParkingOps.addTo(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(Collections.synchronizedList(new ArrayList<>()));
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 443);
        // the HTTP dispatcher thread keeps the process alive until it is killed
    }

    /**
     * Starts the server on port 443 once per JVM and returns it. A System property marks it as
     * running, so another class loader (e.g. Robolectric's sandbox) does not bind twice; there the
     * returned instance serves no requests, but its log() reads the running server's log.
     */
    @SuppressWarnings("unchecked")
    public static synchronized StandInServer startOnce() {
        if (instance != null) {
            return instance;
        }
        synchronized (System.getProperties()) {
            Object sharedLog = System.getProperties().get(LOG_PROPERTY);
            if (System.getProperty(RUNNING_PROPERTY) != null && sharedLog instanceof List) {
                instance = new StandInServer((List<String>) sharedLog);
                return instance;
            }
            List<String> newLog = Collections.synchronizedList(new ArrayList<>());
            StandInServer s = new StandInServer(newLog);
            // started from a daemon thread, so the server's threads are daemons and do not keep
            // the test JVM alive
            Exception[] failure = new Exception[1];
            Thread starter = new Thread(() -> {
                try {
                    s.start(443);
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw new IllegalStateException("stand-in server could not start on 127.0.0.1:443", failure[0]);
            }
            System.getProperties().put(LOG_PROPERTY, newLog);
            System.setProperty(RUNNING_PROPERTY, "true");
            instance = s;
            return s;
        }
    }

    /** The log lines so far (a copy). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** Makes every issued token unknown, so the next SOAP call gets 401 (token refresh path). */
    public void forgetTokens() {
        tokens.clear();
    }

    /**
     * For tests of the app's error paths: the next SOAP call is refused with this ResultCode and
     * NotifText (null: none), or, with a null code, answered with an empty body.
     */
    public void answerNext(Integer resultCode, String notifText) {
        nextAnswer = resultCode == null ? EMPTY_ANSWER : SoapReply.refuse(resultCode, notifText);
    }

    private void start(int port) throws Exception {
        String keystore = System.getProperty("standin.keystore", "stubs/server/server.p12");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "standin-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        System.out.println("stand-in server listening on https://127.0.0.1:" + port);
    }

    void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!"POST".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "POST only");
            } else if (path.equals(TOKEN_PATH)) {
                token(ex, body);
            } else if (path.equals(SOAP_PATH) || path.equals(SOAP_PATH + "/")) {
                soap(ex, body);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", "stand-in server error");
        } finally {
            ex.close();
        }
    }

    // ---- POST /oauth2/token: client-credentials grant; any assertion is accepted ----

    private void token(HttpExchange ex, String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String error = null;
        String description = null;
        if (!"client_credentials".equals(form.get("grant_type"))) {
            error = "unsupported_grant_type";
            description = "grant_type must be client_credentials";
        } else if (isBlank(form.get("client_assertion_type")) || isBlank(form.get("client_assertion"))) {
            error = "invalid_request";
            description = "client_assertion_type and client_assertion are required";
        }
        if (error != null) {
            log("TOKEN 400 " + error + ": " + description);
            send(ex, 400, "application/json", "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}");
            return;
        }
        String token = randomHex(24);
        long now = System.currentTimeMillis();
        tokens.put(token, now + TOKEN_LIFETIME_MS);
        log("TOKEN 200 issued");
        send(ex, 200, "application/json", "{\"access_token\":\"" + token + "\",\"token_type\":\"Bearer\",\"expires_in\":"
                + TOKEN_LIFETIME_MS / 1000 + ",\"issued_at\":" + now + ",\"application_name\":\"standin\"}");
    }

    private boolean hasValidToken(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return false;
        }
        Long expiry = tokens.get(auth.substring("Bearer ".length()).trim());
        return expiry != null && expiry > System.currentTimeMillis();
    }

    // ---- SOAP endpoint ----

    private void soap(HttpExchange ex, String body) throws IOException {
        Element op = null;
        try {
            op = operationElement(body);
        } catch (Exception e) {
            // not a SOAP envelope: answered as a SOAP fault below
        }
        String name = op == null ? "?" : localName(op);
        if (!hasValidToken(ex)) {
            log("SOAP 401 " + name + ": no valid bearer token");
            send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        if (op == null) {
            log("SOAP fault: no operation in the request body");
            send(ex, 500, "text/xml; charset=utf-8", "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                    + "<soapenv:Body><soapenv:Fault><faultcode>soapenv:Client</faultcode>"
                    + "<faultstring>no operation in the request body</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>");
            return;
        }
        SoapReply reply = nextAnswer;
        nextAnswer = null;
        if (reply == EMPTY_ANSWER) {
            log("SOAP " + name + " -> empty body (test hook)");
            send(ex, 200, "text/xml; charset=utf-8", "");
            return;
        }
        Operation operation = operations.get(name);
        if (reply != null) {
            // answered as the test asked (answerNext)
        } else if (operation == null) {
            reply = SoapReply.refuse(RESULT_NOT_SUPPORTED, "not supported");
        } else {
            try {
                reply = operation.handle(new SoapRequest(this, op));
            } catch (SoapReply.Refusal r) {
                reply = SoapReply.refuse(r.code, r.getMessage());
            }
        }
        log("SOAP " + name + (reply.detail != null ? " " + reply.detail : "") + " -> ResultCode " + reply.code
                + (reply.notifText != null ? ": " + reply.notifText : ""));
        send(ex, 200, "text/xml; charset=utf-8", reply.toXml(name, op.getNamespaceURI()));
    }

    /** The first element inside the envelope's Body. */
    private static Element operationElement(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        DocumentBuilder builder = f.newDocumentBuilder();
        builder.setErrorHandler(new DefaultHandler()); // no "[Fatal Error]" print; the parse still throws
        Document doc = builder.parse(new InputSource(new StringReader(xml)));
        Element body = SoapRequest.child(doc.getDocumentElement(), "Body");
        return body == null ? null : SoapRequest.firstElement(body);
    }

    static String localName(Element e) {
        return e.getLocalName() != null ? e.getLocalName() : e.getNodeName();
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- accounts ----

    /** The signed-in account with this (plain) AccountId, or null. */
    Account signedInAccount(String accountId) {
        Account a = accountId == null ? null : accountsById.get(accountId);
        return a != null && a.signedIn ? a : null;
    }

    /** Any account with this AccountId, signed in or not, or null. */
    Account account(String accountId) {
        return accountId == null ? null : accountsById.get(accountId);
    }

    /** Signs in the account of this MSISDN, making it first if there is none. */
    Account signIn(String msisdn) {
        Account a = accountsByMsisdn.computeIfAbsent(msisdn, m -> {
            Account created = new Account(m, randomHex(8));
            accountsById.put(created.accountId, created);
            return created;
        });
        a.signedIn = true;
        return a;
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    /** A random number of the given length without a leading zero. */
    String randomDigits(int length) {
        StringBuilder sb = new StringBuilder().append(1 + random.nextInt(9));
        while (sb.length() < length) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
