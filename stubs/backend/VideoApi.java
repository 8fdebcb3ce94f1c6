// Part of the stand-in for the app's backend: short videos (feed, hot list, likes, collects, comments and replies,
// publishing), follows and fans, member profiles and reports.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Store.Comment;
import backend.Store.Follow;
import backend.Store.J;
import backend.Store.Record;
import backend.Store.User;
import backend.Store.Video;

final class VideoApi {
    private final Store s;

    VideoApi(Store s) {
        this.s = s;
    }

    void register(Map<String, StubServer.Route> m) {
        m.put("api/getUserVideoRecommend", r -> videos(r, newest(), 10));
        m.put("api/getHotVideos", r -> videos(r, hottest(), 12));
        m.put("api/videoList", this::userVideos);
        m.put("api/likeVideo", r -> mark(r, true, true));
        m.put("api/cancelLikeVideo", r -> mark(r, true, false));
        m.put("api/collectVideo", r -> mark(r, false, true));
        m.put("api/cancelCollectVideo", r -> mark(r, false, false));
        m.put("api/findCommentList", this::comments);
        m.put("api/commentVideo", this::addComment);
        m.put("api/reviewVideo", this::reply);
        m.put("api/likeComment", r -> likeComment(r, true));
        m.put("api/cancelLikeComment", r -> likeComment(r, false));
        m.put("api/videoReport", r -> report(r, r.str("videoId").isEmpty() || r.str("videoId").equals("0")
                ? "user:" + r.str("createId") : "video:" + r.str("videoId")));
        m.put("api/courseReport", r -> report(r, "course:" + r.str("courseId")));
        m.put("api/createReport", r -> report(r, "user:" + r.str("createId")));
        m.put("api/getShortVideoUserInfo", this::member);
        m.put("doAll:addFollow", r -> follow(r, true));
        m.put("doAll:deleteFollow", r -> follow(r, false));
        m.put("doAll:myFollow", this::myFollow);
        m.put("doAll:followMe", this::followMe);
        m.put("api/findMyCollectVideo", this::myCollects);
        m.put("api/delMyCollects", this::deleteCollects);
        m.put("api/findMyVideos", this::myVideos);
        m.put("api/myVideoDelete", this::deleteVideo);
        m.put("api/myVideoEdit", this::editVideo);
        m.put("api/getShortVideo", this::publish);
        m.put("api/videoCategory", r -> categories());
        m.put("api/videoTags", r -> tags());
    }

    private List<Video> published() {
        List<Video> out = new ArrayList<>();
        for (Video v : s.videos) {
            if (v.status.equals("normal")) {
                out.add(v);
            }
        }
        return out;
    }

    private List<Video> newest() {
        List<Video> out = published();
        out.sort(Comparator.comparingInt((Video v) -> v.createTime).reversed());
        return out;
    }

    private List<Video> hottest() {
        List<Video> out = published();
        out.sort(Comparator.comparingInt((Video v) -> v.playNum + 10 * v.likes.size()).reversed());
        return out;
    }

    private List<J> shapes(List<Video> list, int viewer) {
        List<J> out = new ArrayList<>();
        for (Video v : list) {
            out.add(s.video(v, viewer));
        }
        return out;
    }

    private Object videos(Req r, List<Video> list, int size) {
        return Store.list(shapes(Store.page(list, r, size), r.num("userId")));
    }

    /** A member's published videos (createId; the app itself sends only userId). */
    private Object userVideos(Req r) {
        int owner = r.num("createId") > 0 ? r.num("createId") : r.num("userId");
        List<Video> out = new ArrayList<>();
        for (Video v : newest()) {
            if (v.userId == owner) {
                out.add(v);
            }
        }
        return videos(r, out, 12);
    }

    /** Like (or collect) and their undo; a second like answers 2, which the feed also counts as liked. */
    private Object mark(Req r, boolean like, boolean on) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Video v = s.video(r.str("videoId"));
        if (v == null) {
            return Store.fail(1, "视频不存在");
        }
        Map<Integer, Integer> set = like ? v.likes : v.collects;
        if (on == set.containsKey(u.id)) {
            return on ? Store.fail(2, like ? "已经点过赞了" : "已经收藏过了") : Store.fail(1, like ? "还没有点赞" : "还没有收藏");
        }
        if (on) {
            set.put(u.id, Store.now());
        } else {
            set.remove(u.id);
        }
        return Store.ok(on ? (like ? "点赞成功" : "收藏成功") : (like ? "已取消点赞" : "已取消收藏"));
    }

    private Object comments(Req r) {
        int viewer = r.num("userId");
        String videoId = r.str("videoId");
        List<Comment> all = new ArrayList<>();
        for (Comment c : s.comments) {
            if (c.videoId.equals(videoId)) {
                all.add(0, c);
            }
        }
        List<J> out = new ArrayList<>();
        for (Comment c : Store.page(all, r, 30)) {
            User a = s.user(c.userId);
            User rf = s.user(c.replyFrom);
            out.add(new J().set("id", c.id).set("comment_id", c.id).set("userId", c.userId)
                    .set("from_user_id", c.replyFrom).set("content", c.content)
                    .set("reply_msg", c.reply == null ? "" : c.reply).set("createdTime", Store.time(c.time))
                    .set("commentName", a == null ? "" : a.nickname).set("commentAvatar", a == null ? "" : s.url(a.avatar))
                    .set("replayName", rf == null ? "" : rf.nickname).set("replyAvatar", rf == null ? "" : s.url(rf.avatar))
                    .set("replyTime", c.reply == null ? "" : Store.time(c.replyTime))
                    .set("replyStatus", c.reply == null ? 0 : 1).set("status", 1)
                    .set("isLike", c.likes.containsKey(viewer) ? 1 : 0).set("likeNum", c.likes.size())
                    .set("videoId", c.videoId));
        }
        return Store.ok("").set("result", out).set("commentNum", all.size());
    }

    private Object addComment(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Video v = s.video(r.str("videoId"));
        if (v == null) {
            return Store.fail(1, "视频不存在");
        }
        String content = r.str("content");
        if (content.isEmpty() || content.length() > 80) {
            return Store.fail(1, content.isEmpty() ? "评论内容不能为空" : "评论不能超过80个字");
        }
        Comment c = new Comment();
        c.id = s.next();
        c.videoId = v.VideoId;
        c.userId = u.id;
        c.content = content;
        c.time = Store.now();
        s.comments.add(c);
        return Store.ok("评论成功").set("id", c.id);
    }

    /** One reply per comment (the newest replaces the last), shown under the comment. */
    private Object reply(Req r) {
        User u = s.user(r.num("fromUserId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Comment c = s.comment(r.num("commentId"));
        if (c == null) {
            return Store.fail(1, "评论不存在");
        }
        String msg = r.str("replyMsg");
        if (msg.isEmpty()) {
            return Store.fail(1, "回复内容不能为空");
        }
        c.reply = msg;
        c.replyFrom = u.id;
        c.replyTo = r.num("toUserId") > 0 ? r.num("toUserId") : c.userId;
        c.replyTime = Store.now();
        return Store.ok("回复成功");
    }

    private Object likeComment(Req r, boolean on) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        Comment c = s.comment(r.num("commentId"));
        if (c == null) {
            return Store.fail(1, "评论不存在");
        }
        if (on == c.likes.containsKey(u.id)) {
            return on ? Store.fail(2, "已经点过赞了") : Store.fail(1, "还没有点赞");
        }
        if (on) {
            c.likes.put(u.id, Store.now());
        } else {
            c.likes.remove(u.id);
        }
        return Store.ok(on ? "点赞成功" : "已取消点赞");
    }

    /** JubaoResp: 0 reported, 1 this user already reported this target. */
    private Object report(Req r, String target) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        if (r.str("reasonId").isEmpty()) {
            return Store.fail(2, "请选择举报原因");
        }
        if (!s.reported.add(u.id + "|" + target)) {
            return Store.fail(1, "已举报过，不可重复举报");
        }
        Record rec = new Record();
        rec.id = s.next();
        rec.userId = u.id;
        rec.kind = "report " + target;
        rec.time = Store.now();
        rec.fields = new HashMap<>(r.params);
        s.records.add(rec);
        return Store.ok("举报成功");
    }

    private Object member(Req r) {
        User u = s.user(r.num("createId"));
        if (u == null) {
            return Store.fail(1, "用户不存在");
        }
        J d = s.userDetail(u, r.num("userId"));
        return Store.ok("").set("result", d).set("data", d);
    }

    private Object follow(Req r, boolean on) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        int to = r.num("teacherId");
        if (s.user(to) == null) {
            return Store.fail(1, "用户不存在");
        }
        if (to == u.id) {
            return Store.fail(1, "不能关注自己");
        }
        if (on == s.follows(u.id, to)) {
            return Store.fail(1, on ? "已经关注" : "还没有关注");
        }
        if (on) {
            Follow f = new Follow();
            f.from = u.id;
            f.to = to;
            f.time = Store.now();
            s.follows.add(f);
        } else {
            s.follows.removeIf(f -> f.from == u.id && f.to == to);
        }
        return Store.ok(on ? "关注成功" : "已取消关注");
    }

    private J person(User x, int me, String idKey) {
        boolean iFollow = s.follows(me, x.id);
        return new J().set(idKey, x.id).set("nickname", x.nickname).set("largeAvatar", s.url(x.avatar))
                .set("smallAvatar", s.url(x.avatar)).set("isFollower", iFollow ? 1 : 0)
                .set("isApproved", x.authStatus.equals("2") ? 1 : 0)
                .set("isFollowEach", iFollow && s.follows(x.id, me) ? 1 : 0)
                .set("totalFans", s.count(x.id, true)).set("signature", x.signature)
                .set("authStatus", Integer.parseInt(x.authStatus));
    }

    private int me(Req r) {
        return r.num("createId") > 0 ? r.num("createId") : r.num("userId");
    }

    /** FollowBean rows, newest follow first, with the followed user's newest video as the dynamic. */
    private Object myFollow(Req r) {
        int me = me(r);
        List<J> out = new ArrayList<>();
        for (Follow f : followsWhere(me, true)) {
            User x = s.user(f.to);
            J row = person(x, me, "toId").set("id", x.id);
            for (Video v : newest()) {
                if (v.userId == x.id) {
                    row.set("dynamic", new J().set("createdTime", v.createTime).set("title", v.title));
                    break;
                }
            }
            out.add(row);
        }
        return Store.list(Store.page(out, r, 10));
    }

    /** FansBean rows, newest fan first; isFollower says whether I follow back. */
    private Object followMe(Req r) {
        int me = me(r);
        List<J> out = new ArrayList<>();
        for (Follow f : followsWhere(me, false)) {
            out.add(person(s.user(f.from), me, "fromId").set("id", f.from));
        }
        return Store.list(Store.page(out, r, 10));
    }

    private List<Follow> followsWhere(int me, boolean mine) {
        List<Follow> out = new ArrayList<>();
        for (Follow f : s.follows) {
            if ((mine ? f.from : f.to) == me && s.user(mine ? f.to : f.from) != null) {
                out.add(0, f);
            }
        }
        return out;
    }

    /** The user's collected videos, newest collect first; each row's id is the video id delMyCollects takes. */
    private Object myCollects(Req r) {
        int me = r.num("userId");
        if (s.user(me) == null) {
            return Store.notLoggedIn();
        }
        List<Video> out = new ArrayList<>();
        for (Video v : s.videos) {
            if (v.collects.containsKey(me)) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt((Video v) -> v.collects.get(me)).reversed());
        return videos(r, out, 100);
    }

    private Object deleteCollects(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        int n = 0;
        for (String id : r.str("collectIds").split(",")) {
            Video v = id.trim().isEmpty() ? null : s.videoById(parse(id));
            if (v != null && v.collects.remove(u.id) != null) {
                n++;
            }
        }
        return n == 0 ? Store.fail(1, "请选择要删除的收藏") : Store.ok("删除成功");
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** All the user's own videos in any review state, newest first. */
    private Object myVideos(Req r) {
        int me = me(r);
        List<Video> out = new ArrayList<>();
        for (Video v : s.videos) {
            if (v.userId == me) {
                out.add(v);
            }
        }
        out.sort(Comparator.comparingInt((Video v) -> v.createTime).reversed());
        return videos(r, out, 10);
    }

    private Video own(Req r) {
        Video v = s.video(r.any("VideoId", "videoId"));
        return v != null && v.userId == r.num("userId") ? v : null;
    }

    private Object deleteVideo(Req r) {
        if (s.user(r.num("userId")) == null) {
            return Store.notLoggedIn();
        }
        Video v = own(r);
        if (v == null) {
            return Store.fail(1, "视频不存在");
        }
        s.videos.remove(v);
        s.comments.removeIf(c -> c.videoId.equals(v.VideoId));
        return Store.ok("删除成功");
    }

    /** Edits title, description, tags and category; the video goes back to review. */
    private Object editVideo(Req r) {
        if (s.user(r.num("userId")) == null) {
            return Store.notLoggedIn();
        }
        Video v = own(r);
        if (v == null) {
            return Store.fail(1, "视频不存在");
        }
        String title = r.any("Title", "title");
        if (title.isEmpty()) {
            return Store.fail(1, "请输入标题");
        }
        v.title = title;
        v.description = r.any("Description", "description");
        v.tags = r.any("Tags", "tags");
        if (r.num("CateId") > 0 || r.num("cateId") > 0) {
            v.cateId = Math.max(r.num("CateId"), r.num("cateId"));
        }
        v.status = "checking";
        v.message = "";
        return Store.ok("修改成功");
    }

    /**
     * Publishes a short video: the file part (or a play URL) plus title, description, tags and category.
     * It waits for review (Status checking) and is listed in findMyVideos at once.
     */
    private Object publish(Req r) {
        User u = s.user(r.num("userId"));
        if (u == null) {
            return Store.notLoggedIn();
        }
        String title = r.any("Title", "title");
        if (title.isEmpty()) {
            return Store.fail(1, "请输入标题");
        }
        String play = r.any("PlayUrl", "playUrl", "videoUrl");
        String cover = r.any("CoverURL", "coverUrl", "coverURL");
        for (Map.Entry<String, Req.Upload> e : r.files.entrySet()) {
            String name = s.keep(e.getValue());
            if (s.uploads.get(name).type.startsWith("image")) {
                cover = "uploads/" + name;
            } else {
                play = "uploads/" + name;
            }
        }
        if (play.isEmpty()) {
            return Store.fail(1, "请选择视频");
        }
        Video v = new Video();
        v.id = s.next();
        v.VideoId = "V" + v.id;
        v.userId = u.id;
        v.title = title;
        v.description = r.any("Description", "description");
        v.tags = r.any("Tags", "tags");
        v.cateId = Math.max(r.num("CateId"), r.num("cateId"));
        v.status = "checking";
        v.play = play;
        v.cover = cover.isEmpty() ? "media/video_cover_default.png" : cover;
        v.createTime = Store.now();
        s.videos.add(v);
        return Store.ok("发布成功，等待审核");
    }

    private Object categories() {
        List<J> out = new ArrayList<>();
        for (Store.Named n : s.videoCategories) {
            out.add(new J().set("id", Integer.parseInt(n.id)).set("name", n.name).set("tagName", n.name));
        }
        return Store.list(out);
    }

    private Object tags() {
        List<J> out = new ArrayList<>();
        for (int i = 0; i < s.videoTags.size(); i++) {
            out.add(new J().set("id", i + 1).set("name", s.videoTags.get(i)).set("tagName", s.videoTags.get(i)));
        }
        return Store.list(out);
    }
}
