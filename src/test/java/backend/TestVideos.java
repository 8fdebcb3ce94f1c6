package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Test-only: puts published videos and comments straight into the running stand-in, takes them out, reads reports. */
public final class TestVideos {

    /** n videos of the owner, after every other in the hot and newest lists; answers their VideoIds. */
    public static List<String> add(StubServer server, int owner, int n) {
        synchronized (server.store) {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                Store.Video v = new Store.Video();
                v.id = server.store.next();
                v.VideoId = "T" + v.id;
                v.userId = owner;
                v.title = "测试视频" + v.id;
                v.play = "media/t.mp4";
                v.cover = "media/t.png";
                v.createTime = 1;
                server.store.videos.add(v);
                ids.add(v.VideoId);
            }
            return ids;
        }
    }

    /** n comments 评论1..评论n of the user on the video, oldest first. */
    public static void comment(StubServer server, String videoId, int userId, int n) {
        synchronized (server.store) {
            for (int i = 1; i <= n; i++) {
                Store.Comment c = new Store.Comment();
                c.id = server.store.next();
                c.videoId = videoId;
                c.userId = userId;
                c.content = "评论" + i;
                c.time = i;
                server.store.comments.add(c);
            }
        }
    }

    /** The fields of the last report taken on the target ("video:V1", "course:2", "user:3"), or null. */
    public static Map<String, String> report(StubServer server, String target) {
        synchronized (server.store) {
            Map<String, String> out = null;
            for (Store.Record r : server.store.records) {
                out = r.kind.equals("report " + target) ? r.fields : out;
            }
            return out;
        }
    }

    public static void remove(StubServer server, List<String> ids) {
        synchronized (server.store) {
            server.store.videos.removeIf(v -> ids.contains(v.VideoId));
            server.store.comments.removeIf(c -> ids.contains(c.videoId));
        }
    }
}
