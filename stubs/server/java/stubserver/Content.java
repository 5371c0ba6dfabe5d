// Stand-in for the app's content service (status/value replies): textbooks, units, poems, search, videos.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.Req.obj;
import static stubserver.Req.value;

final class Content {
    private Content() {
    }

    static void register(StubServer srv) {
        srv.open("fetchFirstCatalog", q -> value(obj("catalogs", q.s.data.get("catalogs"))));
        srv.open("fetchChinBookFilter", q -> filter(q, 1));
        srv.open("fetchEngBookFilter", q -> filter(q, 3));
        srv.open("fetchChinBook", q -> books(q, 1));
        srv.open("fetchEngBook", q -> books(q, 3));
        srv.open("fetchChinSyncDetailData", Content::units);
        srv.open("fetchEngSyncDetailData", Content::units);
        srv.open("fetchPoemDetailData", Content::poems);
        srv.open("fetchPoemSound", Content::poemSound);
        srv.open("fetchChinSound", Content::unitSound);
        srv.open("fetchEngSound", Content::unitSound);
        srv.open("syncChinSearch", q -> search(q, 1));
        srv.open("syncEngSearch", q -> search(q, 3));
        srv.open("syncPoemSearch", Content::searchPoems);
        srv.open("fetchChineseVoiceUrl", Content::voiceUrls);
        srv.open("getVideoUrl", Content::video);
    }

    private static List<JsonObject> list(Req q, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : q.s.data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static int i(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static String s(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    private static Map<String, Object> none(String msg) {
        return obj("status", "0", "msg", msg);
    }

    private static int subject(Req q, int def) {
        int id = q.num("subjectid", def);
        return id > 0 ? id : def;
    }

    private static String moduleType(int subject) {
        return subject == 1 ? "0" : "1";
    }

    private static JsonObject named(Req q, String key, int id) {
        for (JsonObject o : list(q, key)) if (i(o, "id") == id) return o;
        return null;
    }

    private static Map<String, Object> idName(JsonObject o) {
        return obj("name", s(o, "name"), "id", i(o, "id"));
    }

    static Object filter(Req q, int def) {
        int subject = subject(q, def);
        Set<Integer> grades = new LinkedHashSet<>(), editions = new LinkedHashSet<>();
        for (JsonObject b : list(q, "textbooks")) {
            if (i(b, "subjectid") != subject) continue;
            grades.add(i(b, "gradeid"));
            editions.add(i(b, "editionid"));
        }
        List<Object> gradeList = new ArrayList<>(), editionList = new ArrayList<>(), map = new ArrayList<>();
        for (JsonObject g : list(q, "grades")) {
            if (!grades.contains(i(g, "id"))) continue;
            gradeList.add(obj("name", s(g, "name"), "id", i(g, "id"), "no", gradeList.size() + 1));
            Set<Integer> ids = new LinkedHashSet<>();
            for (JsonObject b : list(q, "textbooks")) if (i(b, "subjectid") == subject && i(b, "gradeid") == i(g, "id")) ids.add(i(b, "editionid"));
            map.add(obj("gradeid", i(g, "id"), "editionids", ids));
        }
        for (JsonObject e : list(q, "editions")) {
            if (editions.contains(i(e, "id"))) editionList.add(obj("name", s(e, "name"), "id", i(e, "id"), "no", editionList.size() + 1));
        }
        return value(obj("moduleType", moduleType(subject), "subjectid", subject, "gradeList", gradeList, "editionList", editionList,
                "editions", map));
    }

    static Object books(Req q, int def) {
        int subject = subject(q, def), grade = q.num("gradeid", -1), edition = q.num("editionid", -1);
        int page = Math.max(1, q.num("pageno", 1)), size = Math.max(1, q.num("pagesize", 10));
        List<Object> found = new ArrayList<>();
        for (JsonObject b : list(q, "textbooks")) {
            if (i(b, "subjectid") != subject || (grade > 0 && i(b, "gradeid") != grade) || (edition > 0 && i(b, "editionid") != edition)) continue;
            found.add(obj("name", s(b, "name"), "subject", obj("name", s(q.s.data.getAsJsonObject("subjects"), String.valueOf(subject)), "id", subject),
                    "term", idName(named(q, "terms", i(b, "termid"))), "grade", idName(named(q, "grades", i(b, "gradeid"))),
                    "edition", idName(named(q, "editions", i(b, "editionid"))), "coverurl", s(b, "coverurl"),
                    "tutorialid", b.get("tutorialid").getAsLong()));
        }
        return value(obj("moduleType", moduleType(subject), "totalCount", found.size(), "pageCount", Req.pages(found.size(), size),
                "pageno", page, "books", Req.slice(found, page, size)));
    }

    private static JsonObject book(Req q, long tutId) {
        for (JsonObject b : list(q, "textbooks")) if (b.get("tutorialid").getAsLong() == tutId) return b;
        return null;
    }

    static Object units(Req q) {
        JsonObject b = book(q, q.num("tutId", -1));
        if (b == null) return none("没有该书籍");
        int page = Math.max(1, q.num("pageno", 1)), size = Math.max(1, q.num("pagesize", 10));
        List<Object> units = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("units")) {
            JsonObject u = e.getAsJsonObject();
            units.add(obj("indexNo", units.size() + 1, "name", s(u, "name"), "url", s(u, "url"), "id", s(u, "id")));
        }
        return value(obj("moduleType", Integer.parseInt(moduleType(i(b, "subjectid"))), "tutId", b.get("tutorialid").getAsLong(),
                "totalCount", units.size(), "pageCount", Req.pages(units.size(), size), "pageno", page, "unints", Req.slice(units, page, size)));
    }

    static Object poems(Req q) {
        int page = Math.max(1, q.num("pageno", 1)), size = Math.max(1, q.num("pagesize", 10));
        List<Object> poems = new ArrayList<>();
        for (JsonObject p : list(q, "poems")) {
            poems.add(obj("id", i(p, "id"), "title", s(p, "title"), "author", s(p, "author"), "no", poems.size() + 1, "url", s(p, "url")));
        }
        return value(obj("moduleType", "2", "totalCount", poems.size(), "pageCount", Req.pages(poems.size(), size), "pageno", page,
                "poetry", Req.slice(poems, page, size)));
    }

    static Object poemSound(Req q) {
        for (JsonObject p : list(q, "poems")) {
            if (s(p, "id").equals(q.str("poetryId"))) {
                return value(obj("poetryId", s(p, "id"), "audio", obj("indexNo", 1, "url", s(p, "url"), "id", p.get("id").getAsLong())));
            }
        }
        return none("没有该古诗");
    }

    /** Units as [book, unit, indexNo] of one subject (0 = all). */
    private static List<Object[]> allUnits(Req q, int subject) {
        List<Object[]> out = new ArrayList<>();
        for (JsonObject b : list(q, "textbooks")) {
            if (subject != 0 && i(b, "subjectid") != subject) continue;
            int n = 0;
            for (JsonElement e : b.getAsJsonArray("units")) out.add(new Object[]{b, e.getAsJsonObject(), ++n});
        }
        return out;
    }

    static Object unitSound(Req q) {
        for (Object[] u : allUnits(q, 0)) {
            JsonObject b = (JsonObject) u[0], unit = (JsonObject) u[1];
            if (!s(unit, "id").equals(q.str("unintid"))) continue;
            return value(obj("unintid", s(unit, "id"), "tutId", b.get("tutorialid").getAsLong(),
                    "audios", Arrays.asList(obj("indexNo", 1, "url", s(unit, "url"), "id", s(unit, "id")))));
        }
        return none("没有该课文");
    }

    private static boolean matches(String keyword, String... texts) {
        for (String t : texts) if (t.contains(keyword)) return true;
        return false;
    }

    static Object search(Req q, int subject) {
        String keyword = q.str("keyword", "").trim();
        int page = Math.max(1, q.num("pageNo", 1)), size = Math.max(1, q.num("pageSize", 10));
        List<Object> found = new ArrayList<>();
        for (Object[] u : keyword.isEmpty() ? new ArrayList<Object[]>() : allUnits(q, subject)) {
            JsonObject b = (JsonObject) u[0], unit = (JsonObject) u[1];
            if (!matches(keyword, s(unit, "name"), s(b, "name"))) continue;
            if (subject == 1) {
                found.add(obj("indexNo", u[2], "catalogId", Long.parseLong(s(unit, "id")), "catalogName", s(unit, "name"),
                        "tutId", b.get("tutorialid").getAsLong(), "tutName", s(b, "name")));
            } else {
                found.add(obj("indexNo", u[2], "bookid", s(b, "tutorialid"), "catalogId", s(unit, "id"), "catalogName", s(unit, "name"),
                        "tutName", s(b, "name")));
            }
        }
        return value(obj("total", found.size(), "modelType", subject == 1 ? 0 : 1, "dataArray", Req.slice(found, page, size)));
    }

    static Object searchPoems(Req q) {
        String keyword = q.str("keyword", "").trim();
        int page = Math.max(1, q.num("pageNo", 1)), size = Math.max(1, q.num("pageSize", 10));
        List<Object> found = new ArrayList<>();
        for (JsonObject p : list(q, "poems")) {
            if (keyword.isEmpty() || !matches(keyword, s(p, "title"), s(p, "author"))) continue;
            found.add(obj("indexNo", found.size() + 1, "id", p.get("id").getAsLong(), "title", s(p, "title"), "author", s(p, "author"),
                    "displayTitle", s(p, "title") + " " + s(p, "author"), "soundUrl", s(p, "url")));
        }
        return value(obj("total", found.size(), "modelType", 2, "dataArray", Req.slice(found, page, size)));
    }

    static Object voiceUrls(Req q) {
        List<String> ids = Arrays.asList(q.str("catalogIds", "").replace(" ", "").split(","));
        List<Object> data = new ArrayList<>();
        for (Object[] u : allUnits(q, 1)) {
            JsonObject unit = (JsonObject) u[1];
            if (ids.contains(s(unit, "id"))) data.add(obj("catalogId", s(unit, "id"), "url", s(unit, "url")));
        }
        return obj("status", 1, "value", obj("data", data));
    }

    static Object video(Req q) {
        JsonObject v = q.s.data.getAsJsonObject("videos").getAsJsonObject(q.str("interactCode", ""));
        if (v == null) return none("没有该视频");
        return obj("status", "1", "msg", "", "value", obj("videoName", s(v, "videoName"), "url", s(v, "url")));
    }
}
