/*
 * Stand-in for the game's Facebook link service (part of the servers' stand-in, not the real service):
 * makes a short link for the share parameters it is sent, answers the parameters (payload...) of a
 * link's code, and takes share image uploads, answering the image's address, where it serves them. It also adds the
 * passport's social_to_fpid: the fpids the passport gave out for a list of Facebook ids.
 */
package devserver;

import org.json.JSONObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkService {
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*\\.(png|jpe?g|gif|webp))\"",
            Pattern.CASE_INSENSITIVE);
    private final Map<String, JSONObject> linksByCode = new ConcurrentHashMap<>();
    private final Map<String, byte[]> imagesByPath = new ConcurrentHashMap<>();
    private final AtomicInteger images = new AtomicInteger();
    private final SecureRandom random = new SecureRandom();

    static void register(GameServers s) {
        LinkService links = new LinkService();
        s.route("/link/short_link", links::shortLink);
        s.route("/link/params", links::params);
        s.route("/link/upload_image", call -> links.upload(s, call));
        s.route("/link/img/", links::image);
        Passport passport = Passport.of(s);
        passport.method("social_to_fpid", call -> socialToFpid(passport, call));
    }

    /** data {"social_ids": {"<id>": "<fpid>"}} for the known ids ("fb-business" ids are the "fb" accounts). */
    private static JSONObject socialToFpid(Passport passport, GameServers.Call call) throws Exception {
        String type = call.param("social_type");
        String ids = call.param("social_ids");
        if (isEmpty(type) || isEmpty(ids)) {
            throw new Passport.PassportError(Passport.ERROR_MISSING_FIELD, null);
        }
        String platform = "fb-business".equals(type) ? "fb" : type;
        JSONObject found = new JSONObject();
        for (String id : ids.split(",")) {
            found.putOpt(id, passport.fpidOf(platform + ":" + id));
        }
        return new JSONObject().put("social_ids", found);
    }

    /** {"shortlink": "https://<host>/<code>"}: the code (lowercase letters) keeps the parameters. */
    private GameServers.Reply shortLink(GameServers.Call call) {
        if (isEmpty(call.param("img_url")) || isEmpty(call.param("host"))) {
            return GameServers.Reply.text(400, "img_url and host are needed");
        }
        String code;
        do {
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                letters.append((char) ('a' + random.nextInt(26)));
            }
            code = letters.toString();
        } while (linksByCode.putIfAbsent(code, new JSONObject(call.params)) != null);
        return GameServers.Reply.json(new JSONObject(Map.of("status", 1,
                "shortlink", "https://" + call.param("host") + "/" + code)));
    }

    /** {"code", "param": the link's parameters}; 404 for an unknown code. */
    private GameServers.Reply params(GameServers.Call call) throws Exception {
        JSONObject link = call.param("code") == null ? null : linksByCode.get(call.param("code"));
        if (link == null) {
            return GameServers.Reply.text(404, "no such code");
        }
        return GameServers.Reply.json(new JSONObject().put("status", 1).put("code", call.param("code")).put("param", link));
    }

    /** {"data": the address of the uploaded image, which then serves its bytes}; 400 without an image file part. */
    private GameServers.Reply upload(GameServers s, GameServers.Call call) throws Exception {
        Matcher name = FILE_NAME.matcher(call.body);
        if (!name.find()) {
            return GameServers.Reply.text(400, "no image file");
        }
        // one byte a char, so the offsets are the bytes' offsets
        String raw = new String(call.bytes, StandardCharsets.ISO_8859_1);
        int start = raw.indexOf("\r\n\r\n", raw.indexOf("filename=")) + 4;
        int end = raw.indexOf("\r\n" + raw.substring(0, raw.indexOf("\r\n")), start);
        String path = "/link/img/" + images.incrementAndGet() + "_" + name.group(1);
        imagesByPath.put(path, Arrays.copyOfRange(call.bytes, start, end < 0 ? raw.length() : end));
        return GameServers.Reply.json(new JSONObject().put("status", 1).put("data", s.baseUrl() + path));
    }

    /** The bytes uploaded under the path; 404 for an unknown one. */
    private GameServers.Reply image(GameServers.Call call) {
        byte[] image = imagesByPath.get(call.path);
        String type = URLConnection.guessContentTypeFromName(call.path);
        return image == null ? GameServers.Reply.text(404, "no such image")
                : new GameServers.Reply(200, type == null ? "application/octet-stream" : type, image);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
