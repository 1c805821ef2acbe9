/*
 * Stand-in for the CGID server (the player's cross-game id: register, profile, unread messages) and its
 * resource CDN: not the real service. It keeps the accounts registered while it runs and answers from
 * what each request carries, in the CGID protocol's shape {"status":1|"0","data":{...}}.
 */
package devserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class Cgid {

    /** One registered CGID: the game account (fpid) it was first registered from and its profile. */
    private static final class Account {
        String fpid;
        String password;
        String socialId;
        String accessToken;
        JSONObject info;
        int unread;
    }

    private final Map<String, Account> byEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> byCgid = new ConcurrentHashMap<>();

    static void register(GameServers s) {
        Cgid cgid = new Cgid();
        s.route("/cgid/api/", cgid::api);
        s.route("/cgid/res/", Cgid::cdn);
    }

    private GameServers.Reply api(GameServers.Call call) throws Exception {
        switch (call.path.substring("/cgid".length())) {
            case "/api/check/code": {
                String code = call.param("code");
                if (code == null || code.isEmpty()) {
                    return error(1001, "code missing");
                }
                return ok(new JSONObject(call.params).put("valid", true));
            }
            case "/api/register":
                return registerAccount(call);
            case "/api/account/get_cgid_info": {
                Account account = byCgid.get(String.valueOf(call.param("cgid")));
                return account == null ? error(1004, "unknown cgid") : ok(account.info);
            }
            case "/api/account/unread_message": {
                Account account = byCgid.get(String.valueOf(call.param("cgid")));
                return ok(new JSONObject().put("cgid", call.param("cgid"))
                        .put("unread_count", account == null ? 0 : account.unread));
            }
            default:
                // any other CGID call: done, with what it was given
                return ok(new JSONObject(call.params).put("path", call.path));
        }
    }

    /** A new email makes an account for the fpid sent; a known one answers with its own fpid. */
    private GameServers.Reply registerAccount(GameServers.Call call) throws Exception {
        String email = call.param("email");
        String password = call.param("password");
        String fpid = call.param("fpid");
        if (email == null || email.isEmpty() || password == null || password.isEmpty() || fpid == null) {
            return error(1002, "email, password and fpid are required");
        }
        Account account = byEmail.get(email);
        if (account == null) {
            account = new Account();
            account.fpid = fpid;
            account.password = password;
            account.socialId = String.valueOf(100000 + byEmail.size());
            account.accessToken = UUID.randomUUID().toString();
            String cgid = "CG" + account.socialId;
            String name = call.param("cg_name");
            account.info = new JSONObject().put("cgid", cgid)
                    .put("cg_name", name == null ? email.split("@")[0] : name)
                    .put("avatar_id", "1").put("background_id", "1").put("is_vip", false).put("email", email);
            account.unread = 1; // the welcome message
            byEmail.put(email, account);
            byCgid.put(cgid, account);
        } else if (!account.password.equals(password)) {
            return error(1003, "wrong password");
        }
        return ok(new JSONObject().put("fpid", account.fpid).put("cg_social_id", account.socialId)
                .put("access_token", account.accessToken).put("cgid_info", account.info));
    }

    /** The resource CDN: a JSON list of avatars, a JSON manifest, and a plain text notice. */
    private static GameServers.Reply cdn(GameServers.Call call) throws Exception {
        String name = call.path.substring("/cgid/res/".length());
        switch (name) {
            case "avatars.json":
                JSONArray avatars = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    avatars.put(new JSONObject().put("avatar_id", String.valueOf(i)).put("url", "avatar_" + i + ".png"));
                }
                return GameServers.Reply.json(avatars);
            case "manifest.json":
                return GameServers.Reply.json(new JSONObject().put("version", 1).put("files", new JSONArray().put("avatars.json")));
            case "notice.txt":
                return new GameServers.Reply(200, "text/plain; charset=utf-8", "Welcome to CGID".getBytes(StandardCharsets.UTF_8));
            default:
                return GameServers.Reply.text(404, "no such file: " + name);
        }
    }

    private static GameServers.Reply ok(JSONObject data) throws Exception {
        return GameServers.Reply.json(new JSONObject().put("status", 1).put("data", data));
    }

    private static GameServers.Reply error(int code, String msg) throws Exception {
        return GameServers.Reply.json(new JSONObject().put("status", "0")
                .put("data", new JSONObject().put("code", code).put("msg", msg)));
    }
}
