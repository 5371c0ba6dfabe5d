// Stand-in for the app's server: weekly morning/evening listening per pen and the learning footprint.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.obj;
import static stubserver.Req.ok;

final class Learning {
    private Learning() {
    }

    static void register(StubServer srv) {
        srv.add("fetchStudyTrack", Learning::track);
        srv.add("getMorningEveningListenTask", Learning::tasks);
        srv.add("setMornigEveningListenTask", Learning::setTask);
    }

    static Object track(Req q) {
        State.Pen p = q.pen("pcode");
        State.User me = q.actor();
        if (me == null) return obj("code", "11001", "message", "登录已过期，请重新登录");
        if (p == null || !p.members.containsKey(me.id)) return fail("未绑定该设备");
        Map<String, List<Object>> days = new LinkedHashMap<>();
        List<State.Reading> all = new ArrayList<>(q.s.readings);
        all.sort((a, b) -> b.date.compareTo(a.date));
        int count = 0;
        for (State.Reading r : all) {
            if (!r.pcode.equals(p.pcode)) continue;
            days.computeIfAbsent(r.date, d -> new ArrayList<>()).add(obj("booktitle", r.booktitle, "timetotal", r.timetotal));
            count++;
        }
        List<Object> data = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : days.entrySet()) data.add(obj("date", e.getKey(), "records", e.getValue()));
        return ok("成功", "data", data, "detailCount", count);
    }

    private static State.Pen memberPen(Req q) {
        State.User u = q.user("userid");
        State.Pen p = q.pen("pcode");
        return u != null && p != null && p.members.containsKey(u.id) ? p : null;
    }

    static Object tasks(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        List<Object> data = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            for (State.Task t : q.s.tasks) {
                if (!t.pcode.equals(p.pcode) || t.weekday != day) continue;
                data.add(obj("id", t.id, "weekday", t.weekday, "mornswitch", t.mornswitch, "mornstart", t.mornstart,
                        "morntime", t.morntime, "mornresid", t.mornresid, "mornurlss", t.mornurls, "nightswitch", t.nightswitch,
                        "nightstart", t.nightstart, "nighttime", t.nighttime, "nightresid", t.nightresid, "nighturls", t.nighturls));
            }
        }
        return ok("成功", "data", data);
    }

    static Object setTask(Req q) {
        State.Pen p = memberPen(q);
        if (p == null) return fail("未绑定该设备");
        int weekday = q.num("weekday", 0);
        if (weekday < 1 || weekday > 7) return fail("星期参数错误");
        State.Task t = null;
        for (State.Task x : q.s.tasks) if (x.pcode.equals(p.pcode) && x.weekday == weekday) t = x;
        if (t == null) {
            t = new State.Task();
            t.id = Integer.parseInt(q.s.newId());
            t.pcode = p.pcode;
            t.weekday = weekday;
            q.s.tasks.add(t);
        }
        if (q.str("mornstart") != null || q.str("morntime") != null) {
            t.mornswitch = q.num("mornswitch", 0);
            t.mornstart = q.str("mornstart", t.mornstart);
            t.morntime = q.num("morntime", t.morntime);
        }
        if (q.str("nightstart") != null || q.str("nighttime") != null) {
            t.nightswitch = q.num("nightswitch", 0);
            t.nightstart = q.str("nightstart", t.nightstart);
            t.nighttime = q.num("nighttime", t.nighttime);
        }
        t.mornurls = q.str("mornurls", t.mornurls);
        t.mornresid = q.str("mornresid", t.mornresid);
        t.nighturls = q.str("nighturls", t.nighturls);
        t.nightresid = q.str("nightresid", t.nightresid);
        q.s.command(p.pcode, "schedule", q.str("userid"), "weekday", String.valueOf(weekday));
        return ok("设置成功", "State", 1, "TaskId", t.id);
    }
}
