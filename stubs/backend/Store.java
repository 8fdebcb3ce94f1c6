// Part of the stand-in for the app's backend: the in-memory state, seeded from seed.json, and the JSON
// shapes the app parses for users, videos and courses.
package backend;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class Store {

    /** A JSON object under construction; Gson writes it as a plain object. */
    static final class J extends LinkedHashMap<String, Object> {
        J set(String key, Object value) {
            put(key, value);
            return this;
        }
    }

    static final class User {
        int id;
        String mobile;
        String password;
        String nickname;
        String avatar = "media/avatar_default.png";
        String signature = "";
        String gender = "secret";
        String birthday = "";
        String education = "";
        String job = "";
        String city = "";
        String email = "";
        String truename = "";
        String authStatus = "0";
        int isTeacher;
        int isOrganization;
        String token = "";
        String qqOpenid;
        String weixinOpenid;
        Map<String, String> notice = new LinkedHashMap<>();
    }

    static final class Video {
        int id;
        String VideoId;
        int userId;
        String title;
        String description = "";
        String tags = "";
        int cateId;
        String status = "normal";
        String message = "";
        String play;
        String cover;
        int createTime;
        int playNum;
        Map<Integer, Integer> likes = new LinkedHashMap<>();
        Map<Integer, Integer> collects = new LinkedHashMap<>();
    }

    static final class Lesson {
        int id;
        String title;
        int isFree;
        String video;
        String cover;
    }

    static final class Chapter {
        int id;
        String title;
        List<Lesson> lessons = new ArrayList<>();
    }

    static final class Course {
        int id;
        int teacherId;
        String title;
        String summary = "";
        String category = "";
        String cover;
        String status = "published";
        String message = "";
        String closeMessage = "";
        double price;
        int isFree;
        int recommend;
        int baseStudents;
        int shareNum;
        int createdTime;
        List<Chapter> chapters = new ArrayList<>();
        Map<Integer, Integer> collects = new LinkedHashMap<>();
    }

    static final class Comment {
        int id;
        String videoId;
        int userId;
        String content;
        int time;
        String reply;
        int replyFrom;
        int replyTo;
        int replyTime;
        Map<Integer, Integer> likes = new LinkedHashMap<>();
    }

    static final class Review {
        int courseId;
        int userId;
        double rating;
        String content;
        int time;
    }

    static final class Follow {
        int from;
        int to;
        int time;
    }

    static final class Learn {
        int userId;
        int courseId;
        int time;
        List<Integer> tasks = new ArrayList<>();
    }

    static final class Order {
        String id;
        int userId;
        int courseId;
        String status = "created";
        double price;
        double pay;
        int couponId;
        int time;
        boolean deleted;
    }

    static final class Coupon {
        int id;
        String code;
        String title;
        String money;
        String ength;
        long strTime;
        long endTime;
        int ownerId;
        String status = "unused";
        int time;
    }

    static final class Method {
        int id;
        int userId;
        int type;
        String bankId;
        String bankName;
        String bankUserName;
        String cardNumber;
        String bankAddress;
        String bankDeposit;
        String account;
        String realname;
        String phone;
    }

    static final class Withdrawal {
        int id;
        int userId;
        String title;
        double money;
        String status = "0";
        int time;
    }

    static final class Notice {
        int id;
        int ownerId;
        String content;
        int time;
    }

    static final class Banner {
        int id;
        int type;
        int courseId;
        String title;
        String image;
        String link;
    }

    static final class Named {
        String id;
        String name;
        String num;
    }

    /** A submitted form kept as sent: certification, organisation, work experience, feedback, report. */
    static final class Record {
        int id;
        int userId;
        String kind;
        int time;
        Map<String, String> fields;
    }

    static final class Sms {
        String code;
        long time;
    }

    static final String[] NOTICE_KEYS = {"likeType", "commentType", "followType", "collectType", "courseNoticeType"};

    List<User> users = new ArrayList<>();
    List<Video> videos = new ArrayList<>();
    List<Course> courses = new ArrayList<>();
    List<Comment> comments = new ArrayList<>();
    List<Review> reviews = new ArrayList<>();
    List<Follow> follows = new ArrayList<>();
    List<Learn> learns = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<Coupon> coupons = new ArrayList<>();
    List<Method> methods = new ArrayList<>();
    List<Withdrawal> withdrawals = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Banner> banners = new ArrayList<>();
    List<String> hotWords = new ArrayList<>();
    List<Named> banks = new ArrayList<>();
    List<String> jobs = new ArrayList<>();
    List<Named> mechTypes = new ArrayList<>();
    List<Named> videoCategories = new ArrayList<>();
    List<String> videoTags = new ArrayList<>();

    transient String base = "http://127.0.0.1/";
    transient int seq = 10000;
    transient List<Record> records = new ArrayList<>();
    transient Set<String> reported = new HashSet<>();
    transient Map<String, Sms> sms = new HashMap<>();
    transient Map<String, String> lastSms = new HashMap<>();
    transient Map<String, Req.Upload> uploads = new HashMap<>();

    static Store load(InputStream in) {
        Store s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
        s.records = new ArrayList<>();
        s.reported = new HashSet<>();
        s.sms = new HashMap<>();
        s.lastSms = new HashMap<>();
        s.uploads = new HashMap<>();
        s.seq = 10000;
        for (User u : s.users) {
            if (u.token.isEmpty()) {
                u.token = UUID.randomUUID().toString().replace("-", "");
            }
            fillNotice(u);
        }
        return s;
    }

    static void fillNotice(User u) {
        for (String k : NOTICE_KEYS) {
            if (!u.notice.containsKey(k)) {
                u.notice.put(k, "1");
            }
        }
    }

    // ---- replies --------------------------------------------------------------------------------

    static J ok(String text) {
        return new J().set("code", 0).set("message", text).set("msg", text);
    }

    static J fail(int code, String text) {
        return new J().set("code", code).set("message", text).set("msg", text);
    }

    static J notLoggedIn() {
        return fail(100, "您暂未登录，请登录后尝试此操作");
    }

    /** A list under both result and data, as TResultBean callers read either. */
    static J list(List<?> items) {
        return ok("").set("result", items).set("data", items);
    }

    static <T> List<T> page(List<T> all, Req r, int defaultSize) {
        int page = Math.max(1, r.num("page"));
        int size = r.num("psize") > 0 ? r.num("psize") : defaultSize;
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- look-ups --------------------------------------------------------------------------------

    int next() {
        return ++seq;
    }

    /** Keeps an uploaded file, served at uploads/NAME; answers NAME. */
    String keep(Req.Upload f) {
        String name = next() + "_" + f.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String lower = name.toLowerCase(Locale.US);
        if (f.type == null || f.type.isEmpty() || f.type.equals("application/octet-stream")) {
            f.type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".png") ? "image/png"
                    : lower.matches(".*\\.(jpe?g)$") ? "image/jpeg" : "application/octet-stream";
        }
        uploads.put(name, f);
        return name;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) {
            if (u.mobile != null && u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    Video video(String videoId) {
        for (Video v : videos) {
            if (v.VideoId.equals(videoId)) {
                return v;
            }
        }
        return null;
    }

    Video videoById(int id) {
        for (Video v : videos) {
            if (v.id == id) {
                return v;
            }
        }
        return null;
    }

    Course course(int id) {
        for (Course c : courses) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Comment comment(int id) {
        for (Comment c : comments) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    Order order(String id) {
        for (Order o : orders) {
            if (o.id.equals(id) && !o.deleted) {
                return o;
            }
        }
        return null;
    }

    Learn learn(int userId, int courseId) {
        for (Learn l : learns) {
            if (l.userId == userId && l.courseId == courseId) {
                return l;
            }
        }
        return null;
    }

    Method method(int userId) {
        for (Method m : methods) {
            if (m.userId == userId) {
                return m;
            }
        }
        return null;
    }

    boolean follows(int from, int to) {
        for (Follow f : follows) {
            if (f.from == from && f.to == to) {
                return true;
            }
        }
        return false;
    }

    boolean bought(int userId, int courseId) {
        for (Order o : orders) {
            if (o.userId == userId && o.courseId == courseId && o.status.equals("finished")) {
                return true;
            }
        }
        return false;
    }

    // ---- derived values ------------------------------------------------------------------------

    String url(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return path.startsWith("http") ? path : base + path;
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static String time(long epochSeconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(epochSeconds * 1000));
    }

    int lessonCount(Course c) {
        int n = 0;
        for (Chapter ch : c.chapters) {
            n += ch.lessons.size();
        }
        return n;
    }

    int students(Course c) {
        int n = c.baseStudents;
        for (Learn l : learns) {
            if (l.courseId == c.id) {
                n++;
            }
        }
        return n;
    }

    List<Review> reviews(int courseId) {
        List<Review> out = new ArrayList<>();
        for (Review r : reviews) {
            if (r.courseId == courseId) {
                out.add(r);
            }
        }
        return out;
    }

    double rating(Course c) {
        List<Review> rs = reviews(c.id);
        double sum = 0;
        for (Review r : rs) {
            sum += r.rating;
        }
        return rs.isEmpty() ? 0 : Math.round(sum / rs.size() * 10) / 10.0;
    }

    int likesOf(User u) {
        int n = 0;
        for (Video v : videos) {
            if (v.userId == u.id) {
                n += v.likes.size();
            }
        }
        return n;
    }

    int count(int userId, boolean followers) {
        int n = 0;
        for (Follow f : follows) {
            if ((followers ? f.to : f.from) == userId) {
                n++;
            }
        }
        return n;
    }

    /** Sales of the user's courses: finished orders, newest first. */
    List<Order> sales(int teacherId) {
        List<Order> out = new ArrayList<>();
        for (Order o : orders) {
            Course c = course(o.courseId);
            if (o.status.equals("finished") && c != null && c.teacherId == teacherId) {
                out.add(0, o);
            }
        }
        return out;
    }

    double credit(int teacherId, long since) {
        double sum = 0;
        for (Order o : sales(teacherId)) {
            if (o.time >= since) {
                sum += o.pay;
            }
        }
        return sum;
    }

    double withdrawn(int userId, String status) {
        double sum = 0;
        for (Withdrawal w : withdrawals) {
            if (w.userId == userId && w.status.equals(status)) {
                sum += w.money;
            }
        }
        return sum;
    }

    double balance(int userId) {
        return credit(userId, 0) - withdrawn(userId, "1") - withdrawn(userId, "0");
    }

    int courseNum(int teacherId) {
        int n = 0;
        for (Course c : courses) {
            if (c.teacherId == teacherId && c.status.equals("published")) {
                n++;
            }
        }
        return n;
    }

    // ---- shapes ------------------------------------------------------------------------------------

    J cover(String path) {
        String u = url(path);
        return new J().set("large", u).set("middle", u).set("small", u);
    }

    /** VideoBean, with the viewer's like, collect and follow flags. */
    J video(Video v, int viewer) {
        User a = user(v.userId);
        String cate = "";
        for (Named n : videoCategories) {
            if (n.id.equals(String.valueOf(v.cateId))) {
                cate = n.name;
            }
        }
        int comments = 0;
        for (Comment c : this.comments) {
            if (c.videoId.equals(v.VideoId)) {
                comments++;
            }
        }
        return new J().set("id", v.id).set("VideoId", v.VideoId).set("Title", v.title)
                .set("Description", v.description).set("Tags", v.tags).set("Status", v.status)
                .set("PlayUrl", url(v.play)).set("CoverURL", url(v.cover)).set("Message", v.message)
                .set("likeNum", v.likes.size()).set("commentNum", comments)
                .set("isFollower", follows(viewer, v.userId) ? 1 : 0)
                .set("isCollection", v.collects.containsKey(viewer) ? 1 : 0)
                .set("isLike", v.likes.containsKey(viewer) ? 1 : 0)
                .set("CreateTime", v.createTime).set("ModifyTime", v.createTime).set("PlayNum", v.playNum)
                .set("CateId", v.cateId).set("CateName", cate).set("UserId", v.userId)
                .set("smallAvatar", a == null ? "" : url(a.avatar));
    }

    /** CourseBean (also the search result's MemberCourseBean). */
    J course(Course c, int viewer) {
        User t = user(c.teacherId);
        String price = c.isFree == 1 ? "0.00" : money(c.price);
        return new J().set("id", c.id).set("courseId", c.id).set("title", c.title)
                .set("tname", t == null ? "" : t.nickname).set("minCoursePrice", price).set("maxCoursePrice", price)
                .set("price", price).set("studentNum", students(c)).set("learnNumber", students(c))
                .set("summary", c.summary).set("rating", rating(c)).set("ratingNum", reviews(c.id).size())
                .set("teacherId", c.teacherId).set("signature", t == null ? "" : t.signature)
                .set("cover", cover(c.cover)).set("tavatar", t == null ? "" : url(t.avatar))
                .set("introduceUrl", base + "courseH5Show/" + c.id).set("follow", follows(viewer, c.teacherId) ? 1 : 0)
                .set("isFree", c.isFree).set("isBuy", bought(viewer, c.id) ? 1 : 0)
                .set("createdTime", c.createdTime).set("updatedTime", c.createdTime)
                .set("collect", c.collects.containsKey(viewer) ? 1 : 0).set("lessonNum", lessonCount(c))
                .set("type", c.category);
    }

    /**
     * UserDetailBean joined with the profile (UserInfoBean.result): counts, auth state and, for the user
     * themself only, mobile and income. Flags the app compares with equals() are strings.
     */
    J userDetail(User u, int viewer) {
        boolean self = u.id == viewer;
        double credit = self ? credit(u.id, 0) : 0;
        double withdraw = self ? withdrawn(u.id, "1") : 0;
        double withdrawing = self ? withdrawn(u.id, "0") : 0;
        long monthStart = System.currentTimeMillis() / 1000 - 30L * 24 * 3600;
        boolean following = follows(viewer, u.id);
        return new J().set("id", u.id).set("nickname", u.nickname).set("title", "")
                .set("mobile", self ? u.mobile : "").set("email", self ? u.email : "")
                .set("truename", self ? u.truename : "").set("credit", money(credit)).set("coin", "0")
                .set("balance", money(credit - withdraw - withdrawing)).set("point", "0")
                .set("mediumAvatar", url(u.avatar)).set("smallAvatar", url(u.avatar)).set("largeAvatar", url(u.avatar))
                .set("followerNum", count(u.id, true)).set("followingNum", count(u.id, false))
                .set("courseNum", String.valueOf(courseNum(u.id)))
                .set("isFollower", following ? 1 : 0)
                .set("isFollowEach", following && follows(u.id, viewer) ? 1 : 0)
                .set("isOrganization", String.valueOf(u.isOrganization)).set("isTeacher", String.valueOf(u.isTeacher))
                .set("signature", u.signature).set("authStatus", u.authStatus).set("allLikeNum", likesOf(u))
                .set("isApproved", u.authStatus.equals("2") ? 1 : 0).set("isApproving", u.authStatus.equals("1") ? 1 : 0)
                .set("job", u.job).set("gender", u.gender).set("birthday", u.birthday)
                .set("education", u.education).set("city", u.city)
                .set("withdraw", money(withdraw)).set("withdrawing", money(withdrawing))
                .set("monthcredit", money(self ? credit(u.id, monthStart) : 0));
    }
}
