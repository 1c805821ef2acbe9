/*
 * Stand-in for the account center's passport server (the client and server endpoints RequestHelper
 * posts to): checks the request's signature (Authorization: hex HMAC-SHA256 of the sorted "k=v&k=v"
 * form fields, keyed with the environment's secret), the game and the device lock, then runs the
 * call its "method" field names and answers {"status":1,"data":{...}} or {"status":0,"error":code}
 * (plus "data" when the error carries some). The account calls are registered in the constructor.
 */
package devserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Passport {

    public static final String PATH = "/passport/";
    /** The game the settings name, and the secrets of its environments (the app's strings hold the same). */
    public static final String GAME_ID = "20001";
    private static final Map<String, String> SECRETS = Map.of(
            "sandbox", "local-sandbox-secret", "production", "local-production-secret");

    public static final int ERROR_BAD_SIGNATURE = 2;
    public static final int ERROR_UNKNOWN_METHOD = 3;
    public static final int ERROR_UNKNOWN_GAME = 4;
    public static final int ERROR_IP_LOCKED = 9;

    /** One passport call: gives the answer's data, or throws a PassportError. */
    public interface Method {
        JSONObject call(GameServers.Call call) throws Exception;
    }

    /** A refused call: the error code and, for some codes, data the client gets with it. */
    public static final class PassportError extends Exception {
        final int code;
        final JSONObject data;

        public PassportError(int code, JSONObject data) {
            super("passport error " + code);
            this.code = code;
            this.data = data;
        }
    }

    private static final Map<GameServers, Passport> PARTS = Collections.synchronizedMap(new WeakHashMap<>());

    private final Map<String, Method> methods = new ConcurrentHashMap<>();
    private final Set<String> lockedGuids = ConcurrentHashMap.newKeySet();
    private volatile String environment = "sandbox";

    private Passport() {
        // the account calls register here: methods.put("<method>", this::<handler>);
        methods.put("express_signin", c -> login("guid:" + need(c, "guid")));
        methods.put("signin", this::signin);
        methods.put("login_with_sns", this::loginWithSns);
        methods.put("bind_account", this::bindAccount);
        methods.put("change_password", this::changePassword);
        methods.put("send_sms_code", this::sendSmsCode);
        methods.put("get_mobile_token", this::mobileToken);
        methods.put("logout", c -> {
            if (sessions.remove(need(c, "session_key")) == null) {
                throw new PassportError(ERROR_UNKNOWN_SESSION, null);
            }
            return new JSONObject();
        });
        methods.put("get_bound_info", c -> bound(new JSONObject(), fpidOfSession(c, false)));
    }

    // The account calls. An account is "guid:<guid>", "email:<email>", "mobile:+<code>-<number>" or a
    // social "<platform>:<id>"; each has one fpid, and the fpid's other accounts are its bound ones.
    public static final int ERROR_MISSING_FIELD = 10;
    public static final int ERROR_UNKNOWN_ACCOUNT = 11;
    public static final int ERROR_ACCOUNT_EXISTS = 12;
    public static final int ERROR_WRONG_PASSWORD = 13;
    public static final int ERROR_UNKNOWN_SESSION = 14;
    public static final int ERROR_WRONG_CODE = 15;
    public static final int ERROR_ALREADY_BOUND = 16;

    private final Map<String, String> fpidByAccount = new ConcurrentHashMap<>();
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> mobileTokens = new ConcurrentHashMap<>();
    private final AtomicLong lastFpid = new AtomicLong(100000);
    private final Map<String, Long> createdAt = new ConcurrentHashMap<>();

    /** The fpid an account ("fb:123", "email:a@b.c"...) was given, null when it has none. */
    public String fpidOf(String account) {
        return fpidByAccount.get(account);
    }

    /** The last SMS code sent to the phone (what the player would read on it). */
    public String smsCode(String countryCode, String mobile) {
        return smsCodes.get("+" + countryCode + "-" + mobile);
    }

    private JSONObject signin(GameServers.Call c) throws Exception {
        String email = c.param("email");
        if (email == null) {
            String phone = phone(c);
            if (!phone.equals(mobileTokens.remove(need(c, "token")))) {
                throw new PassportError(ERROR_WRONG_CODE, null);
            }
            return login("mobile:" + phone);
        }
        String password = need(c, "password");
        if ("true".equals(c.param("signup"))) {
            if (fpidByAccount.containsKey("email:" + email)) {
                throw new PassportError(ERROR_ACCOUNT_EXISTS, null);
            }
            passwords.put(email, password);
            return login("email:" + email);
        }
        String fpid = fpidByAccount.get("email:" + email);
        if (fpid == null) {
            throw new PassportError(ERROR_UNKNOWN_ACCOUNT, null);
        }
        if (!password.equals(passwords.get(email))) {
            throw new PassportError(ERROR_WRONG_PASSWORD, null);
        }
        return session(fpid).put("is_new", 0);
    }

    /**
     * Social login; with an fpid the social account is bound to it unless it has its own fpid, which
     * then logs in. social_type "cache" logs back in with a session key the passport gave.
     */
    private JSONObject loginWithSns(GameServers.Call c) throws Exception {
        String token = need(c, "access_token");
        if ("cache".equals(need(c, "social_type"))) {
            String fpid = sessions.get(token);
            if (fpid == null || !fpid.equals(c.param("fpid"))) {
                throw new PassportError(ERROR_UNKNOWN_SESSION, null);
            }
            return bound(new JSONObject().put("session_key", token).put("is_new", 0), fpid);
        }
        String account = need(c, "platform_id");
        String current = c.param("fpid");
        JSONObject data;
        if (current != null) {
            fpidByAccount.putIfAbsent(account, current);
            data = session(fpidByAccount.get(account)).put("is_new", 0);
        } else {
            data = login(account);
        }
        if (!"true".equals(c.param("require_bound_info"))) {
            data.remove("bound_accounts");
        }
        return data;
    }

    private JSONObject bindAccount(GameServers.Call c) throws Exception {
        String fpid = fpidOfSession(c, true);
        String type = need(c, "type");
        String account;
        if ("email".equals(type)) {
            account = "email:" + need(c, "email");
            need(c, "password");
        } else if ("mobile".equals(type)) {
            account = "mobile:" + phone(c);
            if (!account.equals("mobile:" + mobileTokens.remove(need(c, "token")))) {
                throw new PassportError(ERROR_WRONG_CODE, null);
            }
        } else {
            account = need(c, "platform_id");
            need(c, "access_token");
        }
        String owner = fpidByAccount.putIfAbsent(account, fpid);
        if (owner != null && !owner.equals(fpid)) {
            throw new PassportError(ERROR_ALREADY_BOUND, null);
        }
        if ("email".equals(type)) {
            passwords.put(c.param("email"), c.param("password"));
        }
        return bound(new JSONObject(), fpid);
    }

    private JSONObject changePassword(GameServers.Call c) throws Exception {
        String fpid = fpidOfSession(c, true);
        String email = null;
        for (Map.Entry<String, String> e : fpidByAccount.entrySet()) {
            if (e.getValue().equals(fpid) && e.getKey().startsWith("email:")) {
                email = e.getKey().substring("email:".length());
            }
        }
        if (email == null) {
            throw new PassportError(ERROR_UNKNOWN_ACCOUNT, null);
        }
        if (!need(c, "old_password").equals(passwords.get(email))) {
            throw new PassportError(ERROR_WRONG_PASSWORD, null);
        }
        passwords.put(email, need(c, "new_password"));
        return new JSONObject().put("fpid", fpid);
    }

    private JSONObject sendSmsCode(GameServers.Call c) throws Exception {
        smsCodes.put(phone(c), String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)));
        return new JSONObject();
    }

    private JSONObject mobileToken(GameServers.Call c) throws Exception {
        String phone = phone(c);
        if (!need(c, "code").equals(smsCodes.get(phone))) {
            throw new PassportError(ERROR_WRONG_CODE, null);
        }
        smsCodes.remove(phone);
        String token = UUID.randomUUID().toString();
        mobileTokens.put(token, phone);
        return new JSONObject().put("token", token);
    }

    /** The account's fpid (a new one for a new account) and a new session for it. */
    private JSONObject login(String account) throws Exception {
        String fpid = String.valueOf(lastFpid.incrementAndGet());
        String owner = fpidByAccount.putIfAbsent(account, fpid);
        createdAt.putIfAbsent(owner == null ? fpid : owner, System.currentTimeMillis());
        return session(owner == null ? fpid : owner).put("is_new", owner == null ? 1 : 0);
    }

    private JSONObject session(String fpid) throws Exception {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, fpid);
        return bound(new JSONObject().put("session_key", key), fpid);
    }

    private JSONObject bound(JSONObject data, String fpid) throws Exception {
        JSONArray bound = new JSONArray();
        for (String account : new TreeMap<>(fpidByAccount).keySet()) {
            if (fpid.equals(fpidByAccount.get(account)) && !account.startsWith("guid:")) {
                bound.put(account);
            }
        }
        return data.put("fpid", fpid).put("bound_accounts", bound)
                .put("created_ts", String.valueOf(createdAt.getOrDefault(fpid, 0L)));
    }

    /** The fpid of the request's session key (and, when asked, the same as its fpid field). */
    private String fpidOfSession(GameServers.Call c, boolean matchFpid) throws PassportError {
        String fpid = sessions.get(need(c, "session_key"));
        if (fpid == null || (matchFpid && !fpid.equals(c.param("fpid")))) {
            throw new PassportError(ERROR_UNKNOWN_SESSION, null);
        }
        return fpid;
    }

    private static String phone(GameServers.Call c) throws PassportError {
        return "+" + need(c, "country_code") + "-" + need(c, "mobile");
    }

    private static String need(GameServers.Call c, String field) throws PassportError {
        String value = c.param(field);
        if (value == null || value.isEmpty()) {
            throw new PassportError(ERROR_MISSING_FIELD, null);
        }
        return value;
    }

    static void register(GameServers servers) {
        Passport passport = new Passport();
        PARTS.put(servers, passport);
        servers.route(PATH, passport::handle);
    }

    /** The passport part of these servers. */
    public static Passport of(GameServers servers) {
        return PARTS.get(servers);
    }

    /** Adds (or replaces) the call a request's "method" names. */
    public void method(String name, Method method) {
        methods.put(name, method);
    }

    /** Requests from this device (guid) are refused as IP-locked. */
    public void lock(String guid) {
        lockedGuids.add(guid);
    }

    /** Which environment's secret the signatures are checked with ("sandbox" by default). */
    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    private GameServers.Reply handle(GameServers.Call call) throws Exception {
        JSONObject answer = new JSONObject();
        try {
            if (!sign(call.params, SECRETS.get(environment)).equals(call.headers.get("authorization"))) {
                throw new PassportError(ERROR_BAD_SIGNATURE, null);
            }
            if (!GAME_ID.equals(call.param("game_id"))) {
                throw new PassportError(ERROR_UNKNOWN_GAME, null);
            }
            if (call.param("guid") != null && lockedGuids.contains(call.param("guid"))) {
                throw new PassportError(ERROR_IP_LOCKED, null);
            }
            Method method = methods.get(String.valueOf(call.param("method")));
            if (method == null) {
                throw new PassportError(ERROR_UNKNOWN_METHOD, null);
            }
            answer.put("status", 1).put("data", method.call(call));
        } catch (PassportError e) {
            answer.put("status", 0).put("error", e.code);
            if (e.data != null) {
                answer.put("data", e.data);
            }
        }
        return GameServers.Reply.json(answer);
    }

    /** Hex HMAC-SHA256 of the fields sorted by name, joined as "k=v&k=v". */
    static String sign(Map<String, String> params, String secret) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
