/*
 * Tests the report screen, which lists six reasons and submits the chosen one together with its
 * target. The report helper opens the screen, optionally picks a reason and presses 提交. The extras
 * decide the target: videoId with createId reports a video, courseId reports a course, and videoId
 * "0" reports the user in createId. The server's keys "video:", "course:" and "user:" show which
 * target was reported. Reason rows are sent one-based, so row 2 arrives as reasonId 3.
 */
package com.ralvador.xz.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.TestVideos;

import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.center.LoginMainActivity;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class JuBaoActivityTest extends ServerTestBase {

    /** Opens the report screen, picks reason i (none when -1) and presses 提交. */
    private static JuBaoActivity report(Intent extras, int reason) {
        JuBaoActivity a = open(JuBaoActivity.class, extras);
        ListView list = a.findViewById(R.id.listView);
        // Clicks need the six reason rows to exist first.
        waitFor(() -> list.getChildCount() == 6);
        if (reason >= 0) {
            list.performItemClick(list.getChildAt(reason), reason, reason);
        }
        a.findViewById(R.id.base_right_txt).performClick();
        return a;
    }

    @Test
    public void reportAVideoOnceOnly() {
        logIn(5);
        List<String> mine = videos(3, 1);
        Intent video = new Intent().putExtra("videoId", mine.get(0)).putExtra("createId", "3");
        // Submitting with no reason chosen does nothing: no toast, and the screen stays open.
        JuBaoActivity a = report(video, -1);
        waitFor(() -> true);
        assertNull(toast());
        assertFalse(a.isFinishing());

        EditText other = a.findViewById(R.id.contentEdit);
        ListView list = a.findViewById(R.id.listView);
        // Only the last row (index 5) shows the free-text box; choosing any other row hides it
        // again.
        list.performItemClick(list.getChildAt(5), 5, 5);
        assertEquals(View.VISIBLE, other.getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(View.GONE, other.getVisibility());
        list.performItemClick(list.getChildAt(5), 5, 5);
        other.setText("盗用了别人的作品");
        a.findViewById(R.id.base_right_txt).performClick();
        toast("举报成功");
        assertTrue(a.isFinishing());
        Map<String, String> sent = TestVideos.report(server, "video:" + video.getStringExtra("videoId"));
        assertEquals("6", sent.get("reasonId"));
        assertEquals("5", sent.get("userId"));
        assertEquals("3", sent.get("createId"));
        assertEquals("盗用了别人的作品", sent.get("description"));

        // A second report of the same video is refused and the screen stays open.
        assertFalse(report(video, 1).isFinishing());
        toast("已举报过，不可重复举报");
    }

    @Test
    public void reportACourseAndAUserLoggedOutGoesToLogin() {
        // Logged out, submitting sends the user to LoginMainActivity instead.
        report(new Intent().putExtra("videoId", "0").putExtra("createId", "3"), 1);
        next(LoginMainActivity.class);

        newUser();
        JuBaoActivity course = report(new Intent().putExtra("courseId", "4").putExtra("createId", "4"), 2);
        waitFor(course::isFinishing);
        assertEquals("3", TestVideos.report(server, "course:4").get("reasonId"));
        JuBaoActivity user = report(new Intent().putExtra("videoId", "0").putExtra("createId", "5"), 3);
        waitFor(user::isFinishing);
        assertEquals("4", TestVideos.report(server, "user:5").get("reasonId"));
    }
}
