// Stand-in for the app's server: its in-memory state (accounts, pens, messages, chat, schedules, commands, pushes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class State {

    public static final class User {
        public String id, mobile, password, nickname = "", avatar = "", sex = "0", area = "", relation = "";
        public String childName = "", childImg = "", childBirthday = "", childGrade = "";
        public int childSex;
        public boolean firstLogin = true;
        public String apiToken, accessToken, appdevno = "", pcode = "";
        public final Map<String, Long> chatClearedUpTo = new HashMap<>();
    }

    public static final class Pen {
        public String pcode, nickname = "点读笔", avatar = "", mac = "", firmware = "", ssid = "", admin;
        public String sdtotal = "8G", sdfree = "6G", ptem = "30", pvolume = "8";
        public int id, battery = 80, online = 1;
        public final Map<String, String> members = new LinkedHashMap<>();
    }

    public static final class SysMsg {
        public String id, userid, pcode, type, msg, createtime, fromuserid = "", typecode = "", opestatus = "";
        public boolean read;
    }

    public static final class ChatMsg {
        public long id;
        public String pcode, from, url, createtime;
        public int duration;
        public final Set<String> readBy = new HashSet<>();
    }

    public static final class Task {
        public int id, weekday, mornswitch, morntime, nightswitch, nighttime;
        public String pcode, mornstart = "", mornresid = "", mornurls = "", nightstart = "", nightresid = "", nighturls = "";
    }

    public static final class Recording {
        public String id, pcode, url, createtime;
        public int duration;
    }

    public static final class Reading {
        public String pcode, date, booktitle, timetotal;
    }

    public static final class Command {
        public String pcode, type, byUserid;
        public final Map<String, String> args = new LinkedHashMap<>();
    }

    public static final class Push {
        public String userid, alias, dataType, deviceId, alert, extras;
    }

    final String base;
    final JsonObject data;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Pen> pens = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<SysMsg> messages = new ArrayList<>();
    final List<ChatMsg> chats = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Recording> recordings = new ArrayList<>();
    final List<Reading> readings = new ArrayList<>();
    final List<Command> commands = new ArrayList<>();
    final List<Push> pushes = new ArrayList<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    JsonObject latestFirmware;
    /** Ids go on across resets, so a request left over from before a reset names nobody. */
    private static int nextId = 10001;
    long lastSecond;

    State(String base) {
        this.base = base;
        try (InputStream in = State.class.getResourceAsStream("/stubserver/data.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
            data = JsonParser.parseString(text).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("stubserver/data.json", e);
        }
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("pages").entrySet()) {
            files.put(e.getKey(), e.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        JsonArray fw = data.getAsJsonArray("firmware");
        latestFirmware = fw.get(fw.size() - 1).getAsJsonObject();
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Server time (GMT+8), strictly increasing by whole seconds so records keep their order. */
    String now() {
        lastSecond = Math.max(System.currentTimeMillis() / 1000, lastSecond + 1);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(lastSecond * 1000));
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.apiToken) || token.equals(u.accessToken)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User addUser(String mobile, String password) {
        User u = new User();
        u.id = newId();
        u.mobile = mobile;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    Pen addPen(String pcode) {
        Pen p = pens.get(pcode);
        if (p != null) return p;
        p = new Pen();
        p.pcode = pcode;
        p.id = pens.size() + 1;
        p.firmware = data.getAsJsonArray("firmware").get(0).getAsJsonObject().get("version").getAsString();
        pens.put(pcode, p);
        return p;
    }

    void bind(User u, Pen p, String relation, boolean admin) {
        p.members.put(u.id, relation == null ? "" : relation);
        if (admin || p.admin == null) p.admin = u.id;
        if (u.pcode.isEmpty() || !isMember(u, u.pcode)) u.pcode = p.pcode;
    }

    void unbind(User u, Pen p) {
        p.members.remove(u.id);
        if (u.id.equals(p.admin)) p.admin = p.members.isEmpty() ? null : p.members.keySet().iterator().next();
        fixCurrent(u);
    }

    /** Keeps the user's current pen one the user is bound to (the first bound one, or none). */
    void fixCurrent(User u) {
        if (isMember(u, u.pcode)) return;
        u.pcode = "";
        for (Pen p : pens.values()) if (u.pcode.isEmpty() && p.members.containsKey(u.id)) u.pcode = p.pcode;
    }

    boolean isMember(User u, String pcode) {
        Pen p = pens.get(pcode);
        return p != null && p.members.containsKey(u.id);
    }

    /** The user's current pen, or null. */
    Pen currentPen(User u) {
        return u != null && isMember(u, u.pcode) ? pens.get(u.pcode) : null;
    }

    SysMsg message(String userid, String pcode, String type, String msg) {
        SysMsg m = new SysMsg();
        m.id = newId();
        m.userid = userid;
        m.pcode = pcode;
        m.type = type;
        m.msg = msg;
        m.createtime = now();
        messages.add(m);
        return m;
    }

    ChatMsg chat(String pcode, String from, String url, int duration) {
        ChatMsg c = new ChatMsg();
        c.id = Long.parseLong(newId());
        c.pcode = pcode;
        c.from = from;
        c.url = url;
        c.duration = duration;
        c.createtime = now();
        c.readBy.add(from);
        chats.add(c);
        return c;
    }

    Command command(String pcode, String type, String byUserid, String... kv) {
        Command c = new Command();
        c.pcode = pcode;
        c.type = type;
        c.byUserid = byUserid;
        for (int i = 0; i + 1 < kv.length; i += 2) c.args.put(kv[i], kv[i + 1]);
        commands.add(c);
        return c;
    }

    String alias(User u) {
        String a = "U" + u.id + "_" + u.appdevno;
        return a.length() >= 37 ? a.substring(0, 37) : a;
    }

    Push push(User u, String dataType, String pcode, String alert, String... kv) {
        JsonObject extras = new JsonObject();
        extras.addProperty("DataType", dataType);
        extras.addProperty("DeviceID", pcode == null ? "" : pcode);
        for (int i = 0; i + 1 < kv.length; i += 2) extras.addProperty(kv[i], kv[i + 1]);
        Push p = new Push();
        p.userid = u.id;
        p.alias = alias(u);
        p.dataType = dataType;
        p.deviceId = pcode == null ? "" : pcode;
        p.alert = alert == null ? "" : alert;
        p.extras = extras.toString();
        pushes.add(p);
        return p;
    }

    String store(String name, byte[] bytes) {
        files.put(name, bytes);
        return base + "/files/" + name;
    }

    byte[] file(String url) {
        int i = url.lastIndexOf('/');
        return files.get(i < 0 ? url : url.substring(i + 1));
    }

    String gradeName(String id) {
        for (JsonElement g : data.getAsJsonArray("grades")) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) return g.getAsJsonObject().get("name").getAsString();
        }
        return "";
    }

    String randomCode() {
        return String.format("%06d", random.nextInt(1000000));
    }
}
