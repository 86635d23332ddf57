/*
 * Stand-in for every server the app talks to, which can't be had here: the ad networks' install
 * reports, the ad-tracking server, the platform's sign-in (OAuth 1.0a) and payment servers and its
 * help desk. One HTTP server on this machine tells them apart by the Host header (stubs/hosts maps
 * their names here). It does their work in plain form: keeps every request, checks OAuth
 * signatures, decrypts the tracking parameters and keeps committed receipts. Ad, tracking and
 * sign-in services aren't rebuilt: there is no account, no user interface and no real payment.
 * Run on its own: java standin.StandInServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import oauth.signpost.OAuth;
import oauth.signpost.commonshttp.HttpRequestAdapter;
import oauth.signpost.http.HttpParameters;
import oauth.signpost.signature.HmacSha1MessageSigner;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {
    /** The ad networks' report hosts: each answers 200. */
    static final Set<String> AD_HOSTS = new HashSet<String>(List.of("ads.mdotm.com", "tracker.adfonic.net",
            "service.sponsorpay.com", "traktum.com", "ads2.greystripe.com", "a.jumptap.com", "api.w3i.com",
            "ad.leadbolt.net", "d1.appredeem.com"));
    static final String TRACKING_HOST = "api.adtracking.talveren.jp";
    static final String OPEN_HOST = "open-sb.talveren.net";
    static final String PAYMENT_HOST = "payment-sb.talveren.net";
    static final String HELP_HOST = "help-sb.talveren.net";
    /** The tracking SDK's key, shared with the app. */
    private static final byte[] TRACKING_KEY = "adtrackingSdkKey".getBytes(StandardCharsets.US_ASCII);

    /** One request as it arrived; params are the decoded query and form fields (and, for tracking, xa's). */
    public static class Request {
        public final String host;
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final Map<String, String> headers = new HashMap<String, String>();
        public final Map<String, String> params = new LinkedHashMap<String, String>();

        Request(HttpExchange exchange) throws IOException {
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String name : exchange.getRequestHeaders().keySet()) {
                headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
            }
            parseForm(query, params);
            if (String.valueOf(headers.get("content-type")).startsWith(OAuth.FORM_ENCODED)) {
                parseForm(body, params);
            }
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query) + " " + params;
        }
    }

    /** The apps registered at the platform: consumer key and secret. */
    private final Map<String, String> consumers = Collections.singletonMap("greeapp53185key", "greeapp53185secret");
    /** The product catalogue that the coin shop offers. */
    private final JSONArray catalogue = new JSONArray(List.of(product("coin_100", "100 Coins", 100),
            product("coin_550", "550 Coins", 500), product("coin_1200", "1200 Coins", 1000)));

    private final List<Request> received = new ArrayList<Request>();
    private final Map<String, String> tokenSecrets = new HashMap<String, String>();
    private final Map<String, String> requestCallbacks = new HashMap<String, String>();
    private final Map<String, String> verifiers = new HashMap<String, String>();
    private final Map<String, String> accessUsers = new HashMap<String, String>();
    private final Map<String, String> grades = new HashMap<String, String>();
    private final Set<String> committedOrders = new HashSet<String>();
    private final AtomicInteger counter = new AtomicInteger();
    private HttpServer server;

    /** What the tracking server's information API answers for the app. */
    public volatile String appState = "active";
    /** The user the sign-in stand-in signs in. */
    public volatile String userId = "10001";
    /** Whether the payment server refuses commits. */
    public volatile boolean refuseCommits = false;

    public static StandInServer start(int port) throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        standIn.server.createContext("/", standIn::handle);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests that reached the host, oldest first. */
    public List<Request> received(String host) {
        List<Request> out = new ArrayList<Request>();
        synchronized (received) {
            for (Request request : received) {
                if (request.host.equals(host)) {
                    out.add(request);
                }
            }
        }
        return out;
    }

    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<Request>(received);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String type = "text/plain";
        String answer;
        try {
            Request request = new Request(exchange);
            synchronized (received) {
                received.add(request);
            }
            if (AD_HOSTS.contains(request.host)) {
                answer = "OK";
            } else if (TRACKING_HOST.equals(request.host)) {
                answer = tracking(request);
            } else if (OPEN_HOST.equals(request.host)) {
                answer = open(request, exchange);
            } else if (PAYMENT_HOST.equals(request.host)) {
                answer = payment(request);
                type = answer.startsWith("<") ? "text/html" : "application/json";
            } else if (HELP_HOST.equals(request.host)) {
                answer = "received";
            } else {
                throw new Refusal(404, "no such host: " + request.host);
            }
        } catch (Refusal e) {
            status = e.status;
            answer = e.getMessage();
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        if (exchange.getResponseHeaders().containsKey("Location")) {
            status = 302;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The tracking server: every API but information carries its parameters encrypted in xa. */
    private String tracking(Request request) throws Exception {
        if (!request.path.equals("/information")) {
            String xa = request.params.get("xa");
            if (xa == null) {
                throw new Refusal(400, "xa missing");
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(TRACKING_KEY, "AES"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(xa)), StandardCharsets.UTF_8);
            // the SDK writes its values as they are, an empty one standing for null
            for (String pair : plain.split("&")) {
                int eq = pair.indexOf('=');
                request.params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
            return "OK";
        }
        return appState;
    }

    /** The platform's sign-in server (OAuth 1.0a). */
    private String open(Request request, HttpExchange exchange) throws Exception {
        switch (request.path) {
        case "/oauth/request_token": {
            requireSigner(request);
            String token = "rt" + counter.incrementAndGet();
            tokenSecrets.put(token, "rs" + counter.incrementAndGet());
            requestCallbacks.put(token, OAuth.percentDecode(signature(request).getFirst(OAuth.OAUTH_CALLBACK)));
            return OAuth.OAUTH_TOKEN + "=" + token + "&" + OAuth.OAUTH_TOKEN_SECRET + "=" + tokenSecrets.get(token)
                    + "&" + OAuth.OAUTH_CALLBACK_CONFIRMED + "=true";
        }
        case "/oauth/authorize": {
            // the user agrees at once: the browser goes straight back to the app with a verifier
            String token = request.params.get(OAuth.OAUTH_TOKEN);
            if (!requestCallbacks.containsKey(token)) {
                throw new Refusal(401, "unknown request token");
            }
            String verifier = "v" + counter.incrementAndGet();
            verifiers.put(token, verifier);
            exchange.getResponseHeaders().set("Location", requestCallbacks.get(token) + "?" + OAuth.OAUTH_TOKEN + "="
                    + token + "&" + OAuth.OAUTH_VERIFIER + "=" + verifier);
            return "";
        }
        case "/oauth/access_token": {
            requireSigner(request);
            HttpParameters oauth = signature(request);
            String requestToken = oauth.getFirst(OAuth.OAUTH_TOKEN, true);
            String verifier = verifiers.remove(requestToken);
            if (verifier == null || !verifier.equals(oauth.getFirst(OAuth.OAUTH_VERIFIER, true))) {
                throw new Refusal(401, "not authorized");
            }
            requestCallbacks.remove(requestToken);
            String token = "at" + counter.incrementAndGet();
            tokenSecrets.put(token, "as" + counter.incrementAndGet());
            accessUsers.put(token, userId);
            return OAuth.OAUTH_TOKEN + "=" + token + "&" + OAuth.OAUTH_TOKEN_SECRET + "=" + tokenSecrets.get(token)
                    + "&user_id=" + userId;
        }
        case "/oauth/logout":
            accessUsers.remove(signature(request).getFirst(OAuth.OAUTH_TOKEN, true), requireUser(request));
            return "logged out";
        case "/oauth/upgrade":
            grades.put(userId, request.params.get("target_grade"));
            exchange.getResponseHeaders().set("Location", request.params.get(OAuth.OAUTH_CALLBACK) + "?result=upgraded");
            return "";
        case "/oauth/user": {
            String user = requireUser(request);
            return "user_id=" + user + "&grade=" + grades.get(user);
        }
        default:
            throw new Refusal(404, request.path);
        }
    }

    /** The payment server: coin shop, product list, commit, completed page and the history page. */
    private String payment(Request request) throws Exception {
        String mode = request.params.get("mode");
        String act = String.valueOf(request.params.get("act"));
        if ("top".equals(mode)) {
            StringBuilder page = new StringBuilder("<html><body><h1>Coin shop</h1>");
            for (int i = 0; i < catalogue.length(); i++) {
                JSONObject product = catalogue.getJSONObject(i);
                page.append("<button onclick=\"gree.send('request_purchase', '{&quot;product_id&quot;:&quot;")
                        .append(product.getString("productId")).append("&quot;}')\">")
                        .append(product.getString("displayName")).append(" (").append(product.getInt("totalPrice"))
                        .append(")</button>");
            }
            return page.append("</body></html>").toString();
        }
        switch (act) {
        case "google_iab_product_list":
            requireUser(request);
            return new JSONObject().put("products", catalogue).toString();
        case "google_iab_commit": {
            requireUser(request);
            if (refuseCommits) {
                throw new Refusal(503, "commit refused");
            }
            JSONArray orders = new JSONObject(request.params.get("signed_data")).getJSONArray("orders");
            boolean duplicated = false;
            synchronized (committedOrders) {
                for (int i = 0; i < orders.length(); i++) {
                    duplicated |= !committedOrders.add(orders.getJSONObject(i).getString("orderId"));
                }
            }
            return new JSONObject().put("result", duplicated ? "duplicated" : "ok").toString();
        }
        case "google_iab_ok":
            return "<html><body><h1>Thank you</h1><p>" + request.params.get("product_id")
                    + "</p><a href=\"greeapp53185://close\">Close</a></body></html>";
        case "page":
            return HISTORY_PAGE;
        default:
            throw new Refusal(404, "mode=" + mode + "&act=" + act);
        }
    }

    /** The receipts the payment server keeps: the orders committed so far. */
    public Set<String> committedOrders() {
        synchronized (committedOrders) {
            return new HashSet<String>(committedOrders);
        }
    }

    /**
     * Reads OAuth parameters from the Authorization header alone. OAuth 1.0a also lets a client
     * send them as query or form fields. Here such fields land in request.params and leave no
     * consumer key, so the request is refused with 401.
     */
    private static HttpParameters signature(Request request) {
        String header = request.headers.get("authorization");
        return header == null ? new HttpParameters() : OAuth.oauthHeaderToParamsMap(header);
    }

    /** Checks the request's HMAC-SHA1 signature against the consumer's and its token's secrets. */
    private void requireSigner(Request request) throws Exception {
        // Only the consumer key, token and signature are checked here. oauth_nonce and
        // oauth_timestamp merely enter the signed parameters, so a repeated request passes. An
        // OAuth 1.0a server refuses a nonce, timestamp and token combination it has already seen.
        HttpParameters oauth = signature(request);
        String consumerSecret = consumers.get(oauth.getFirst(OAuth.OAUTH_CONSUMER_KEY, true));
        String token = oauth.getFirst(OAuth.OAUTH_TOKEN, true);
        if (consumerSecret == null || (token != null && !tokenSecrets.containsKey(token))) {
            throw new Refusal(401, "unknown consumer or token");
        }
        HttpParameters all = new HttpParameters();
        all.putAll(oauth, false);
        HttpParameters form = new HttpParameters();
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            form.put(param.getKey(), param.getValue());
        }
        all.putAll(form, true);
        HmacSha1MessageSigner signer = new HmacSha1MessageSigner();
        signer.setConsumerSecret(consumerSecret);
        signer.setTokenSecret(token == null ? "" : tokenSecrets.get(token));
        // The signed URL is always http, with the Host header's name and no port, since the
        // Request constructor strips the port. OAuth 1.0a signs the scheme the request used and
        // keeps any port other than the default.
        String url = "http://" + request.host + request.path;
        String expected = signer.sign(new HttpRequestAdapter("POST".equals(request.method) ? new HttpPost(url)
                : new HttpGet(url)), all);
        if (!expected.equals(oauth.getFirst(OAuth.OAUTH_SIGNATURE, true))) {
            throw new Refusal(401, "bad signature");
        }
    }

    /** A correctly signed request with a user's access token: that user. */
    private String requireUser(Request request) throws Exception {
        requireSigner(request);
        String user = accessUsers.get(signature(request).getFirst(OAuth.OAUTH_TOKEN, true));
        if (user == null) {
            throw new Refusal(401, "no user's access token");
        }
        return user;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static JSONObject product(String id, String name, int price) {
        return new JSONObject(Map.of("productId", id, "displayName", name, "totalPrice", price));
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** The history page: the dialog fills it through these script functions. */
    static final String HISTORY_PAGE = """
            <html><head><script>
            function localize(texts) {
              for (var id in texts) { var e = document.getElementById(id); if (e) e.textContent = texts[id]; }
            }
            function hideCollation() { document.getElementById('collation').style.display = 'none'; }
            function appendItem(item) {
              var row = document.createElement('div');
              row.className = 'list-item';
              row.textContent = item.title + ' ' + item.status + ' ' + item.date + ' ';
              var button = document.createElement('button');
              button.textContent = item['button-title'];
              button.onclick = function() { gree.send('contact_for_deposit', JSON.stringify({id: item.id})); };
              row.appendChild(button);
              document.getElementById('container').appendChild(row);
            }
            function updateSeeMore(offset, limit, enabled) {
              var more = document.getElementById('see-more');
              more.style.display = enabled ? 'block' : 'none';
              more.onclick = function() { gree.send('see_more', JSON.stringify({offset: offset, limit: limit})); };
            }
            </script></head><body>
            <div id="collation"><p id="collation-message"></p><button id="collation-button"></button></div>
            <h2 id="sub-title"></h2><p id="sub-message"></p>
            <div id="container"></div>
            <div id="see-more"><span id="see-more-message"></span> <span id="see-more-loading-message"></span></div>
            </body></html>
            """;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        final StandInServer standIn = start(port);
        System.out.println("stand-in server on 127.0.0.1:" + port);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            for (Request request : standIn.received()) {
                System.out.println(request);
            }
        }));
        Thread.currentThread().join();
    }
}
