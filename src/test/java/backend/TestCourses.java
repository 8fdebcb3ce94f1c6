package backend;

import java.util.ArrayList;
import java.util.List;

/** Test-only: puts courses and coupons of the course tests straight into the running stand-in, and takes them out. */
public final class TestCourses {

    private static final List<Integer> added = new ArrayList<>();

    private TestCourses() {
    }

    /** A published course, free at price 0: chapter 1 holds lessons 1-1 (free) and 1-2, chapter 2 lesson 2-1. */
    public static int course(StubServer server, int teacher, double price) {
        Store s = server.store;
        synchronized (s) {
            Store.Course c = new Store.Course();
            c.id = s.next();
            c.teacherId = teacher;
            c.title = "测试课程" + c.id;
            c.cover = "media/c" + c.id + ".png";
            c.price = price;
            c.isFree = price == 0 ? 1 : 0;
            for (int g = 1; g <= 2; g++) {
                Store.Chapter ch = new Store.Chapter();
                ch.title = "第" + g + "章";
                for (int k = 1; k <= 3 - g; k++) {
                    Store.Lesson l = new Store.Lesson();
                    l.id = s.next();
                    l.title = "课时" + g + "-" + k;
                    l.isFree = g == 1 && k == 1 ? 1 : 0;
                    l.video = "media/l" + l.id + ".mp4";
                    ch.lessons.add(l);
                }
                c.chapters.add(ch);
            }
            s.courses.add(c);
            added.add(c.id);
            return c.id;
        }
    }

    /** A free course as course() makes it, with no chapters at all or with no lessons in its first chapter. */
    public static int empty(StubServer server, int teacher, boolean noChapters) {
        int id = course(server, teacher, 0);
        synchronized (server.store) {
            Store.Course c = server.store.courses.get(server.store.courses.size() - 1);
            if (noChapters) {
                c.chapters.clear();
            } else {
                c.chapters.get(0).lessons.clear();
            }
        }
        return id;
    }

    /** A coupon of the owner: money off, minimum spend (or null), expired or not, used or not. */
    public static int coupon(StubServer server, int owner, String money, String ength, boolean expired, boolean used) {
        Store s = server.store;
        synchronized (s) {
            Store.Coupon k = new Store.Coupon();
            k.id = s.next();
            k.code = "T" + k.id;
            k.title = "测试券" + k.id;
            k.money = money;
            k.ength = ength;
            k.endTime = Store.now() + (expired ? -3600 : 86400);
            k.ownerId = owner;
            k.status = used ? "used" : "using";
            s.coupons.add(k);
            added.add(k.id);
            return k.id;
        }
    }

    /** Takes out the courses and coupons added here, with the courses' reviews, orders and learning records. */
    public static void removeAll(StubServer server) {
        Store s = server.store;
        synchronized (s) {
            s.courses.removeIf(c -> added.contains(c.id));
            s.reviews.removeIf(v -> added.contains(v.courseId));
            s.orders.removeIf(o -> added.contains(o.courseId));
            s.learns.removeIf(l -> added.contains(l.courseId));
            s.coupons.removeIf(k -> added.contains(k.id));
            added.clear();
        }
    }
}
