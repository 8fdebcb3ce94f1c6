// Part of the stand-in for the app's backend: orders and payment (billing stand-in: never paid here), coupons,
// income and withdrawals, teacher and organisation certification, and the user's messages.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import backend.Store.Comment;
import backend.Store.Coupon;
import backend.Store.Course;
import backend.Store.J;
import backend.Store.Method;
import backend.Store.Named;
import backend.Store.Notice;
import backend.Store.Order;
import backend.Store.Record;
import backend.Store.User;
import backend.Store.Video;
import backend.Store.Withdrawal;

final class CenterApi {
    private static final Pattern COUPON_CODE = Pattern.compile("^[A-Za-z0-9]{4,20}$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");
    private static final Pattern CARD = Pattern.compile("^\\d{12,19}$");
    private static final double MIN_WITHDRAW = 10;

    private final StubServer server;
    private final Store s;
    private final AccountApi account;

    CenterApi(StubServer server, Store s) {
        this.server = server;
        this.s = s;
        account = new AccountApi(s);
    }

    void register(Map<String, StubServer.Route> m) {
        m.put("doAll:createOrder", this::createOrder);
        m.put("doAll:createOrderAndroid", this::createOrder);
        m.put("doAll:pay", this::pay);
        m.put("doAll:androidPay", this::pay);
        m.put("doAll:myOrder", this::myOrders);
        m.put("doAll:orderDetail", this::orderDetail);
        m.put("doAll:cancleOrder", this::cancelOrder);
        m.put("doAll:deleteOrder", this::deleteOrder);
        m.put("api/myUsingCoupons", this::myCoupons);
        m.put("api/checkCouponCode", this::redeem);
        m.put("doAll:withdraw", this::method);
        m.put("doAll:addWithdraw", this::addMethod);
        m.put("doAll:deleteWithdraw", this::deleteMethod);
        m.put("doAll:banks", r -> banks());
        m.put("doAll:doWithdraw", this::withdraw);
        m.put("doAll:withdrawDetail", this::withdrawals);
        m.put("doAll:myCredit", this::credit);
        m.put("doAll:myCreditDetail", this::sales);
        m.put("doAll:authTeacher", this::authTeacher);
        m.put("doAll:authMech", this::authMech);
        m.put("doAll:mechType", r -> Store.list(s.mechTypes));
        m.put("doAll:addMech", r -> addRecord(r, "mech", "name", "type", "establishTime", "num", "content"));
        m.put("doAll:addWork", r -> addRecord(r, "work", "company", "job", "joinDate", "leftDate", "content"));
        m.put("api/findMyMessages", this::messages);
    }

    // ---- orders ----------------------------------------------------------------------------------------

    private Coupon coupon(int id) {
        for (Coupon c : s.coupons) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static boolean expired(Coupon c) {
        return c.endTime < Store.now();
    }

    private static double number(String text) {
        try {
            return text == null || text.trim().isEmpty() ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * An unpaid order for a paid course (the user's pending one for it, else a new one), priced after the chosen
     * coupon; data is the order id.
     */
    private Object createOrder(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Course c = s.course(r.num("courseSetId") > 0 ? r.num("courseSetId") : r.num("courseId"));
        if (c == null || !c.status.equals("published")) {
            return Store.fail(1, "课程不存在");
        }
        if (c.isFree == 1) {
            return Store.fail(1, "免费课程无需购买");
        }
        if (s.bought(u.id, c.id)) {
            return Store.fail(1, "您已购买该课程");
        }
        double discount = 0;
        int couponId = r.num("couponId");
        if (couponId > 0) {
            Coupon k = coupon(couponId);
            if (k == null || k.ownerId != u.id || k.status.equals("used")) {
                return Store.fail(1, "优惠券不可用");
            }
            if (expired(k)) {
                return Store.fail(1, "优惠券已过期");
            }
            if (number(k.ength) > c.price) {
                return Store.fail(1, "满" + k.ength + "元才可以使用");
            }
            discount = number(k.money);
        }
        Order o = null;
        for (Order x : s.orders) {
            if (x.userId == u.id && x.courseId == c.id && x.status.equals("created") && !x.deleted) {
                o = x;
            }
        }
        if (o == null) {
            o = new Order();
            o.id = String.valueOf(s.next());
            o.userId = u.id;
            o.courseId = c.id;
            s.orders.add(o);
        }
        o.price = c.price;
        o.pay = Math.max(0, Math.round((c.price - discount) * 100) / 100.0);
        o.couponId = couponId;
        o.time = Store.now();
        return Store.ok("下单成功").set("data", o.id).set("result", o.id);
    }

    /** Payment: the decision is StubServer.pay, which never pays; an unpaid order stays 待支付. */
    private Object pay(Req r) {
        Order o = s.order(r.str("orderId"));
        if (o == null || (r.num("userId") > 0 && r.num("userId") != o.userId)) {
            return Store.fail(1, "订单不存在").set("status", "0");
        }
        if (!o.status.equals("created")) {
            return Store.fail(1, "订单不是待支付状态").set("status", "0");
        }
        if (!server.pay(o.id, r.any("payType", "type"), o.pay)) {
            return Store.fail(1, "支付未完成，订单仍待支付").set("status", "0");
        }
        o.status = "finished";
        Coupon k = coupon(o.couponId);
        if (k != null) {
            k.status = "used";
        }
        return Store.ok("支付成功").set("status", "1");
    }

    private J orderRow(Order o) {
        Course c = s.course(o.courseId);
        User t = c == null ? null : s.user(c.teacherId);
        return new J().set("id", o.id).set("title", c == null ? "" : c.title)
                .set("nickname", t == null ? "" : t.nickname).set("smallAvatar", t == null ? "" : s.url(t.avatar))
                .set("cover", c == null ? "" : s.url(c.cover)).set("pay_amount", Store.money(o.pay))
                .set("price_amount", Store.money(o.price)).set("status", o.status)
                .set("createdTimeStr", Store.time(o.time));
    }

    /** The user's orders of one state (created, finished, cancled), newest first. */
    private Object myOrders(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        String type = r.str("type");
        List<J> out = new ArrayList<>();
        for (Order o : s.orders) {
            if (o.userId == me && !o.deleted && (type.isEmpty() || o.status.equals(type))) {
                out.add(0, orderRow(o));
            }
        }
        return Store.list(Store.page(out, r, 20));
    }

    private Object orderDetail(Req r) {
        Order o = s.order(r.str("orderId"));
        return o == null ? Store.fail(1, "订单不存在") : Store.ok("").set("data", orderRow(o));
    }

    private Order mine(Req r) {
        Order o = s.order(r.str("orderId"));
        return o != null && o.userId == r.num("userId") ? o : null;
    }

    private Object cancelOrder(Req r) {
        Order o = mine(r);
        if (o == null) {
            return Store.fail(1, "订单不存在");
        }
        if (!o.status.equals("created")) {
            return Store.fail(1, "只能关闭待支付的订单");
        }
        o.status = "cancled";
        return Store.ok("订单已关闭");
    }

    private Object deleteOrder(Req r) {
        Order o = mine(r);
        if (o == null) {
            return Store.fail(1, "订单不存在");
        }
        if (!o.status.equals("cancled")) {
            return Store.fail(1, "只能删除已关闭的订单");
        }
        o.deleted = true;
        return Store.ok("删除成功");
    }

    // ---- coupons ---------------------------------------------------------------------------------------

    private static J couponRow(Coupon c) {
        return new J().set("id", String.valueOf(c.id)).set("code", c.code).set("title", c.title).set("money", c.money)
                .set("status", c.status).set("ength", c.ength).set("updateTime", String.valueOf(c.time))
                .set("strTime", String.valueOf(c.strTime)).set("endTime", String.valueOf(c.endTime))
                .set("strTimeStr", Store.time(c.strTime).substring(0, 10).replace('-', '.'))
                .set("endTimeStr", Store.time(c.endTime).substring(0, 10).replace('-', '.'));
    }

    private Object myCoupons(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        List<J> out = new ArrayList<>();
        for (Coupon c : s.coupons) {
            if (c.ownerId == me) {
                out.add(couponRow(c));
            }
        }
        return Store.list(out);
    }

    /** ExchangeCodeBean codes: 0 ok, 1 failed (expired), 2 already mine, 3 someone else's, 4 malformed, 5 unknown. */
    private Object redeem(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String code = r.str("couponCode");
        if (!COUPON_CODE.matcher(code).matches()) {
            return Store.fail(4, "优惠码不正确");
        }
        Coupon c = null;
        for (Coupon k : s.coupons) {
            if (k.code.equalsIgnoreCase(code)) {
                c = k;
            }
        }
        if (c == null) {
            return Store.fail(5, "优惠码不存在");
        }
        if (c.ownerId == u.id) {
            return Store.fail(2, "该优惠码已兑换");
        }
        if (c.ownerId != 0) {
            return Store.fail(3, "优惠码已被使用");
        }
        if (expired(c)) {
            return Store.fail(1, "优惠码已过期，兑换失败");
        }
        c.ownerId = u.id;
        c.status = "using";
        c.time = Store.now();
        List<J> one = new ArrayList<>();
        one.add(couponRow(c));
        return Store.ok("兑换成功").set("result", one);
    }

    // ---- income and withdrawals ------------------------------------------------------------------------

    private static String methodTitle(Method m) {
        return m.type == 1 ? m.bankName : "支付宝";
    }

    /** TiXanMethodBean: code 0 with the bound method, else 1. */
    private Object method(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Method m = s.method(u.id);
        if (m == null) {
            return Store.fail(1, "请先设置提现方式");
        }
        return Store.ok("").set("type", m.type).set("data", new J().set("id", String.valueOf(m.id))
                .set("title", methodTitle(m)).set("cardNumber", m.type == 1 ? m.cardNumber : "")
                .set("account", m.type == 2 ? m.account : "").set("realname", m.type == 1 ? m.bankUserName : m.realname));
    }

    private Object addMethod(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        if (s.method(u.id) != null) {
            return Store.fail(1, "已绑定提现方式，请先解绑");
        }
        Method m = new Method();
        m.userId = u.id;
        m.type = r.num("type");
        if (m.type == 1) {
            m.bankUserName = r.str("bankUserName");
            m.bankId = r.str("bankId");
            m.bankAddress = r.str("bankAddress");
            m.bankDeposit = r.str("bankDeposit");
            m.cardNumber = r.str("cardNumber").replace(" ", "");
            for (Named b : s.banks) {
                if (b.id.equals(m.bankId)) {
                    m.bankName = b.name;
                }
            }
            if (m.bankUserName.isEmpty() || m.bankAddress.isEmpty() || m.bankDeposit.isEmpty()) {
                return Store.fail(1, "请填写完整的银行卡信息");
            }
            if (m.bankName == null) {
                return Store.fail(1, "请选择银行");
            }
            if (!CARD.matcher(m.cardNumber).matches()) {
                return Store.fail(1, "银行卡号不正确");
            }
        } else if (m.type == 2) {
            m.account = r.str("account");
            m.realname = r.str("realname");
            m.phone = r.str("phone");
            if (m.account.length() < 3 || m.realname.isEmpty()) {
                return Store.fail(1, "请填写正确的支付宝账号和姓名");
            }
            if (!AccountApi.MOBILE.matcher(m.phone).matches()) {
                return Store.fail(1, "手机号码格式不正确");
            }
        } else {
            return Store.fail(1, "提现方式不正确");
        }
        String error = account.checkCode(u.mobile, "reset", r.str("mobile_code"));
        if (error != null) {
            return Store.fail(1, error);
        }
        m.id = s.next();
        s.methods.add(m);
        return Store.ok("绑定成功");
    }

    private Object deleteMethod(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Method m = s.method(u.id);
        if (m == null) {
            return Store.fail(1, "尚未绑定提现方式");
        }
        String error = account.checkCode(u.mobile, "reset", r.str("mobile_code"));
        if (error != null) {
            return Store.fail(1, error);
        }
        s.methods.remove(m);
        return Store.ok("解绑成功");
    }

    private Object banks() {
        List<J> out = new ArrayList<>();
        for (Named b : s.banks) {
            out.add(new J().set("id", b.id).set("name", b.name));
        }
        return Store.list(out);
    }

    /** A withdrawal request (status 0, in progress) against the balance: income less paid and pending withdrawals. */
    private Object withdraw(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Method m = s.method(u.id);
        if (m == null) {
            return Store.fail(1, "请先设置提现方式");
        }
        if (!r.str("tid").equals(String.valueOf(m.id)) || r.num("type") != m.type) {
            return Store.fail(1, "提现方式已变更，请重新选择");
        }
        double money = number(r.str("money"));
        if (money <= 0) {
            return Store.fail(1, "提现金额输入有误！");
        }
        if (money < MIN_WITHDRAW) {
            return Store.fail(1, "提现金额必须大于10元！");
        }
        if (money > s.balance(u.id) + 1e-6) {
            return Store.fail(1, "可提现余额不足");
        }
        Withdrawal w = new Withdrawal();
        w.id = s.next();
        w.userId = u.id;
        w.money = Math.round(money * 100) / 100.0;
        w.title = methodTitle(m) + "(" + last4(m.type == 1 ? m.cardNumber : m.account) + ")";
        w.time = Store.now();
        s.withdrawals.add(w);
        return Store.ok("提现提交成功");
    }

    private static String last4(String s) {
        return s.length() <= 4 ? s : s.substring(s.length() - 4);
    }

    private static long since(Req r) {
        try {
            return Long.parseLong(r.str("searchTime"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object withdrawals(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        long since = since(r);
        List<J> out = new ArrayList<>();
        for (Withdrawal w : s.withdrawals) {
            if (w.userId == u.id && w.time >= since) {
                out.add(0, new J().set("id", String.valueOf(w.id)).set("title", w.title).set("status", w.status)
                        .set("createdTimeStr", Store.time(w.time)).set("money", Store.money(w.money)));
            }
        }
        return Store.list(out);
    }

    /** The income figures of the user's profile: credit, withdrawn, pending, this month, balance. */
    private Object credit(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        J all = s.userDetail(u, u.id);
        J d = new J();
        for (String k : new String[]{"credit", "withdraw", "withdrawing", "balance", "monthcredit", "courseNum"}) {
            d.set(k, all.get(k));
        }
        return Store.ok("").set("result", d).set("data", d);
    }

    /** Sales of the user's courses since searchTime (all of them; the app's page is a fixed "20"). */
    private Object sales(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        long since = since(r);
        List<J> out = new ArrayList<>();
        for (Order o : s.sales(u.id)) {
            if (o.time < since) {
                continue;
            }
            User b = s.user(o.userId);
            out.add(new J().set("smallAvatar", b == null ? "" : s.url(b.avatar))
                    .set("nickName", b == null ? "" : b.nickname).set("price", Store.money(o.pay))
                    .set("courseName", s.course(o.courseId).title).set("createTimeStr", Store.time(o.time)));
        }
        return Store.list(out);
    }

    // ---- certification ---------------------------------------------------------------------------------

    private Record record(int userId, String kind, Req r) {
        Record rec = new Record();
        rec.id = s.next();
        rec.userId = userId;
        rec.kind = kind;
        rec.time = Store.now();
        rec.fields = new HashMap<>(r.params);
        rec.fields.remove("do");
        s.records.add(rec);
        return rec;
    }

    private void notify(int userId, String text) {
        Notice n = new Notice();
        n.id = s.next();
        n.ownerId = userId;
        n.content = text;
        n.time = Store.now();
        s.notices.add(n);
    }

    private String missing(Req r, String... keys) {
        for (String k : keys) {
            if (r.str(k).isEmpty()) {
                return k;
            }
        }
        return null;
    }

    private String authRefusal(User u) {
        return u.authStatus.equals("1") ? "认证审核中，请耐心等待" : u.authStatus.equals("2") ? "您已通过认证" : null;
    }

    /** A teacher certification: recorded, and the user's authStatus becomes 1 (under review). */
    private Object authTeacher(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String refusal = authRefusal(u);
        if (refusal != null) {
            return Store.fail(1, refusal);
        }
        if (missing(r, "truename", "idcard", "cardFront", "cardBack", "company", "job", "joinDate", "leftDate",
                "content", "teacherAvatar", "teacherName", "teacherDesc") != null) {
            return Store.fail(1, "请完善认证信息");
        }
        if (!ID_CARD.matcher(r.str("idcard")).matches()) {
            return Store.fail(1, "身份证号码不正确");
        }
        record(u.id, "teacher", r);
        u.authStatus = "1";
        u.truename = r.str("truename");
        notify(u.id, "您的讲师认证已提交，请耐心等待审核");
        return Store.ok("提交成功，请等待审核");
    }

    /** An organisation certification for an organisation added by addMech; authStatus becomes 1. */
    private Object authMech(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String refusal = authRefusal(u);
        if (refusal != null) {
            return Store.fail(1, refusal);
        }
        if (missing(r, "legalName", "legalCard", "legalCardFront", "legalCardBack", "mechId", "licenseDiploma",
                "headAvatar", "mechDesc", "mechName") != null) {
            return Store.fail(1, "请完善认证信息");
        }
        if (!ID_CARD.matcher(r.str("legalCard")).matches()) {
            return Store.fail(1, "身份证号码不正确");
        }
        boolean found = false;
        for (Record rec : s.records) {
            found |= rec.kind.equals("mech") && rec.userId == u.id && String.valueOf(rec.id).equals(r.str("mechId"));
        }
        if (!found) {
            return Store.fail(1, "请填写机构信息");
        }
        record(u.id, "organisation", r);
        u.authStatus = "1";
        notify(u.id, "您的机构认证已提交，请耐心等待审核");
        return Store.ok("提交成功，请等待审核");
    }

    /** Organisation information (addMech) or work experience (addWork): kept, answered with its id. */
    private Object addRecord(Req r, String kind, String... keys) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        if (missing(r, keys) != null) {
            return Store.fail(1, "请填写完整信息");
        }
        return Store.ok("保存成功").set("id", String.valueOf(record(u.id, kind, r).id));
    }

    // ---- messages --------------------------------------------------------------------------------------

    private J message(int type, User who, String content, String cover, int time) {
        return new J().set("itemType", type).set("commenter", who == null ? "" : who.nickname).set("content", content)
                .set("CoverURL", s.url(cover)).set("smallAvatar", who == null ? "" : s.url(who.avatar))
                .set("createTime", Store.time(time)).set("time", time);
    }

    private static void newestFirst(List<J> list) {
        list.sort((a, b) -> Integer.compare((Integer) b.get("time"), (Integer) a.get("time")));
    }

    /**
     * MsgResultBean: on the user's own videos and courses, the comments (and replies to the user's comments),
     * collects and likes of others, and the notices for everyone or for the user; newest first.
     */
    private Object messages(Req r) {
        User me = s.user(r.num("userId"));
        if (me == null) {
            return Store.notLoggedIn();
        }
        List<J> comments = new ArrayList<>();
        List<J> collects = new ArrayList<>();
        List<J> likes = new ArrayList<>();
        for (Video v : s.videos) {
            if (v.userId != me.id) {
                continue;
            }
            for (Map.Entry<Integer, Integer> e : v.likes.entrySet()) {
                if (e.getKey() != me.id) {
                    likes.add(message(3, s.user(e.getKey()), "赞了你的视频《" + v.title + "》", v.cover, e.getValue()));
                }
            }
            for (Map.Entry<Integer, Integer> e : v.collects.entrySet()) {
                if (e.getKey() != me.id) {
                    collects.add(message(1, s.user(e.getKey()), "收藏了你的视频《" + v.title + "》", v.cover, e.getValue()));
                }
            }
        }
        for (Course c : s.courses) {
            if (c.teacherId != me.id) {
                continue;
            }
            for (Map.Entry<Integer, Integer> e : c.collects.entrySet()) {
                collects.add(message(1, s.user(e.getKey()), "收藏了你的课程《" + c.title + "》", c.cover, e.getValue()));
            }
        }
        for (Comment c : s.comments) {
            Video v = s.video(c.videoId);
            String cover = v == null ? "" : v.cover;
            if (v != null && v.userId == me.id && c.userId != me.id) {
                comments.add(message(2, s.user(c.userId), c.content, cover, c.time));
            }
            if (c.reply != null && c.replyTo == me.id && c.replyFrom != me.id) {
                comments.add(message(2, s.user(c.replyFrom), "回复了你的评论：" + c.reply, cover, c.replyTime));
            }
            if (c.userId == me.id) {
                for (Map.Entry<Integer, Integer> e : c.likes.entrySet()) {
                    if (e.getKey() != me.id) {
                        likes.add(message(3, s.user(e.getKey()), "赞了你的评论：" + c.content, cover, e.getValue()));
                    }
                }
            }
        }
        List<J> notices = new ArrayList<>();
        for (Notice n : s.notices) {
            if (n.ownerId == 0 || n.ownerId == me.id) {
                notices.add(message(4, null, n.content, null, n.time).set("commenter", "系统通知"));
            }
        }
        for (List<J> list : Arrays.asList(comments, collects, likes, notices)) {
            newestFirst(list);
        }
        return Store.ok("").set("commentList", comments).set("collectList", collects).set("likeList", likes)
                .set("notification", notices).set("commentNum", comments.size())
                .set("result", new ArrayList<>()).set("course", new ArrayList<>()).set("approve", new ArrayList<>());
    }
}
