// Stand-in for the app's server: HTTP plumbing, the route table and the methods tests use to seed and inspect it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final int PORT = 18080;

    interface Route {
        Object handle(Req q);
    }

    private static StubServer instance;
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String base = "http://127.0.0.1:" + PORT;
    private volatile State state = new State(base);
    private final HttpServer http;
    /** A route whose calls answer HTTP 500, as when the network fails; null for none. */
    public volatile String failing;

    private StubServer() throws IOException {
        Account.register(this);
        Devices.register(this);
        Messages.register(this);
        Learning.register(this);
        Content.register(this);
        Resources.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once; later calls return the same instance. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Frees the port for a test that serves it itself; a later start() begins afresh. */
    public static synchronized void stop() {
        if (instance != null) {
            instance.http.stop(0);
            instance = null;
        }
    }

    /** Fresh state (data file reloaded); starts the server if needed. */
    public static synchronized StubServer reset() {
        start().state = new State(instance.base);
        instance.failing = null;
        return instance;
    }

    void add(String name, Route r) {
        routes.put(name, r);
    }

    /** A route that does not check the api token. */
    void open(String name, Route r) {
        routes.put(name, r);
        open.add(name);
    }

    private void serve(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring(1);
        try {
            if ("GET".equals(ex.getRequestMethod()) && name.startsWith("files/")) {
                byte[] bytes = state.files.get(name.substring(6));
                String type = name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".png") ? "image/png"
                        : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
                reply(ex, bytes == null ? 404 : 200, type, bytes == null ? new byte[0] : bytes);
                return;
            }
            if ("GET".equals(ex.getRequestMethod()) && name.startsWith("static/") && (name.endsWith(".png") || name.endsWith(".jpeg"))) {
                // A placeholder picture for each image address the data hands out: one solid colour per name.
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Arrays.fill(((DataBufferInt) img.getRaster().getDataBuffer()).getData(), name.hashCode() & 0xFFFFFF);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                reply(ex, 200, "image/png", png.toByteArray());
                return;
            }
            Route route = routes.get(name);
            if (name.equals(failing)) {
                reply(ex, 500, "text/plain", new byte[0]);
                return;
            }
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                reply(ex, 404, "text/plain", ("no route " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text);
            String token = ex.getRequestHeaders().getFirst("api_token");
            if (token == null || token.isEmpty()) token = ex.getRequestHeaders().getFirst("accesstoken");
            State st = state;
            Object out;
            synchronized (st) {
                Req q = new Req(st, body.isJsonObject() ? body.getAsJsonObject() : new JsonObject(), token,
                        ex.getRequestHeaders().getFirst("userid"));
                if (!open.contains(name) && token != null && !token.isEmpty() && st.userByToken(token) == null) {
                    out = Req.obj("code", "11001", "message", "登录已过期，请重新登录");
                } else {
                    out = route.handle(q);
                }
            }
            reply(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- test-facing API: seeding and inspection ----

    public String baseUrl() {
        return base + "/";
    }

    /** A registered account; returns its userid. */
    public String addUser(String mobile, String password) {
        synchronized (state) {
            return state.addUser(mobile, password).id;
        }
    }

    public State.User user(String userid) {
        return state.users.get(userid);
    }

    public State.User userByMobile(String mobile) {
        synchronized (state) {
            return state.userByMobile(mobile);
        }
    }

    /** A known pen (not bound to anyone). */
    public State.Pen addPen(String pcode) {
        synchronized (state) {
            return state.addPen(pcode);
        }
    }

    public State.Pen pen(String pcode) {
        return state.pens.get(pcode);
    }

    /** Binds the user to the pen (the pen becomes the user's current one if the user has none). */
    public void bind(String userid, String pcode, boolean admin) {
        synchronized (state) {
            state.bind(state.users.get(userid), state.addPen(pcode), "", admin);
        }
    }

    public String smsCodeOf(String mobile) {
        return state.smsCodes.get(mobile);
    }

    /** A system message in the user's inbox; returns its msgid. */
    public String addMessage(String userid, String pcode, String type, String msg) {
        synchronized (state) {
            return state.message(userid, pcode, type, msg).id;
        }
    }

    public List<State.SysMsg> messagesOf(String userid) {
        return where(state.messages, m -> m.userid.equals(userid));
    }

    public List<State.ChatMsg> chatOf(String pcode) {
        return where(state.chats, c -> c.pcode.equals(pcode));
    }

    public List<State.Push> pushesFor(String userid) {
        return where(state.pushes, p -> p.userid.equals(userid));
    }

    public List<State.Command> commandsFor(String pcode) {
        return where(state.commands, c -> c.pcode.equals(pcode));
    }

    public List<State.Task> tasksOf(String pcode) {
        return where(state.tasks, task -> task.pcode.equals(pcode));
    }

    private <T> List<T> where(List<T> all, Predicate<T> keep) {
        synchronized (state) {
            List<T> out = new ArrayList<>();
            for (T x : all) if (keep.test(x)) out.add(x);
            return out;
        }
    }

    /** Bytes stored for a URL this server handed out (avatar, voice, recording), or null. */
    public byte[] file(String url) {
        synchronized (state) {
            return state.file(url);
        }
    }

    // ---- the pen's side ----

    /**
     * The pen's report after sound-wave provisioning; the password carries "uid" + userid at its end.
     * Binds the pen to that user (admin if unbound) and pushes the result. Returns the pushed DataType.
     */
    public String penProvisioned(String pcode, String ssid, String password) {
        synchronized (state) {
            return Devices.provisioned(state, pcode, ssid, password);
        }
    }

    /** The pen sends a voice message to its family chat. */
    public State.ChatMsg penSendsVoice(String pcode, byte[] mp3, int seconds) {
        synchronized (state) {
            return Messages.penVoice(state, pcode, mp3, seconds);
        }
    }

    /** The pen uploads a recording of its surroundings (the answer to monitorCommand). */
    public State.Recording penUploadsRecording(String pcode, byte[] mp3, int seconds) {
        synchronized (state) {
            return Devices.recording(state, pcode, mp3, seconds);
        }
    }

    /** The pen reports a reading record (date yyyy-MM-dd) for the learning footprint. */
    public void penReads(String pcode, String date, String booktitle, String timetotal) {
        synchronized (state) {
            State.Reading r = new State.Reading();
            r.pcode = pcode;
            r.date = date;
            r.booktitle = booktitle;
            r.timetotal = timetotal;
            state.readings.add(r);
        }
    }

    /** The pen reads a page that has a video: push 12 with VCode to each member. */
    public void penVideo(String pcode, String interactCode) {
        synchronized (state) {
            State.Pen p = state.pens.get(pcode);
            for (String id : p.members.keySet()) state.push(state.users.get(id), "12", pcode, "", "VCode", interactCode);
        }
    }
}
