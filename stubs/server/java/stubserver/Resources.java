// Stand-in for the app's server: on-demand resources, textbook downloads and playback on the pen.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.obj;
import static stubserver.Req.ok;

final class Resources {
    private Resources() {
    }

    static void register(StubServer srv) {
        srv.add("fetchOtherResourceData", Resources::categories);
        srv.add("fetchZuChuangResourceData", Resources::items);
        srv.add("fetchBookListData", Resources::bookList);
        srv.add("startBookDownLoad", Resources::download);
        srv.add("startMusicPlay", Resources::play);
        srv.add("startMusicPlayBaiDu", Resources::playBaidu);
        srv.add("fetchBaiduAlbumData", Resources::albums);
        srv.add("fetchBaiduTrackData", Resources::tracks);
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsString() : "";
    }

    private static JsonArray group(Req q, String key, String id) {
        JsonObject all = q.s.data.getAsJsonObject(key);
        return id != null && all.has(id) ? all.getAsJsonArray(id) : null;
    }

    static Object categories(Req q) {
        String section = q.str("bdsortid");
        List<Object> data = new ArrayList<>();
        for (JsonElement e : q.s.data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            if (section != null && !section.equals(s(c, "section"))) continue;
            data.add(obj("id", s(c, "id"), "url", s(c, "url"), "name", s(c, "name"), "restype", s(c, "restype"), "sorttype", s(c, "sorttype")));
        }
        return ok("成功", "data", data);
    }

    static Object items(Req q) {
        JsonArray items = group(q, "items", q.str("sortid"));
        if (items == null) return fail("没有该分类");
        List<Object> data = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject i = e.getAsJsonObject();
            data.add(obj("fileid", s(i, "fileid"), "filetitle", s(i, "filetitle"), "iscollection", "0", "url", s(i, "url")));
        }
        return ok("成功", "data", data);
    }

    static Object bookList(Req q) {
        JsonArray books = group(q, "books", q.str("sortid"));
        if (books == null) return fail("没有该分类");
        List<String> downloaded = new ArrayList<>();
        for (State.Command c : q.s.commands) if ("download".equals(c.type) && c.pcode.equals(q.str("pcode"))) downloaded.add(c.args.get("fid"));
        List<Object> list = new ArrayList<>();
        for (JsonElement e : books) {
            JsonObject b = e.getAsJsonObject();
            list.add(obj("id", s(b, "id"), "name", s(b, "name"), "pic", s(b, "pic"), "url", s(b, "url"), "picback", s(b, "picback"),
                    "filesize", s(b, "filesize"), "isdown", downloaded.contains(s(b, "id")) ? "1" : "0", "section", s(b, "section")));
        }
        return ok("成功", "data", Req.paged(list, Math.max(1, q.num("page", 1)), Math.max(1, q.num("pagesize", 20)), "message", ""));
    }

    private static List<String> parts(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) for (String p : joined.split("\\|")) if (!p.trim().isEmpty()) out.add(p.trim());
        return out;
    }

    static Object download(Req q) {
        State.Pen p = q.s.currentPen(q.user("userid"));
        if (p == null) return fail("请先绑定点读笔");
        List<String> ids = parts(q.str("fid")), urls = parts(q.str("furl")), names = parts(q.str("fname"));
        if (urls.isEmpty() || ids.size() != urls.size()) return fail("下载参数错误");
        for (int i = 0; i < urls.size(); i++) {
            q.s.command(p.pcode, "download", q.str("userid"), "fid", ids.get(i), "url", urls.get(i), "name", i < names.size() ? names.get(i) : "");
        }
        return ok("开始下载");
    }

    private static State.Pen memberPen(Req q) {
        State.User u = q.user("userid");
        State.Pen p = q.pen("pcode");
        return u != null && p != null && p.members.containsKey(u.id) ? p : null;
    }

    static Object play(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        List<String> urls = parts(q.str("url"));
        if (urls.isEmpty()) return fail("没有可播放的内容");
        q.s.command(p.pcode, "play", q.str("userid"), "url", urls.get(0), "fileid", q.str("fileid", ""), "restype", q.str("restype", ""));
        return ok("点播成功");
    }

    private static JsonObject album(Req q, String albumid) {
        for (Map.Entry<String, JsonElement> g : q.s.data.getAsJsonObject("albums").entrySet()) {
            for (JsonElement a : g.getValue().getAsJsonArray()) if (s(a.getAsJsonObject(), "albumid").equals(albumid)) return a.getAsJsonObject();
        }
        return null;
    }

    static Object playBaidu(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        JsonObject a = album(q, q.str("albumid"));
        JsonObject track = null;
        if (a != null) for (JsonElement t : a.getAsJsonArray("tracks")) if (s(t.getAsJsonObject(), "traceid").equals(q.str("trackid"))) track = t.getAsJsonObject();
        if (track == null) return fail("没有该音频");
        q.s.command(p.pcode, "playBaidu", q.str("userid"), "albumid", s(a, "albumid"), "trackid", s(track, "traceid"));
        return ok("点播成功");
    }

    static Object albums(Req q) {
        JsonArray albums = group(q, "albums", q.str("pid"));
        if (albums == null) return fail("没有该分类");
        List<Object> list = new ArrayList<>();
        for (JsonElement e : albums) {
            JsonObject a = e.getAsJsonObject();
            list.add(obj("albumid", s(a, "albumid"), "tracknum", String.valueOf(a.getAsJsonArray("tracks").size()), "albumname", s(a, "albumname"),
                    "playcount", s(a, "playcount"), "img200", s(a, "img"), "img400", s(a, "img"), "img800", s(a, "img"), "source", s(a, "source")));
        }
        return ok("成功", "data", Req.paged(list, Math.max(1, q.num("page", 1)), Math.max(1, q.num("pagesize", 20)), "message", ""));
    }

    static Object tracks(Req q) {
        JsonObject a = album(q, q.str("albumid"));
        if (a == null) return fail("没有该专辑");
        int last = q.num("lastepisode", 0), size = Math.max(1, q.num("pagesize", 20));
        List<Object> all = new ArrayList<>();
        int episode = 0;
        for (JsonElement e : a.getAsJsonArray("tracks")) {
            JsonObject t = e.getAsJsonObject();
            if (++episode <= last) continue;
            all.add(obj("albumid", s(a, "albumid"), "albumname", s(a, "albumname"), "duration", s(t, "duration"), "episode", String.valueOf(episode),
                    "img800", s(a, "img"), "img400", s(a, "img"), "img200", s(a, "img"), "playcount", s(a, "playcount"),
                    "tracename", s(t, "tracename"), "traceid", s(t, "traceid")));
        }
        int total = a.getAsJsonArray("tracks").size();
        return ok("成功", "data", obj("list", Req.slice(all, 1, size), "pageno", last / size + 1, "pagesize", size, "totalcount", total,
                "totalpage", Req.pages(total, size)));
    }
}
