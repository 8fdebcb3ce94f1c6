// Part of the stand-in for the app's backend: accounts (SMS codes, register, logins, password reset, third-party
// openids), the profile and its settings, uploads and feedback.
package backend;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import backend.Store.J;
import backend.Store.Record;
import backend.Store.Sms;
import backend.Store.User;

final class AccountApi {
    static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern CONTACT = Pattern.compile("^(1\\d{10}|\\d{5,11}|[^@\\s]+@[^@\\s]+\\.[^@\\s]+)$");
    private static final int CODE_LIFETIME = 600;

    private final Store s;
    private final Random random = new SecureRandom();

    AccountApi(Store s) {
        this.s = s;
    }

    void register(Map<String, StubServer.Route> m) {
        m.put("api/mobile_code", this::sendCode);
        m.put("api/register_xz", this::register);
        m.put("api/add_nickname", this::addNickname);
        m.put("api/login_xz", this::login);
        m.put("api/login_from_mobile", this::loginByCode);
        m.put("api/login_openid", this::loginOpenid);
        m.put("api/register_openid", this::registerOpenid);
        m.put("api/resetPassWord", this::resetPassword);
        m.put("doAll:userInfo", this::userInfo);
        m.put("api/getUserSecurity", this::security);
        m.put("doAll:outQQopenId", r -> unbind(r, "qq"));
        m.put("doAll:outWeixinOpenId", r -> unbind(r, "weixin"));
        m.put("doAll:updateUserInfo", this::updateUserInfo);
        m.put("doAll:uploaderAvatar", r -> upload(r, true));
        m.put("doAll:uploader", r -> upload(r, false));
        m.put("doAll:job", r -> Store.list(s.jobs));
        m.put("api/myNoticeSetting", this::noticeSetting);
        m.put("api/updMyNoticeSetting", this::updateNoticeSetting);
        m.put("api/appFeedback", this::feedback);
    }

    private Object sendCode(Req r) {
        String mobile = r.str("mobile");
        String type = r.str("type");
        if (!MOBILE.matcher(mobile).matches()) {
            return Store.fail(1, "手机号码格式不正确");
        }
        User u = s.userByMobile(mobile);
        if (type.equals("register") && u != null) {
            return Store.fail(1, "该手机号已注册");
        }
        if ((type.equals("login") || type.equals("reset")) && u == null) {
            return Store.fail(1, "该手机号未注册");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.time = Store.now();
        s.sms.put(mobile + "|" + type, sms);
        s.lastSms.put(mobile, sms.code);
        System.out.println("[sms] " + mobile + " (" + type + "): " + sms.code);
        return Store.ok("验证码已发送");
    }

    /** Null when the code is the one last sent for this mobile and purpose (it is then used up), else the error. */
    String checkCode(String mobile, String type, String code) {
        Sms sms = s.sms.get(mobile + "|" + type);
        if (sms == null || !sms.code.equals(code)) {
            return "验证码错误";
        }
        if (Store.now() - sms.time > CODE_LIFETIME) {
            return "验证码已过期，请重新发送验证码";
        }
        s.sms.remove(mobile + "|" + type);
        return null;
    }

    private static String checkPassword(String password) {
        if (password.isEmpty()) {
            return "请输入密码";
        }
        return password.length() < 6 || password.length() > 12 ? "密码请输入6-12位字符" : null;
    }

    private J loggedIn(User u, String text) {
        return Store.ok(text).set("userId", u.id).set("nickname", u.nickname).set("token", u.token)
                .set("mediumAvatar", s.url(u.avatar));
    }

    private User newUser(String mobile, String nickname) {
        User u = new User();
        u.id = s.next();
        u.mobile = mobile;
        u.nickname = nickname;
        u.token = UUID.randomUUID().toString().replace("-", "");
        Store.fillNotice(u);
        s.users.add(u);
        return u;
    }

    private Object register(Req r) {
        String mobile = r.str("mobile");
        String password = r.str("password");
        if (!MOBILE.matcher(mobile).matches()) {
            return Store.fail(1, "手机号码格式不正确");
        }
        String error = checkPassword(password);
        if (error == null && s.userByMobile(mobile) != null) {
            error = "该手机号已注册";
        }
        if (error == null) {
            error = checkCode(mobile, "register", r.str("mobile_code"));
        }
        if (error != null) {
            return Store.fail(1, error);
        }
        User u = newUser(mobile, "用户" + mobile.substring(7));
        u.password = password;
        return loggedIn(u, "注册成功");
    }

    private Object addNickname(Req r) {
        String token = r.str("token");
        String nickname = r.str("nickname");
        User u = null;
        for (User x : s.users) {
            if (!token.isEmpty() && x.token.equals(token)) {
                u = x;
            }
        }
        if (u == null) {
            return Store.notLoggedIn();
        }
        if (nickname.isEmpty() || nickname.length() > 20) {
            return Store.fail(1, "请输入20字以内的昵称");
        }
        for (User x : s.users) {
            if (x != u && nickname.equals(x.nickname)) {
                return Store.fail(1, "该昵称已被使用，请修改别的昵称");
            }
        }
        u.nickname = nickname;
        return loggedIn(u, "保存成功");
    }

    private Object login(Req r) {
        String mobile = r.str("mobile");
        String password = r.str("password");
        if (mobile.isEmpty()) {
            return Store.fail(1, "请输入手机号码");
        }
        if (password.isEmpty()) {
            return Store.fail(1, "请输入密码");
        }
        User u = s.userByMobile(mobile);
        if (u == null) {
            return Store.fail(1, "该手机号未注册");
        }
        if (u.password == null || !u.password.equals(password)) {
            return Store.fail(1, "密码错误");
        }
        return loggedIn(u, "登录成功");
    }

    private Object loginByCode(Req r) {
        String mobile = r.str("mobile");
        User u = s.userByMobile(mobile);
        if (u == null) {
            return Store.fail(1, "该手机号未注册");
        }
        String error = checkCode(mobile, "login", r.str("mobile_code"));
        return error != null ? Store.fail(1, error) : loggedIn(u, "登录成功");
    }

    private User byOpenid(String type, String openid) {
        for (User u : s.users) {
            if (openid.equals(type.equals("qq") ? u.qqOpenid : u.weixinOpenid)) {
                return u;
            }
        }
        return null;
    }

    private static boolean knownType(String type) {
        return type.equals("qq") || type.equals("weixin");
    }

    /** LoginOpenBean: result.code 0 when the openid belongs to a user, else 1 (not bound yet). */
    private Object loginOpenid(Req r) {
        String openid = r.str("openid");
        String type = r.str("openidType");
        if (openid.isEmpty() || !knownType(type)) {
            return Store.fail(1, "参数错误");
        }
        User u = byOpenid(type, openid);
        J result = u == null ? new J().set("code", 1).set("msg", "该账号未绑定手机号")
                : new J().set("code", 0).set("userId", String.valueOf(u.id)).set("nickname", u.nickname)
                .set("largeAvatar", s.url(u.avatar)).set("token", u.token);
        return Store.ok("").set("result", result);
    }

    /**
     * Binds a QQ/WeChat openid after an SMS code (type bind) for the typed mobile: to the logged-in user (userId),
     * else to the account of that mobile, made from the third-party nickname and avatar when there is none.
     * Answers as a login.
     */
    private Object registerOpenid(Req r) {
        String openid = r.str("openid");
        String type = r.str("openidType");
        String mobile = r.str("mobile");
        if (openid.isEmpty() || !knownType(type)) {
            return Store.fail(1, "参数错误");
        }
        if (!MOBILE.matcher(mobile).matches()) {
            return Store.fail(1, "手机号码格式不正确");
        }
        User u = s.user(r.num("userId"));
        User other = byOpenid(type, openid);
        if (other != null && other != (u != null ? u : s.userByMobile(mobile))) {
            return Store.fail(1, "该账号已绑定其他用户");
        }
        String error = checkCode(mobile, "bind", r.str("mobile_code"));
        if (error != null) {
            return Store.fail(1, error);
        }
        if (u == null) {
            u = s.userByMobile(mobile);
        }
        if (u == null) {
            String name = r.str("nickname");
            u = newUser(mobile, name.isEmpty() ? "用户" + mobile.substring(7) : name);
            if (!r.str("avatar").isEmpty()) {
                u.avatar = r.str("avatar");
            }
        }
        if (type.equals("qq")) {
            u.qqOpenid = openid;
        } else {
            u.weixinOpenid = openid;
        }
        return loggedIn(u, "绑定成功");
    }

    private Object resetPassword(Req r) {
        String mobile = r.str("mobile");
        String password = r.str("newPassWord");
        User u = s.userByMobile(mobile);
        if (u == null) {
            return Store.fail(1, "该手机号未注册");
        }
        String error = checkPassword(password);
        if (error == null) {
            error = checkCode(mobile, "reset", r.str("smsCode"));
        }
        if (error != null) {
            return Store.fail(1, error);
        }
        u.password = password;
        return loggedIn(u, "密码修改成功");
    }

    private Object userInfo(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        return Store.ok("").set("result", s.userDetail(u, u.id));
    }

    private Object security(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        return Store.ok("").set("data", new J().set("qqSecurity", u.qqOpenid == null ? "0" : "1")
                .set("weixinSecurity", u.weixinOpenid == null ? "0" : "1"));
    }

    private Object unbind(Req r, String type) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        if ((type.equals("qq") ? u.qqOpenid : u.weixinOpenid) == null) {
            return Store.fail(1, "尚未绑定");
        }
        if (type.equals("qq")) {
            u.qqOpenid = null;
        } else {
            u.weixinOpenid = null;
        }
        return Store.ok("解绑成功");
    }

    private Object updateUserInfo(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String nickname = r.str("nickname");
        if (nickname.isEmpty()) {
            return Store.fail(1, "请输入用户昵称");
        }
        if (nickname.length() > 20) {
            return Store.fail(1, "昵称不能超过20个字");
        }
        for (User x : s.users) {
            if (x != u && nickname.equals(x.nickname)) {
                return Store.fail(1, "该昵称已被使用，请修改别的昵称");
            }
        }
        if (r.str("signature").length() > 40) {
            return Store.fail(1, "简介不能超过40个字");
        }
        String gender = r.str("gender");
        u.nickname = nickname;
        u.gender = gender.equals("male") || gender.equals("female") ? gender : "secret";
        u.birthday = r.str("birthday").equals("0000-00-00") ? "" : r.str("birthday");
        u.education = r.str("education");
        u.job = r.str("job");
        u.city = r.str("city");
        u.signature = r.str("signature");
        return Store.ok("保存成功");
    }

    /** Keeps the file part (image, or any) in memory and answers its URL in data. */
    private Object upload(Req r, boolean avatar) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Req.Upload f = r.file("image");
        if (f == null || f.data.length == 0) {
            return Store.fail(1, "请选择图片");
        }
        String name = s.keep(f);
        if (avatar) {
            u.avatar = "uploads/" + name;
        }
        return Store.ok("上传成功").set("data", s.url("uploads/" + name));
    }

    private Object noticeSetting(Req r) {
        User u = s.user(r.num("userId"));
        return u == null ? Store.notLoggedIn() : Store.ok("").set("result", u.notice);
    }

    private Object updateNoticeSetting(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Map<String, String> next = new HashMap<>(u.notice);
        for (String k : Store.NOTICE_KEYS) {
            String v = r.str(k);
            if (!v.isEmpty()) {
                if (!v.equals("0") && !v.equals("1")) {
                    return Store.fail(1, "设置失败");
                }
                next.put(k, v);
            }
        }
        u.notice.putAll(next);
        return Store.ok("设置成功");
    }

    private Object feedback(Req r) {
        User u = s.user(r.num("createId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String content = r.str("content");
        String contact = r.str("contact");
        if (content.isEmpty() || content.length() > 100) {
            return Store.fail(1, "内容超过字限制");
        }
        if (!CONTACT.matcher(contact).matches()) {
            return Store.fail(2, "联系方式格式错误");
        }
        Record rec = new Record();
        rec.id = s.next();
        rec.userId = u.id;
        rec.kind = "feedback";
        rec.time = Store.now();
        rec.fields = new HashMap<>(r.params);
        s.records.add(rec);
        return Store.ok("反馈成功");
    }
}
