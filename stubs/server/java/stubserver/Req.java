// Stand-in for the app's server: one request (JSON body, headers) and the reply builders.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final State s;
    final JsonObject b;
    final String token, headerUserid;

    Req(State s, JsonObject b, String token, String headerUserid) {
        this.s = s;
        this.b = b;
        this.token = token;
        this.headerUserid = headerUserid;
    }

    String str(String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    int num(String k, int def) {
        try {
            return Integer.parseInt(str(k, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    State.User user(String k) {
        String id = str(k);
        return id == null ? null : s.users.get(id.trim());
    }

    /** The user the headers name (token first, then the userid header). */
    State.User actor() {
        State.User u = s.userByToken(token);
        return u != null ? u : headerUserid == null ? null : s.users.get(headerUserid);
    }

    State.Pen pen(String k) {
        String p = str(k);
        return p == null ? null : s.pens.get(p.trim());
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = obj("code", "success", "message", message);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String message) {
        return obj("code", "20001", "message", message);
    }

    /** Family B envelope. */
    static Map<String, Object> value(Object value) {
        return obj("status", "1", "value", value);
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? Collections.<T>emptyList() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int total, int size) {
        return Math.max(1, (total + size - 1) / size);
    }

    /** The paged "data" object of family A lists. */
    static Map<String, Object> paged(List<?> all, int page, int size, Object... extra) {
        Map<String, Object> m = obj("totalcount", all.size(), "pageno", page, "pagesize", size, "totalpage", pages(all.size(), size));
        m.putAll(obj(extra));
        m.put("list", slice(all, page, size));
        return m;
    }
}
