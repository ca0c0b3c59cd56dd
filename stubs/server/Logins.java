/*
 * Stand-in for the application server's logins and for an OAuth 2 / OpenID Connect server, which
 * cannot be had here. Its users are in users.properties beside it. The application server's
 * activities are told by the pyActivity parameter: GetMobileAppConfiguration logs in with
 * UserIdentifier and Password (Base64), or without them answers for the login cookie or a live
 * token; ChangePassword and LogOff act on the login cookie's user. Under /oauth2/ are the token
 * endpoint (password, refresh_token and authorization_code grants), a sign-in page that redirects
 * at once, user info and revocation. Tokens are random and remembered in memory. Push tokens are
 * registered by the form's pyActivity (pyRegisterPushNotificationsTokenAndCategories answers the
 * categories in push-categories.json beside it; pzRegisterPushNotificationToken, the legacy one,
 * answers nothing; under /legacy/ it plays an older server that knows only that one), and any other
 * POST is a user's answer to a push, kept by its path.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class Logins {

    private static final String SESSION_COOKIE = "SESSIONID";

    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final Map<String, String> states = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Push tokens by device, web view and native app, joined with '/'. */
    final Map<String, String> pushTokens = new ConcurrentHashMap<>();
    /** The users' answers to pushes: each POST's form, by its path. */
    final Map<String, Map<String, String>> answers = new ConcurrentHashMap<>();
    /** The logins ended by a logout request, by their cookie. */
    final List<String> loggedOut = new CopyOnWriteArrayList<>();
    private final String clientId;
    private final String clientSecret;

    Logins(Properties settings) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/server/users.properties"))) {
            if (!line.startsWith("#") && line.contains("=")) {
                String[] values = line.substring(line.indexOf('=') + 1).split(",");
                passwords.put(line.substring(0, line.indexOf('=')), values[0]);
                if (values.length > 1) {
                    states.put(line.substring(0, line.indexOf('=')), values[1]);
                }
            }
        }
        clientId = settings.getProperty("oauth2.clientId");
        clientSecret = settings.getProperty("oauth2.clientSecret");
    }

    static boolean handles(HttpExchange exchange) {
        return exchange.getRequestURI().getPath().startsWith("/oauth2/") || query(exchange).containsKey("pyActivity")
                || "POST".equals(exchange.getRequestMethod());
    }

    /**
     * The user whose Basic credentials the request carries, or null.
     */
    String basicUser(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return credentials.length == 2 && credentials[1].equals(passwords.get(credentials[0])) ? credentials[0] : null;
    }

    /**
     * The user a request comes from: by the Basic credentials of one of the users, which start a
     * login whose cookie the answer sets, or by a live login cookie; null otherwise.
     */
    String user(HttpExchange exchange) {
        String user = basicUser(exchange);
        if (user != null) {
            String session = random(16);
            sessions.put(session, user);
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            return user;
        }
        String session = cookie(exchange, SESSION_COOKIE);
        return session == null ? null : sessions.get(session);
    }

    /**
     * Ends the login that the request's cookie names.
     */
    void logOut(HttpExchange exchange) {
        String session = cookie(exchange, SESSION_COOKIE);
        if (session != null) {
            sessions.remove(session);
            loggedOut.add(session);
        }
    }

    void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String path = exchange.getRequestURI().getPath();
        if (query.containsKey("pyActivity")) {
            activity(exchange, query, form);
        } else if (form.containsKey("pyActivity")) {
            registerPushToken(exchange, form);
        } else if (path.equals("/oauth2/token")) {
            token(exchange, form);
        } else if (path.equals("/oauth2/authorize")) {
            authorize(exchange, query);
        } else if (path.equals("/oauth2/userinfo")) {
            String user = accessTokens.get(bearer(exchange));
            // A missing or unknown access token gets a bare 401 with no WWW-Authenticate header in
            // this stub, unlike a bearer-token resource server under RFC 6750, which must send
            // that header with the 401.
            send(exchange, user == null ? 401 : 200, user == null ? null : "{\"sub\":\"" + user + "\",\"name\":\"" + user + "\"}");
        } else if (path.equals("/oauth2/revoke")) {
            accessTokens.remove(String.valueOf(form.get("token")));
            refreshTokens.remove(String.valueOf(form.get("token")));
            send(exchange, 200, null);
        } else if ("POST".equals(exchange.getRequestMethod())) {
            answers.put(path, form);
            send(exchange, 200, null);
        } else {
            send(exchange, 404, null);
        }
    }

    private void registerPushToken(HttpExchange exchange, Map<String, String> form) throws IOException {
        String activity = form.get("pyActivity");
        boolean legacy = exchange.getRequestURI().getPath().startsWith("/legacy/");
        if (!(!legacy && "pyRegisterPushNotificationsTokenAndCategories".equals(activity)) && !"pzRegisterPushNotificationToken".equals(activity)
                || form.get("pushToken") == null) {
            send(exchange, 404, null);
            return;
        }
        pushTokens.put(form.get("deviceID") + "/" + form.get("webViewID") + "/" + form.get("nativeAppID"), form.get("pushToken"));
        send(exchange, 200, activity.startsWith("py") ? "{\"categories\":"
                + new String(Files.readAllBytes(Paths.get("stubs/server/push-categories.json")), StandardCharsets.UTF_8) + "}" : null);
    }

    private void activity(HttpExchange exchange, Map<String, String> query, Map<String, String> form) throws IOException {
        String session = cookie(exchange, SESSION_COOKIE);
        switch (query.get("pyActivity")) {
            case "GetMobileAppConfiguration": {
                String user = form.get("UserIdentifier");
                if (user != null) {
                    String password = new String(Base64.getDecoder().decode(form.get("Password")), StandardCharsets.UTF_8);
                    if (!password.equals(passwords.get(user))) {
                        send(exchange, 401, null);
                        return;
                    }
                    session = random(16);
                    sessions.put(session, user);
                    exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
                } else {
                    user = session == null ? null : sessions.get(session);
                    if (user == null) {
                        String token = cookie(exchange, "PegaExtAuth");
                        user = accessTokens.get(token == null ? String.valueOf(bearer(exchange)) : URLDecoder.decode(token, "UTF-8"));
                    }
                    if (user == null) {
                        send(exchange, 401, null);
                        return;
                    }
                }
                send(exchange, 200, states.containsKey(user) ? "{\"status\":\"" + states.get(user) + "\"}"
                        : "{\"userIdentifier\":\"" + user + "\",\"offline\":" + "true".equals(form.get("wantOffline"))
                        + ",\"portal\":\"" + query.get("portal") + "\"}");
                return;
            }
            case "ChangePassword": {
                String user = session == null ? null : sessions.get(session);
                if (user == null) {
                    send(exchange, 401, null);
                } else if (!passwords.get(user).equals(form.get("hcOldPassword"))) {
                    send(exchange, 200, "{\"status\":\"UNAUTHENTICATED\"}");
                } else if (form.get("hcNewPassword") == null || form.get("hcNewPassword").isEmpty()
                        || !form.get("hcNewPassword").equals(form.get("hcNewPasswordConfirmation"))) {
                    send(exchange, 200, "{\"status\":\"INVALID_INPUT_DATA\"}");
                } else {
                    passwords.put(user, form.get("hcNewPassword"));
                    states.remove(user, "CHANGE_PASSWORD_REQUIRED");
                    send(exchange, 200, "{\"userIdentifier\":\"" + user + "\"}");
                }
                return;
            }
            case "LogOff":
                if (session != null) {
                    sessions.remove(session);
                }
                send(exchange, 200, "{}");
                return;
            default:
                send(exchange, 404, null);
        }
    }

    private void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (!clientId.equals(form.get("client_id")) || form.containsKey("client_secret") && !clientSecret.equals(form.get("client_secret"))) {
            send(exchange, 401, "{\"error\":\"invalid_client\"}");
            return;
        }
        String user = null;
        switch (String.valueOf(form.get("grant_type"))) {
            case "password":
                user = String.valueOf(form.get("password")).equals(passwords.get(form.get("username"))) ? form.get("username") : null;
                break;
            case "refresh_token":
                user = refreshTokens.remove(String.valueOf(form.get("refresh_token")));
                break;
            case "authorization_code": {
                String[] code = codes.remove(String.valueOf(form.get("code")));
                if (code != null && code[0].equals(form.get("client_id")) && code[1].equals(form.get("redirect_uri"))
                        && code[2].equals(s256(String.valueOf(form.get("code_verifier"))))) {
                    user = code[3];
                }
                break;
            }
            default:
                break;
        }
        if (user == null) {
            send(exchange, 400, "{\"error\":\"invalid_grant\"}");
            return;
        }
        String accessToken = random(192);
        String refreshToken = random(192);
        accessTokens.put(accessToken, user);
        refreshTokens.put(refreshToken, user);
        // The answer carries no Cache-Control: no-store header, which RFC 6749 requires on token
        // responses. expires_in is always 3600, but the access token is never timed out here: it
        // stays valid until it is revoked or the process ends, since the tokens live only in
        // memory.
        send(exchange, 200, "{\"access_token\":\"" + accessToken + "\",\"refresh_token\":\"" + refreshToken
                + "\",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
    }

    /**
     * Signs in the first user at once and redirects with a code tied to the client, the redirect
     * URI and the PKCE challenge.
     */
    private void authorize(HttpExchange exchange, Map<String, String> query) throws IOException {
        if (!"code".equals(query.get("response_type")) || !clientId.equals(query.get("client_id"))
                || query.get("redirect_uri") == null || !"S256".equals(query.get("code_challenge_method"))) {
            send(exchange, 400, null);
            return;
        }
        String code = random(16);
        // The code has no lifetime limit in this stub. RFC 6749 expects authorization codes to
        // expire shortly after they are issued. Here the code stays valid until it is redeemed
        // once at the token endpoint, whenever that happens.
        codes.put(code, new String[] {clientId, query.get("redirect_uri"), query.get("code_challenge"), passwords.keySet().iterator().next()});
        // Any redirect_uri is accepted here, where an OAuth 2 server matches it against the
        // client's registered ones. When the request has no state, String.valueOf puts the literal
        // text state=null on the redirect. RFC 6749 returns state only when the client sent one.
        exchange.getResponseHeaders().set("Location", query.get("redirect_uri") + "?code=" + code + "&state="
                + URLEncoder.encode(String.valueOf(query.get("state")), "UTF-8"));
        send(exchange, 302, null);
    }

    private static String s256(String verifier) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(
                    MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String random(int bytes) {
        byte[] value = new byte[bytes];
        new SecureRandom().nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String bearer(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        return authorization != null && authorization.startsWith("Bearer ") ? authorization.substring(7) : null;
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(name)) {
                    return pair[1];
                }
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        return parse(exchange.getRequestURI().getRawQuery());
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                try {
                    values.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
