// Stand-in for the app's backend (a game server, not available): answers the API actions from data.json, keeping users, schools, challenges and answers in memory.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;
import org.json.*;

/** The quiz backend on 127.0.0.1: POST /api {action, data}, GET /api?action=levels@getLevels, GET /img/*. */
public class BackendServer {
    public static int versionCode = 9;
    private static BackendServer instance;
    HttpServer server;
    final JSONObject db;
    final JSONArray schools;
    final Map<String, JSONObject> users = new LinkedHashMap<>(), questions = new LinkedHashMap<>(), subjects = new HashMap<>();
    final Map<String, Game> games = new LinkedHashMap<>();

    /** A challenge: its 10 questions and each side's answers (question uid -> correct). */
    static class Game {
        String uid, from, to, subject, level, date;
        int id;
        List<String> qs;
        Map<String, Map<String, Boolean>> answers = new HashMap<>();

        Map<String, Boolean> of(String user) { return answers.computeIfAbsent(user, k -> new LinkedHashMap<>()); }
        String other(String user) { return user.equals(from) ? to : from; }
        boolean ended() { return of(from).size() >= qs.size() && of(to).size() >= qs.size(); }
        int score(String user) {
            int n = 0;
            for (boolean b : of(user).values()) if (b) n++;
            return n;
        }
    }

    BackendServer() throws IOException, JSONException {
        db = new JSONObject(new String(read(BackendServer.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8));
        schools = db.getJSONArray("schools");
        for (JSONObject u : list(db.getJSONArray("users"))) users.put(u.getString("user_uid"), u);
        for (JSONObject q : list(db.getJSONArray("questions"))) questions.put(q.getString("question_uid"), q);
        int n = 0;
        for (JSONObject s : list(db.getJSONArray("subjects"))) {
            subjects.put(s.getString("subject_uid"), s.put("subject_id", ++n).put("question_set", 10)
                    .put("subject_image", "http://127.0.0.1:18089/img/" + s.getString("subject_uid").toLowerCase() + ".png")
                    .put("level_uid", find("levels", "level_code", s.getString("level_code")).getString("level_uid"))
                    .put("is_core_subject", s.getString("group").equals("core_subject")));
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + port + "/api");
    }

    public static synchronized BackendServer start(int port) {
        if (instance != null) return instance;
        String key = "backend.BackendServer." + port;
        try {
            BackendServer b = new BackendServer();
            try {
                b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
                b.server.createContext("/", b::handle);
                b.server.start();
                System.getProperties().put(key, b.server);
            } catch (BindException e) {
                // Bound by an instance from another classloader in this process: share its server.
                b.server = (HttpServer) System.getProperties().get(key);
                if (b.server == null) throw e;
            }
            return instance = b;
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        System.getProperties().remove("backend.BackendServer." + server.getAddress().getPort());
        server.stop(0);
        synchronized (BackendServer.class) {
            if (instance == this) instance = null;
        }
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "image/png";
        if (ex.getRequestURI().getPath().startsWith("/img/")) {
            out = image(ex.getRequestURI().getPath());
        } else {
            String text;
            try {
                Map<String, String> q = new HashMap<>();
                String query = ex.getRequestURI().getRawQuery();
                for (String p : query == null ? new String[0] : query.split("&")) {
                    String[] kv = p.split("=", 2);
                    q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
                JSONObject req = body.startsWith("{") ? new JSONObject(body) : new JSONObject(q);
                JSONObject data = req.optJSONObject("data");
                text = reply(req.optString("action", q.getOrDefault("action", "")), data == null ? req : data).toString();
            } catch (Exception e) {
                text = "{\"status\":false,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}";
            }
            out = text.getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    JSONObject reply(String action, JSONObject d) throws JSONException {
        String uid = d.optString("user_uid");
        Game g = games.get(d.optString("challenge_uid"));
        JSONArray a = new JSONArray();
        switch (action) {
            case "countriesprocessor@getCountries":
                return ok().put("data", db.getJSONArray("countries"));
            case "levels@getLevels": {
                String level = d.optString("level_uid");
                if (level.isEmpty()) return ok().put("data", db.getJSONArray("levels"));
                for (JSONObject dep : list(db.getJSONArray("departments"))) if (level.equals(dep.getString("level_uid"))) a.put(dep);
                return ok().put("departments", a);
            }
            case "user@getSignInUser": {
                JSONObject u = users.get(uid);
                if (u == null) return fail(null);
                return ok().put("user", pick(u, "user_name", "user_email", "form_level_or_grade", "phone", "level", "gender", "image_url"));
            }
            case "user@register": {
                if (uid.isEmpty() || d.optString("user_name").isEmpty()) return fail("user_uid and user_name are required");
                JSONObject u = users.computeIfAbsent(uid, k -> new JSONObject());
                for (Iterator<String> it = d.keys(); it.hasNext(); ) {
                    String k = it.next();
                    u.put(k, d.get(k));
                }
                JSONObject r = pick(u, "user_uid", "image_url", "user_name", "level_code", "gender", "school_nick_name",
                        "school_name", "form_level_or_grade", "source");
                if (d.has("department_uid")) r.put("department_uid", d.optString("department_uid"));
                r.put("country_info", pick(country(u), "COUNTRY_FLAG", "COUNTRY_UID", "COUNTRY_NAME"));
                return ok().put("data", r.put("others", db.getJSONObject("others")));
            }
            case "schools@getSchoolsByCountry": {
                String s = d.optString("search_string").toLowerCase();
                for (JSONObject sc : list(schools))
                    if (match(d, "school_country_uid", sc) && (sc.optString("level_code").isEmpty() || match(d, "level_code", sc)) && (sc.getString("school_full_name").toLowerCase().contains(s)
                            || sc.getString("school_nick_name").toLowerCase().contains(s))) a.put(sc);
                return ok().put("data", a);
            }
            case "schools@registerSchool": {
                JSONObject sc = pick(d, "school_full_name", "school_nick_name", "level_code", "school_country_uid")
                        .put("school_uid", String.format("SCH%02d", schools.length() + 1));
                schools.put(sc);
                return ok().put("data", a.put(sc));
            }
            case "user@getSuggestionOponents": {
                JSONObject me = users.containsKey(uid) ? users.get(uid) : new JSONObject();
                for (JSONObject u : users.values())
                    if (a.length() < d.optInt("limit", 10) && !uid.equals(u.getString("user_uid")) && match(me, "level_code", u)) a.put(opponent(u));
                return ok().put("data", a);
            }
            case "user@searchOpponent": {
                JSONObject want = new JSONObject().put("user_country", d.optString("country_uid")).put("school_nick_name", d.optString("school_nick_name"));
                String name = d.optString("student_name").toLowerCase();
                for (JSONObject u : users.values())
                    if (!uid.equals(u.getString("user_uid")) && match(want, "user_country", u) && match(want, "school_nick_name", u)
                            && u.optString("user_name").toLowerCase().contains(name)) a.put(opponent(u));
                return ok().put("data", a);
            }
            case "user@getUsersStatistics":
                return ok().put("data", new JSONObject().put("me", stats(uid)).put("opponent", stats(d.optString("opponent_uid"))));
            case "challenge@startChallenge": {
                String op = d.optString("opponent_uid"), subject = d.optString("subject_uid");
                if (!users.containsKey(uid) || !users.containsKey(op)) return fail("unknown user or opponent");
                List<String> pool = new ArrayList<>();
                for (JSONObject q : questions.values()) if (subject.equals(q.optString("subject_uid"))) pool.add(q.getString("question_uid"));
                if (pool.size() < 10) pool = new ArrayList<>(questions.keySet());
                Collections.shuffle(pool);
                g = new Game();
                g.id = games.size() + 1;
                g.uid = "CH" + g.id;
                g.from = uid;
                g.to = op;
                g.subject = subject;
                g.level = d.optString("level_uid", users.get(uid).optString("level"));
                g.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                g.qs = new ArrayList<>(pool.subList(0, Math.min(10, pool.size())));
                games.put(g.uid, g);
                return ok().put("data", new JSONObject().put("challenge_uid", g.uid));
            }
            case "questions@getQuestion":
            case "questions@postWrongAnswer": {
                if (g == null) return fail("unknown challenge");
                Map<String, Boolean> mine = g.of(uid);
                JSONObject ans = d.optJSONObject("answer");
                if (ans != null && g.qs.contains(ans.optString("question_uid"))) mine.putIfAbsent(ans.optString("question_uid"), ans.optBoolean("result"));
                if (action.endsWith("postWrongAnswer")) return ok();
                JSONObject scores = new JSONObject().put("my_score", g.score(uid)).put("opponent_score", g.score(g.other(uid)));
                for (String q : g.qs)
                    if (!mine.containsKey(q)) return ok().put("data", a.put(question(questions.get(q)))).put("sample_scores", scores);
                return ok().put("data", a).put("results", scores);
            }
            case "questions@getSampleQuestion": {
                Set<String> played = new HashSet<>();
                JSONArray p = d.optJSONArray("already_played_uids");
                for (int i = 0; p != null && i < p.length(); i++) played.add(p.optString(i));
                for (JSONObject q : questions.values())
                    if (!played.contains(q.getString("question_uid"))) return ok().put("data", a.put(question(q)));
                return ok().put("data", a);
            }
            case "challenge@getResult": {
                if (g == null) return fail(null);
                return ok().put("ended", g.ended()).put("is_my_challenge", uid.equals(g.from))
                        .put("challenger", pick(user(g.from), "user_uid", "user_name", "image_url", "gender"))
                        .put("opponent", pick(user(g.to), "user_uid", "user_name", "image_url", "gender"))
                        .put("data", new JSONObject().put("my_answers", answers(g, uid)).put("opponent_answers", answers(g, g.other(uid))));
            }
            case "challenge@getChallenges":
                for (Game c : newestFirst()) {
                    if (!uid.equals(c.from) && !uid.equals(c.to)) continue;
                    JSONObject s = subject(c.subject);
                    a.put(new JSONObject().put("challenge_uid", c.uid).put("challenger_uid", c.from).put("challenger_name", user(c.from).optString("user_name"))
                            .put("opponent_uid", c.to).put("opponent_name", user(c.to).optString("user_name")).put("subject_uid", c.subject)
                            .put("subject_name", s.optString("subject_name")).put("subject_image", s.optString("subject_image"))
                            .put("question_set", c.qs.size()).put("level_uid", c.level).put("challenger_answered", c.of(c.from).size())
                            .put("opponent_answered", c.of(c.to).size()).put("challenge_date", c.date).put("is_challenger", uid.equals(c.from)));
                }
                return ok().put("data", a);
            case "challenge@getCorrectAnswers":
                if (g == null) return fail("unknown challenge");
                for (String id : g.qs) {
                    JSONObject q = questions.get(id);
                    a.put(new JSONObject().put("question_uid", id).put("question", q.getString("question"))
                            .put("answer", q.getJSONArray("options").getString(q.getInt("answer"))));
                }
                return ok().put("data", a);
            case "subjects@getSubjects":
                for (JSONObject s : list(db.getJSONArray("subjects")))
                    if (match(d, "group", s) && match(d, "level_code", s))
                        a.put(pick(s, "subject_uid", "subject_name", "subject_image", "level_uid", "is_core_subject", "question_set"));
                return ok().put("data", a);
            case "notifications@getNotifications":
                return ok().put("data", notifications(uid));
            case "notifications@getNumberOfNewNotifications":
                return ok().put("number_of_notifications", notifications(uid).length()).put("statistics", stats(uid))
                        .put("version_code", versionCode).put("whats_new", "Faster challenges and new questions.");
            default:
                return fail("unknown action");
        }
    }

    JSONArray notifications(String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (Game g : newestFirst()) {
            if (!uid.equals(g.to) || g.of(uid).size() >= g.qs.size()) continue;
            JSONObject c = user(g.from);
            a.put(new JSONObject().put("challenge_id", String.valueOf(g.id)).put("challenge_uid", g.uid).put("level_uid", g.level)
                    .put("subject_uid", g.subject).put("challenger_uid", g.from).put("challenge_date", g.date)
                    .put("challenger", new JSONArray().put(pick(c, "user_name", "user_email", "user_uid", "user_country", "image_url",
                            "level", "gender", "school_name", "school_nick_name")))
                    .put("subject", new JSONArray().put(pick(subject(g.subject), "subject_name", "level_uid", "subject_image", "subject_id", "subject_uid")))
                    .put("user_country", new JSONArray().put(pick(country(c), "COUNTRY_NAME", "COUNTRY_FLAG"))));
        }
        return a;
    }

    JSONObject stats(String uid) throws JSONException {
        int total = 0, won = 0, lost = 0;
        for (Game g : games.values()) {
            if (!g.ended() || (!uid.equals(g.from) && !uid.equals(g.to))) continue;
            int diff = g.score(uid) - g.score(g.other(uid));
            total++;
            if (diff > 0) won++;
            if (diff < 0) lost++;
        }
        return new JSONObject().put("total_plays", total).put("num_won", won).put("num_loss", lost).put("num_drew", total - won - lost);
    }

    JSONObject opponent(JSONObject u) throws JSONException {
        JSONObject c = country(u), dep = find("departments", "department_uid", u.optString("department_uid"));
        JSONObject level = find("levels", "level_code", u.optString("level_code"));
        return pick(u, "user_uid", "user_name", "image_url", "school_nick_name").put("level", level.optString("level_name"))
                .put("country", c.optString("COUNTRY_NAME")).put("country_flag", c.optString("COUNTRY_FLAG"))
                .put("online_status", u.optString("online_status", "online")).put("course", dep.optString("department_name"));
    }

    static JSONObject question(JSONObject q) throws JSONException {
        JSONArray opts = q.getJSONArray("options"), o = new JSONArray();
        for (int i = 0; i < opts.length(); i++) o.put(new JSONObject().put("text", opts.getString(i)).put("correct", i == q.getInt("answer")));
        return new JSONObject().put("question", q.getString("question")).put("question_uid", q.getString("question_uid"))
                .put("question_type", 1).put("timeMillis", 15000).put("options", o);
    }

    static JSONArray answers(Game g, String uid) throws JSONException {
        JSONArray a = new JSONArray();
        for (Map.Entry<String, Boolean> e : g.of(uid).entrySet()) a.put(new JSONObject().put("question_uid", e.getKey()).put("result", e.getValue()));
        return a;
    }

    List<Game> newestFirst() {
        List<Game> l = new ArrayList<>(games.values());
        Collections.reverse(l);
        return l;
    }

    JSONObject user(String uid) { return users.containsKey(uid) ? users.get(uid) : new JSONObject(); }

    JSONObject subject(String uid) { return subjects.containsKey(uid) ? subjects.get(uid) : new JSONObject(); }

    JSONObject country(JSONObject u) throws JSONException { return find("countries", "COUNTRY_UID", u.optString("user_country")); }

    JSONObject find(String table, String key, String value) throws JSONException {
        for (JSONObject o : list(db.getJSONArray(table))) if (o.getString(key).equals(value)) return o;
        return new JSONObject();
    }

    /** A 48x48 PNG of one solid colour, chosen by the path, so different images look different. */
    static byte[] image(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) * 0.618034f, 0.6f, 0.85f));
        img.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }

    /** True when the request leaves key empty or the row has the same value. */
    static boolean match(JSONObject want, String key, JSONObject row) {
        return want.optString(key).isEmpty() || want.optString(key).equalsIgnoreCase(row.optString(key));
    }

    static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src.has(k) ? src.get(k) : "");
        return o;
    }

    static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
        return l;
    }

    static JSONObject ok() throws JSONException { return new JSONObject().put("status", true); }

    static JSONObject fail(String message) throws JSONException { return new JSONObject().put("status", false).put("message", message); }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
