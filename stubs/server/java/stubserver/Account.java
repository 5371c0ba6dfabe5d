// Stand-in for the app's server: accounts (login, SMS codes, register, passwords, profiles, avatars, banners).
package stubserver;

import java.util.Base64;
import java.util.Map;

import static stubserver.Req.fail;
import static stubserver.Req.obj;
import static stubserver.Req.ok;

final class Account {
    private Account() {
    }

    static void register(StubServer srv) {
        srv.open("getLoginData", Account::login);
        srv.open("getSendSMSCode", Account::sendSms);
        srv.open("getCheckVerificationCode", Account::checkSms);
        srv.open("sendRegisterSetPassword", Account::registerUser);
        srv.open("getChangePasswordNeedSMSCode", Account::resetPassword);
        srv.add("CheckChangePassword", Account::changePassword);
        srv.add("RequestUserInfo", Account::userInfo);
        srv.add("EditUserInfo", Account::editUserInfo);
        srv.add("sendAccountSetAvatar", Account::avatar);
        srv.add("GetGradeType", q -> ok("成功", "data", q.s.data.get("grades")));
        srv.add("GetBannerInfo", q -> ok("成功", "data", q.s.data.get("banners")));
        srv.add("cancellation", Account::cancel);
    }

    static Object login(Req q) {
        State.User u = q.s.userByMobile(q.str("mobile", ""));
        if (u == null) return fail("该手机号未注册");
        if (!u.password.equals(q.str("password"))) return fail("密码错误");
        String appdevno = q.str("appdevno", "");
        if (u.apiToken != null && !u.appdevno.equals(appdevno)) q.s.push(u, "11", u.pcode, "您的账号已在其他设备登录");
        u.appdevno = appdevno;
        u.apiToken = q.s.token();
        u.accessToken = q.s.token();
        q.s.fixCurrent(u);
        int first = u.firstLogin ? 1 : 0;
        u.firstLogin = false;
        return ok("登录成功", "userid", u.id, "pcode", u.pcode, "accesstoken", u.accessToken, "api_token", u.apiToken,
                "isfirstlogin", first);
    }

    static Object sendSms(Req q) {
        String mobile = q.str("mobile", "");
        if (!mobile.matches("1\\d{10}")) return fail("手机号格式不正确");
        String code = q.s.randomCode();
        q.s.smsCodes.put(mobile, code);
        // No SMS is sent; the code is only printed and kept in smsCodes.
        System.out.println("stubserver: SMS code " + code + " to " + mobile);
        State.User u = q.s.userByMobile(mobile);
        return ok("验证码已发送", "userid", u == null ? "" : u.id);
    }

    private static boolean codeMatches(Req q) {
        String code = q.s.smsCodes.get(q.str("mobile", ""));
        return code != null && code.equals(q.str("smscode"));
    }

    static Object checkSms(Req q) {
        return codeMatches(q) ? ok("验证成功") : fail("验证码错误");
    }

    static Object registerUser(Req q) {
        String mobile = q.str("mobile", ""), password = q.str("password", "");
        if (!codeMatches(q)) return fail("验证码错误");
        if (q.s.userByMobile(mobile) != null) return fail("该手机号已注册");
        if (password.isEmpty()) return fail("密码不能为空");
        q.s.smsCodes.remove(mobile);
        return ok("注册成功", "userid", q.s.addUser(mobile, password).id);
    }

    static Object resetPassword(Req q) {
        String mobile = q.str("mobile", ""), password = q.str("password", "");
        State.User u = q.s.userByMobile(mobile);
        if (!codeMatches(q)) return fail("验证码错误");
        if (u == null) return fail("该手机号未注册");
        if (password.isEmpty()) return fail("密码不能为空");
        q.s.smsCodes.remove(mobile);
        u.password = password;
        return ok("密码已重置", "userid", u.id);
    }

    static Object changePassword(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        if (!u.password.equals(q.str("oldpass"))) return fail("原密码错误");
        String newpass = q.str("newpass", "");
        if (newpass.isEmpty()) return fail("新密码不能为空");
        u.password = newpass;
        return ok("密码修改成功");
    }

    static Object userInfo(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        Map<String, Object> data = obj("unickname", u.nickname, "userimg", u.avatar, "usex", u.sex, "userarea", u.area,
                "umobile", u.mobile, "relation", u.relation, "cnickname", u.childName, "childimg", u.childImg,
                "childsex", u.childSex, "cbirthday", u.childBirthday, "childgrade", u.childGrade);
        return ok("成功", "data", data);
    }

    static Object editUserInfo(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        String nickname = q.str("nickname", "");
        int type = q.num("type", 0);
        if (type == 1) {
            if (nickname.trim().isEmpty()) return fail("昵称不能为空");
            u.nickname = nickname;
        } else if (type == 2) {
            u.childName = nickname;
            u.childSex = q.num("sex", 0);
            u.childBirthday = q.str("birthday", "");
            u.childGrade = q.s.gradeName(q.str("grade", ""));
        } else {
            return fail("未知的修改类型");
        }
        return ok("修改成功");
    }

    static Object avatar(Req q) {
        State.User u = q.user("userid");
        if (u == null) return fail("用户不存在");
        int type = q.num("type", 0);
        if (type != 1 && type != 2) return fail("未知的头像类型");
        byte[] png;
        try {
            png = Base64.getMimeDecoder().decode(q.str("file", ""));
        } catch (IllegalArgumentException e) {
            return fail("图片格式错误");
        }
        if (png.length == 0) return fail("图片为空");
        String url = q.s.store("a" + q.s.newId() + ".png", png);
        if (type == 1) u.avatar = url;
        else u.childImg = url;
        return ok("头像上传成功", "url", url);
    }

    /** Cancels the account (CancellationResponseModel: "0" done, "1" refused). */
    static Object cancel(Req q) {
        State.User u = q.user("userid");
        if (u == null || !u.mobile.equals(q.str("mobile")) || !u.password.equals(q.str("password"))) {
            return obj("code", "1", "message", "账号或密码错误");
        }
        for (State.Pen p : q.s.pens.values()) if (p.members.containsKey(u.id)) q.s.unbind(u, p);
        q.s.users.remove(u.id);
        return obj("code", "0", "message", "账号已注销");
    }
}
