// Stand-in for the app's server: system messages (inbox) and each pen family's voice chat.
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static stubserver.Req.fail;
import static stubserver.Req.obj;
import static stubserver.Req.ok;

final class Messages {
    private static final int CHAT_PAGE = 10;

    private Messages() {
    }

    static void register(StubServer srv) {
        srv.add("fetchMessageDetailData", Messages::inbox);
        srv.add("startMessageDelete", Messages::delete);
        srv.add("getChatRecord", Messages::chatRecord);
        srv.add("getMessageState", Messages::markRead);
        srv.add("getUploadSound", Messages::upload);
        srv.add("getClearMessage", Messages::clear);
        srv.add("getUnReadMsg", Messages::unread);
    }

    static Object inbox(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        List<Object> list = new ArrayList<>();
        List<State.SysMsg> mine = new ArrayList<>();
        for (int i = q.s.messages.size() - 1; i >= 0; i--) {
            State.SysMsg m = q.s.messages.get(i);
            if (m.userid.equals(u.id)) mine.add(m);
        }
        int page = Math.max(1, q.num("page", 1)), size = Math.max(1, q.num("pagesize", 20));
        for (State.SysMsg m : Req.slice(mine, page, size)) m.read = true;
        for (State.SysMsg m : mine) {
            list.add(obj("msgid", m.id, "msg", m.msg, "createtime", m.createtime, "type", m.type, "fromuserid", m.fromuserid,
                    "opestatus", m.opestatus, "typecode", m.typecode));
        }
        return ok("成功", "data", Req.paged(list, page, size, "tutId", 0, "moduleType", 0));
    }

    static Object delete(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        String ids = q.str("msgids", "");
        if ("1".equals(q.str("deleteall"))) {
            q.s.messages.removeIf(m -> m.userid.equals(u.id));
        } else if (!ids.trim().isEmpty()) {
            List<String> wanted = Arrays.asList(ids.replace(" ", "").split(","));
            if (!q.s.messages.removeIf(m -> m.userid.equals(u.id) && wanted.contains(m.id))) return fail("消息不存在");
        } else {
            return fail("请选择要删除的消息");
        }
        return ok("删除成功");
    }

    private static boolean visible(State.ChatMsg c, State.User u, String pcode) {
        Long cleared = u.chatClearedUpTo.get(pcode);
        return c.pcode.equals(pcode) && (cleared == null || c.id > cleared);
    }

    static Object chatRecord(Req q) {
        State.User u = q.user("userid");
        String pcode = q.str("pcode", "");
        if (u == null || !q.s.isMember(u, pcode)) return fail("未绑定该设备");
        long before = Long.MAX_VALUE;
        try {
            long anchor = Long.parseLong(q.str("msgid", "-1"));
            if (anchor > 0) before = anchor;
        } catch (NumberFormatException ignored) {
        }
        List<State.ChatMsg> older = new ArrayList<>();
        for (State.ChatMsg c : q.s.chats) if (visible(c, u, pcode) && c.id < before) older.add(c);
        List<Object> data = new ArrayList<>();
        for (State.ChatMsg c : older.subList(Math.max(0, older.size() - CHAT_PAGE), older.size())) {
            State.User from = q.s.users.get(c.from);
            State.Pen pen = q.s.pens.get(c.pcode);
            data.add(obj("msgid", String.valueOf(c.id), "userid", c.from, "username", from == null ? pen.nickname : Devices.name(from),
                    "userimg", from == null ? pen.avatar : from.avatar, "url", c.url, "duration", String.valueOf(c.duration),
                    "createtime", c.createtime, "status", c.readBy.contains(u.id) ? 1 : 0));
        }
        return ok("成功", "data", data);
    }

    static Object markRead(Req q) {
        State.User u = q.actor();
        if (u == null) return fail("未登录");
        for (State.ChatMsg c : q.s.chats) {
            if (String.valueOf(c.id).equals(q.str("msgid")) && q.s.isMember(u, c.pcode)) {
                c.readBy.add(u.id);
                return ok("成功", "msgid", q.str("msgid"));
            }
        }
        return fail("消息不存在");
    }

    static Object upload(Req q) {
        State.User u = q.user("userid");
        String pcode = q.str("pcode", "");
        if (u == null || !q.s.isMember(u, pcode)) return fail("未绑定该设备");
        byte[] mp3;
        try {
            mp3 = Base64.getMimeDecoder().decode(q.str("file", ""));
        } catch (IllegalArgumentException e) {
            return fail("语音格式错误");
        }
        if (mp3.length == 0) return fail("语音为空");
        String url = q.s.store("v" + q.s.newId() + ".mp3", mp3);
        State.ChatMsg c = q.s.chat(pcode, u.id, url, q.num("duration", 0));
        q.s.command(pcode, "voice", u.id, "url", url, "duration", String.valueOf(c.duration), "msgid", String.valueOf(c.id));
        for (String id : q.s.pens.get(pcode).members.keySet()) {
            if (!id.equals(u.id)) q.s.push(q.s.users.get(id), "2", pcode, Devices.name(u) + "发来一条语音");
        }
        return ok("发送成功", "url", url, "createtime", c.createtime);
    }

    static Object clear(Req q) {
        State.User u = q.user("userid");
        String pcode = q.str("pcode", "");
        if (u == null || !q.s.isMember(u, pcode)) return obj("code", "20001", "userid", q.str("userid"), "pcode", pcode);
        long last = 0;
        for (State.ChatMsg c : q.s.chats) if (c.pcode.equals(pcode)) last = c.id;
        u.chatClearedUpTo.put(pcode, last);
        return obj("code", "success", "userid", u.id, "pcode", pcode);
    }

    static Object unread(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        String pcode = q.str("pcode", u.pcode);
        int sys = 0, chat = 0;
        for (State.SysMsg m : q.s.messages) if (m.userid.equals(u.id) && !m.read) sys++;
        for (State.ChatMsg c : q.s.chats) if (visible(c, u, pcode) && !c.readBy.contains(u.id)) chat++;
        return ok("成功", "data", obj("hasnewusermsg", sys > 0 ? 1 : 0, "hasnewchatmsg", chat > 0 ? 1 : 0,
                "newusermsgcount", sys, "newchatmsgcount", chat));
    }

    static State.ChatMsg penVoice(State s, String pcode, byte[] mp3, int seconds) {
        State.ChatMsg c = s.chat(pcode, pcode, s.store("v" + s.newId() + ".mp3", mp3), seconds);
        State.Pen p = s.pens.get(pcode);
        for (String id : p.members.keySet()) s.push(s.users.get(id), "2", pcode, p.nickname + "发来一条语音");
        return c;
    }
}
