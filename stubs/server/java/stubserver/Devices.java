// Stand-in for the app's server: pens, bindings, admins and members, and the commands sent to a pen.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.obj;
import static stubserver.Req.ok;

final class Devices {
    private Devices() {
    }

    static void register(StubServer srv) {
        srv.add("getDeviceList", Devices::deviceList);
        srv.add("applyBinding", Devices::apply);
        srv.add("comfirmBinding", Devices::confirm);
        srv.add("getBindedUserList", Devices::members);
        srv.add("turnAdmin", Devices::turnAdmin);
        srv.add("unBindDevice", Devices::unbind);
        srv.add("getDeviceInfo", Devices::deviceInfo);
        srv.add("changeDevice", Devices::changeDevice);
        srv.add("checkVersionInfo", Devices::checkVersion);
        srv.add("updateVersionInfo", Devices::upgrade);
        srv.add("monitorCommand", Devices::monitor);
        srv.add("monitorHistoryData", Devices::monitorHistory);
        srv.add("recoverSetCommand", Devices::recover);
    }

    static Object deviceList(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        List<Object> data = new ArrayList<>();
        for (State.Pen p : q.s.pens.values()) {
            if (!p.members.containsKey(u.id)) continue;
            data.add(obj("Id", p.id, "Name", p.nickname, "Avatar", p.avatar, "isadmin", u.id.equals(p.admin) ? "1" : "0",
                    "pcode", p.pcode, "url", p.avatar, "v3205", String.valueOf(p.battery), "NickName", p.nickname,
                    "nickname", p.nickname, "isactivation", "0", "v8711", p.firmware));
        }
        return ok("成功", "data", data);
    }

    static Object apply(Req q) {
        State.User u = q.user("userid");
        State.Pen p = q.pen("pcode");
        if (u == null) return fail("用户不存在");
        if (p == null) return fail("设备不存在");
        if (p.members.containsKey(u.id)) return fail("您已绑定该设备");
        if (p.admin == null) {
            q.s.bind(u, p, q.str("relation"), true);
            q.s.message(u.id, p.pcode, "绑定通知", "您已成功绑定设备" + p.pcode);
            q.s.push(u, "10", p.pcode, "绑定成功");
            return ok("绑定成功");
        }
        for (State.SysMsg m : q.s.messages) {
            if ("申请绑定".equals(m.type) && m.pcode.equals(p.pcode) && m.fromuserid.equals(u.id) && m.opestatus.isEmpty()) {
                return fail("申请已提交，请等待管理员处理");
            }
        }
        State.SysMsg m = q.s.message(p.admin, p.pcode, "申请绑定", name(u) + "申请绑定设备" + p.pcode);
        m.fromuserid = u.id;
        m.typecode = "4";
        q.s.push(q.s.users.get(p.admin), "4", p.pcode, name(u) + "申请绑定设备");
        return ok("申请已提交");
    }

    static String name(State.User u) {
        return u.nickname.isEmpty() ? u.mobile : u.nickname;
    }

    static Object confirm(Req q) {
        State.User admin = q.user("adminuserid"), applicant = q.user("userid");
        if (admin == null || applicant == null) return fail("用户不存在");
        State.SysMsg app = null;
        for (State.SysMsg m : q.s.messages) {
            State.Pen p = q.s.pens.get(m.pcode);
            if ("申请绑定".equals(m.type) && m.userid.equals(admin.id) && m.fromuserid.equals(applicant.id) && m.opestatus.isEmpty()
                    && p != null && admin.id.equals(p.admin) && (app == null || m.pcode.equals(q.str("pcode")))) app = m;
        }
        if (app == null) return fail("没有待处理的绑定申请");
        State.Pen p = q.s.pens.get(app.pcode);
        boolean agree = "1".equals(q.str("type"));
        for (State.SysMsg m : q.s.messages) {
            if ("申请绑定".equals(m.type) && m.pcode.equals(p.pcode) && m.fromuserid.equals(applicant.id) && m.opestatus.isEmpty()) {
                m.opestatus = agree ? "1" : "0";
            }
        }
        if (agree) {
            q.s.bind(applicant, p, q.str("relation"), false);
            q.s.message(applicant.id, p.pcode, "绑定通知", "管理员已同意您绑定设备" + p.pcode);
            q.s.push(applicant, "10", p.pcode, "管理员已同意您的绑定申请");
            return ok("已同意");
        }
        q.s.message(applicant.id, p.pcode, "绑定通知", "管理员拒绝了您绑定设备" + p.pcode + "的申请");
        q.s.push(applicant, "9", p.pcode, "管理员拒绝了您的绑定申请");
        return ok("已拒绝");
    }

    static Object members(Req q) {
        State.Pen p = q.pen("pcode");
        if (p == null) return fail("设备不存在");
        State.User me = q.actor();
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, String> e : p.members.entrySet()) {
            State.User u = q.s.users.get(e.getKey());
            data.add(obj("img", u.avatar.isEmpty() ? null : u.avatar, "nick", name(u), "relation", e.getValue(), "userid", Integer.parseInt(u.id),
                    "iscurrent", me == u ? "1" : "0", "isadmin", u.id.equals(p.admin) ? "1" : "0"));
        }
        return ok("成功", "data", data);
    }

    static Object turnAdmin(Req q) {
        State.Pen p = q.pen("pcode");
        String from = q.str("fromuserid", ""), to = q.str("touserid", "");
        if (p == null) return fail("设备不存在");
        if (!from.equals(p.admin)) return fail("您不是该设备的管理员");
        if (!p.members.containsKey(to) || to.equals(from)) return fail("该用户不是设备成员");
        p.admin = to;
        return ok("转让成功");
    }

    static Object unbind(Req q) {
        State.Pen p = q.pen("pcode");
        State.User target = q.user("userid");
        if (p == null) return fail("设备不存在");
        if (target == null || !p.members.containsKey(target.id)) return fail("该用户未绑定此设备");
        State.User actor = q.actor() == null ? target : q.actor();
        if (actor != target && !actor.id.equals(p.admin)) return fail("只有管理员可以解绑其他成员");
        if (target.id.equals(p.admin) && p.members.size() > 1) return fail("请先转让管理员");
        q.s.unbind(target, p);
        if (actor != target) q.s.push(target, "15", p.pcode, "您已被管理员解除与设备的绑定");
        return ok("解绑成功", "data", obj("pcode", p.pcode));
    }

    private static State.Pen memberPen(Req q) {
        State.User u = q.user("userid");
        State.Pen p = q.str("pcode") == null ? q.s.currentPen(u) : q.pen("pcode");
        return u != null && p != null && p.members.containsKey(u.id) ? p : null;
    }

    static Object deviceInfo(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        return ok("成功", "data", obj("pbattery", p.battery, "sdtotal", p.sdtotal, "ptem", p.ptem, "sdfree", p.sdfree,
                "mac", p.mac, "pvolume", p.pvolume, "nickname", p.nickname, "online", p.online, "url", p.avatar));
    }

    static Object changeDevice(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        q.user("userid").pcode = p.pcode;
        return ok("切换成功");
    }

    static Object checkVersion(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定设备");
        JsonObject fw = q.s.latestFirmware;
        String latest = fw.get("version").getAsString();
        Map<String, Object> out = ok("成功", "IsNeedUpdate", !latest.equals(p.firmware));
        out.put("data", obj("v8711", p.firmware, "v8711new", latest, "v8711Desc", fw.get("desc").getAsString(),
                "v8711Size", fw.get("size").getAsString()));
        return out;
    }

    static Object upgrade(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("请先绑定点读笔");
        JsonObject fw = q.s.latestFirmware;
        if (fw.get("version").getAsString().equals(p.firmware)) return fail("已是最新版本");
        q.s.command(p.pcode, "upgrade", q.str("userid"), "version", fw.get("version").getAsString(), "url", fw.get("url").getAsString());
        return ok("升级指令已发送");
    }

    static Object monitor(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("请先绑定点读笔");
        q.s.command(p.pcode, "monitor", q.str("userid"), "type", q.str("type", "0"));
        return ok("发送成功");
    }

    static Object monitorHistory(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        List<Object> list = new ArrayList<>();
        for (int i = q.s.recordings.size() - 1; i >= 0; i--) {
            State.Recording r = q.s.recordings.get(i);
            if (r.pcode.equals(p.pcode)) list.add(obj("msgid", r.id, "url", r.url, "duration", String.valueOf(r.duration), "createtime", r.createtime));
        }
        return ok("成功", "data", Req.paged(list, Math.max(1, q.num("page", 1)), Math.max(1, q.num("pagesize", 20))));
    }

    static Object recover(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        if (!q.str("userid").equals(p.admin)) return fail("只有管理员可以恢复出厂设置");
        q.s.command(p.pcode, "recover", q.str("userid"));
        return ok("恢复出厂设置指令已发送");
    }

    static State.Recording recording(State s, String pcode, byte[] mp3, int seconds) {
        State.Recording r = new State.Recording();
        r.id = s.newId();
        r.pcode = pcode;
        r.url = s.store("r" + r.id + ".mp3", mp3);
        r.duration = seconds;
        r.createtime = s.now();
        s.recordings.add(r);
        return r;
    }

    /** The pen's report after provisioning; returns the DataType pushed, or null if the password names no user. */
    static String provisioned(State s, String pcode, String ssid, String password) {
        int i = password == null ? -1 : password.lastIndexOf("uid");
        State.User u = i < 0 ? null : s.users.get(password.substring(i + 3));
        if (u == null) return null;
        State.Pen p = s.addPen(pcode);
        p.ssid = ssid;
        p.online = 1;
        if (p.members.containsKey(u.id)) {
            s.push(u, "14", pcode, "设备网络设置成功");
            return "14";
        }
        if (p.admin != null) {
            s.push(u, "8", pcode, "该设备已被其他用户绑定，请扫描设备二维码申请绑定");
            return "8";
        }
        s.bind(u, p, "", true);
        s.message(u.id, pcode, "绑定通知", "您已成功绑定设备" + pcode);
        s.push(u, "3", pcode, "设备绑定成功");
        return "3";
    }
}
