// Part of the stand-in for the app's backend: discover (banners, hot words, search), course lists, course detail,
// chapters, reviews, course collects, learning records and the teacher's course management.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Store.Chapter;
import backend.Store.Course;
import backend.Store.J;
import backend.Store.Learn;
import backend.Store.Lesson;
import backend.Store.Review;
import backend.Store.User;
import backend.Store.Video;

final class CourseApi {
    private final Store s;

    CourseApi(Store s) {
        this.s = s;
    }

    void register(Map<String, StubServer.Route> m) {
        m.put("api/findTopAds", r -> banners());
        m.put("api/findHotSearch", r -> hotWords());
        m.put("api/courses/goodsLesson", r -> courses(r, "goods"));
        m.put("api/courses/frees", r -> courses(r, "free"));
        m.put("api/courses/design", r -> courses(r, "design"));
        m.put("api/courses/recommend", r -> courses(r, "recommend"));
        m.put("api/courseList", r -> courses(r, "teacher"));
        m.put("api/appSearch", this::search);
        m.put("api/courses/detail", this::detail);
        m.put("api/courses/chapter", this::chapters);
        m.put("api/courses/comment", this::reviews);
        m.put("api/courses/addComment", this::addReview);
        m.put("api/courses/collect", r -> collect(r, true));
        m.put("doAll:deleteCollect", r -> collect(r, false));
        m.put("doAll:startStudy", this::startStudy);
        m.put("doAll:recordCourseTaskId", this::recordTask);
        m.put("doAll:myCollect", this::myCollect);
        m.put("api/findMylearns", this::myLearns);
        m.put("api/courseManage", this::manage);
    }

    private Object banners() {
        List<J> out = new ArrayList<>();
        for (Store.Banner b : s.banners) {
            out.add(new J().set("id", b.id).set("type", b.type).set("adTitle", b.title)
                    .set("adImageUrl", s.url(b.image)).set("adLink", s.url(b.link))
                    .set("courseSetId", b.courseId).set("courseId", b.courseId));
        }
        return Store.list(out);
    }

    private Object hotWords() {
        List<J> out = new ArrayList<>();
        for (int i = 0; i < s.hotWords.size(); i++) {
            out.add(new J().set("id", i + 1).set("name", s.hotWords.get(i)).set("tagName", s.hotWords.get(i)));
        }
        return Store.list(out);
    }

    private List<Course> published() {
        List<Course> out = new ArrayList<>();
        for (Course c : s.courses) {
            if (c.status.equals("published")) {
                out.add(c);
            }
        }
        return out;
    }

    /** free, design, recommend, goods (most students first) or teacher (the createId/userId's own). */
    private Object courses(Req r, String kind) {
        int viewer = r.num("userId");
        int teacher = r.num("createId") > 0 ? r.num("createId") : viewer;
        List<Course> out = new ArrayList<>();
        for (Course c : published()) {
            if (kind.equals("goods") || (kind.equals("free") && c.isFree == 1)
                    || (kind.equals("design") && c.category.equals("design"))
                    || (kind.equals("recommend") && c.recommend == 1)
                    || (kind.equals("teacher") && c.teacherId == teacher)) {
                out.add(c);
            }
        }
        if (kind.equals("goods")) {
            out.sort(Comparator.comparingInt((Course c) -> s.students(c)).reversed());
        }
        List<J> shaped = new ArrayList<>();
        for (Course c : Store.page(out, r, 10)) {
            shaped.add(s.course(c, viewer));
        }
        return Store.list(shaped);
    }

    private static boolean has(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword);
    }

    private Object search(Req r) {
        int viewer = r.num("userId");
        String k = r.str("keyword").toLowerCase();
        List<J> videos = new ArrayList<>();
        for (Video v : s.videos) {
            if (v.status.equals("normal") && (has(v.title, k) || has(v.description, k) || has(v.tags, k))) {
                videos.add(s.video(v, viewer));
            }
        }
        List<J> lessons = new ArrayList<>();
        for (Course c : published()) {
            User t = s.user(c.teacherId);
            if (has(c.title, k) || has(c.summary, k) || (t != null && has(t.nickname, k))) {
                lessons.add(s.course(c, viewer));
            }
        }
        List<J> users = new ArrayList<>();
        for (User u : s.users) {
            if (has(u.nickname, k)) {
                users.add(s.userDetail(u, viewer));
            }
        }
        return Store.ok("").set("videoList", videos).set("lessonList", lessons).set("userList", users);
    }

    private Course published(Req r, String... keys) {
        Course c = s.course(Integer.parseInt("0" + r.any(keys).replaceAll("\\D", "")));
        return c != null && c.status.equals("published") ? c : null;
    }

    private boolean locked(Course c, int userId) {
        return c.isFree == 0 && !s.bought(userId, c.id);
    }

    /** CourseDetailBean: every value a string; price is exactly "0.0" for a free course. */
    private Object detail(Req r) {
        Course c = published(r, "courseSetId", "courseId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        int viewer = r.num("userId");
        User t = s.user(c.teacherId);
        String price = c.isFree == 1 ? "0.0" : Store.money(c.price);
        J d = new J().set("id", String.valueOf(c.id)).set("courseId", String.valueOf(c.id)).set("title", c.title)
                .set("summary", c.summary).set("cover", s.cover(c.cover))
                .set("collect", c.collects.containsKey(viewer) ? "1" : "0")
                .set("isFree", String.valueOf(c.isFree)).set("isBuy", s.bought(viewer, c.id) ? "1" : "0")
                .set("isFollower", s.follows(viewer, c.teacherId) ? "1" : "0")
                .set("price", price).set("minCoursePrice", price).set("maxCoursePrice", price)
                .set("rating", String.valueOf(s.rating(c))).set("ratingNum", String.valueOf(s.reviews(c.id).size()))
                .set("studentNum", String.valueOf(s.students(c))).set("learnNumber", String.valueOf(s.students(c)))
                .set("lessonNum", String.valueOf(s.lessonCount(c)))
                .set("introduceUrl", s.url("courseH5Show/" + c.id))
                .set("tavatar", t == null ? "" : s.url(t.avatar)).set("tname", t == null ? "" : t.nickname)
                .set("signature", t == null ? "" : t.signature).set("teacherId", String.valueOf(c.teacherId));
        return Store.ok("").set("data", d);
    }

    /**
     * Chapter groups with their lessons. A lesson's video URLs go only to a viewer who may watch it (a free lesson,
     * a bought course, its teacher); others get them empty, and a buyer gets them when the list is fetched again.
     */
    private Object chapters(Req r) {
        Course c = published(r, "courseId", "courseSetId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        int viewer = r.num("userId");
        boolean bought = s.bought(viewer, c.id);
        List<J> groups = new ArrayList<>();
        int number = 0;
        for (int g = 0; g < c.chapters.size(); g++) {
            Chapter ch = c.chapters.get(g);
            List<J> child = new ArrayList<>();
            boolean allFree = true;
            for (Lesson l : ch.lessons) {
                boolean free = c.isFree == 1 || l.isFree == 1;
                allFree &= free;
                String video = free || bought || c.teacherId == viewer ? s.url(l.video) : "";
                child.add(new J().set("id", l.id).set("title", l.title).set("type", "video")
                        .set("videoCoverURL", s.url(l.cover == null ? c.cover : l.cover)).set("videoUrl", video)
                        .set("videoUrlHD", video).set("videoUrlSD", video).set("isFree", free ? 1 : 0)
                        .set("number", ++number).set("courseId", c.id).set("courseTaskId", l.id)
                        .set("courseH5ShowUrl", s.url("courseH5Show/" + c.id)));
            }
            groups.add(new J().set("id", ch.id).set("courseId", c.id).set("isFree", allFree ? 1 : 0)
                    .set("number", g + 1).set("title", ch.title).set("type", "chapter").set("videoUrl", "")
                    .set("isBuy", bought ? 1 : 0).set("child", child));
        }
        return Store.list(groups).set("chapterNum", s.lessonCount(c));
    }

    private boolean joined(int userId, Course c) {
        return s.learn(userId, c.id) != null || s.bought(userId, c.id);
    }

    private Review review(int userId, int courseId) {
        for (Review v : s.reviews(courseId)) {
            if (v.userId == userId) {
                return v;
            }
        }
        return null;
    }

    /** CourEvaluateBean: average, share of each star count, the reviews, and the viewer's own. */
    private Object reviews(Req r) {
        Course c = published(r, "courseSetId", "courseId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        int viewer = r.num("userId");
        List<Review> all = s.reviews(c.id);
        int[] stars = new int[6];
        List<J> rows = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Review v = all.get(i);
            stars[Math.max(1, Math.min(5, (int) Math.round(v.rating)))]++;
            User u = s.user(v.userId);
            rows.add(new J().set("smallAvatar", u == null ? "" : s.url(u.avatar))
                    .set("nickname", u == null ? "" : u.nickname).set("rating", String.valueOf(v.rating))
                    .set("createdTimeStr", Store.time(v.time)).set("content", v.content));
        }
        Review mine = review(viewer, c.id);
        J out = Store.ok("").set("ratingAverage", String.valueOf(s.rating(c)))
                .set("ratingNum", String.valueOf(all.size()));
        for (int n = 1; n <= 5; n++) {
            out.set("rating" + n, all.isEmpty() ? 0.0 : Math.round(100.0 * stars[n] / all.size()) / 100.0);
        }
        return out.set("isJoin", joined(viewer, c) ? 1 : 0).set("commented", mine == null ? 0 : 1)
                .set("ratingUser", mine == null ? "0" : String.valueOf(mine.rating))
                .set("contentUser", mine == null ? "" : mine.content).set("data", rows);
    }

    /** FeedBackBean: 0 saved; 2 refused with the reason in message. */
    private Object addReview(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Course c = published(r, "courseSetId", "courseId");
        if (c == null) {
            return Store.fail(2, "课程不存在");
        }
        String content = r.str("content");
        double rating;
        try {
            rating = Double.parseDouble(r.str("rating"));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        String error = !joined(u.id, c) ? "学习该课程后才能评价"
                : review(u.id, c.id) != null ? "您已评价过该课程"
                : content.isEmpty() ? "请输入评论内容"
                : content.length() > 500 ? "评论不能超过500个字"
                : rating < 0.5 || rating > 5 ? "请选择评分" : null;
        if (error != null) {
            return Store.fail(2, error);
        }
        Review v = new Review();
        v.courseId = c.id;
        v.userId = u.id;
        v.rating = rating;
        v.content = content;
        v.time = Store.now();
        s.reviews.add(v);
        return Store.ok("评论成功");
    }

    private Object collect(Req r, boolean on) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Course c = published(r, "courseSetId", "courseId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        if (on == c.collects.containsKey(u.id)) {
            return Store.fail(1, on ? "已经收藏过了" : "还没有收藏该课程");
        }
        if (on) {
            c.collects.put(u.id, Store.now());
        } else {
            c.collects.remove(u.id);
        }
        return Store.ok(on ? "收藏成功" : "删除成功");
    }

    private Learn join(int userId, Course c) {
        Learn l = s.learn(userId, c.id);
        if (l == null) {
            l = new Learn();
            l.userId = userId;
            l.courseId = c.id;
            s.learns.add(l);
        }
        l.time = Store.now();
        return l;
    }

    private Object startStudy(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Course c = published(r, "courseId", "courseSetId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        if (locked(c, u.id)) {
            return Store.fail(1, "请先购买该课程");
        }
        join(u.id, c);
        return Store.ok("开始学习");
    }

    private Object recordTask(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Course c = published(r, "courseId", "courseSetId");
        if (c == null) {
            return Store.fail(1, "课程不存在");
        }
        int task = r.num("courseTaskId");
        for (Chapter ch : c.chapters) {
            for (Lesson l : ch.lessons) {
                if (l.id == task) {
                    if (l.isFree == 0 && locked(c, u.id)) {
                        return Store.fail(1, "请先购买该课程");
                    }
                    Learn learn = join(u.id, c);
                    if (!learn.tasks.contains(task)) {
                        learn.tasks.add(task);
                    }
                    return Store.ok("");
                }
            }
        }
        return Store.fail(1, "课时不存在");
    }

    private Object myCollect(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        List<Course> out = new ArrayList<>();
        for (Course c : published()) {
            if (c.collects.containsKey(me)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingInt((Course c) -> c.collects.get(me)).reversed());
        List<J> shaped = new ArrayList<>();
        for (Course c : Store.page(out, r, 100)) {
            shaped.add(s.course(c, me));
        }
        return Store.list(shaped);
    }

    /** CourseStudyBean rows, last studied first: progress = lessons played / lessons. */
    private Object myLearns(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        List<Learn> mine = new ArrayList<>();
        for (Learn l : s.learns) {
            if (l.userId == me && s.course(l.courseId) != null) {
                mine.add(l);
            }
        }
        mine.sort(Comparator.comparingInt((Learn l) -> l.time).reversed());
        List<J> out = new ArrayList<>();
        for (Learn l : mine) {
            Course c = s.course(l.courseId);
            int lessons = s.lessonCount(c);
            J row = s.course(c, me).set("cover", s.url(c.cover)).set("chapterNum", String.valueOf(lessons))
                    .set("progress", lessons == 0 ? 0 : Math.min(1.0, (double) l.tasks.size() / lessons));
            out.add(row);
        }
        return Store.list(Store.page(out, r, 100));
    }

    /** CourseManageBean rows: the teacher's courses in every state, with their figures as strings. */
    private Object manage(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        List<J> out = new ArrayList<>();
        for (int i = s.courses.size() - 1; i >= 0; i--) {
            Course c = s.courses.get(i);
            if (c.teacherId != me) {
                continue;
            }
            out.add(new J().set("id", String.valueOf(c.id)).set("status", c.status).set("message", c.message)
                    .set("closeMessage", c.closeMessage).set("cover", s.url(c.cover)).set("title", c.title)
                    .set("rating", String.valueOf(s.rating(c)))
                    .set("price", c.isFree == 1 ? "0.00" : Store.money(c.price))
                    .set("createdTimeStr", Store.time(c.createdTime))
                    .set("collectNum", String.valueOf(c.collects.size()))
                    .set("ratingNum", String.valueOf(s.reviews(c.id).size()))
                    .set("joinNum", String.valueOf(s.students(c))).set("shareNum", String.valueOf(c.shareNum)));
        }
        return Store.list(Store.page(out, r, 10));
    }
}
