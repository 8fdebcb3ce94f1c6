/*
 * Drives the short-video screens under Robolectric against the test server. Before each test a
 * fresh owner is registered with one uploaded video, and the tests then open the hot list, the
 * paged player, the comment screen or the detail player and check what they show and what reaches
 * the server. The card helper opens the hot list, finds the fresh video's tile by VideoId and taps
 * it, returning the player card at the same adapter position. rebind redraws a card in place, so a
 * test can check that state kept in the card's data survives recycling. The comment tests reopen
 * the comment screen for the same video and work its expandable list and send sheet through open,
 * row and send.
 */
package com.ralvador.xz.main.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import backend.TestVideos;

import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.aliyun.vodplayerview.widget.AliyunVodPlayerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ralvador.xz.R;
import com.ralvador.xz.ServerTestBase;
import com.ralvador.xz.main.activity.JuBaoActivity;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
import com.ralvador.xz.main.adapter.VideoListAdapter;
import com.ralvador.xz.main.bean.CommentDetailBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.contants.HttpContants;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Short videos: the hot list and its paging, the player's card actions, comments and replies, the detail player. */
public class ShortVideoTest extends ServerTestBase {

    /**
     * Id of the user registered before each test; the report screen must receive it, as a string,
     * as createId.
     */
    private int owner;
    /**
     * VideoIds made by videos(owner, 1) for this test; only the first is used, as the video the
     * card, share and comment tests work on.
     */
    private List<String> mine;

    /**
     * Runs before every test, so each test works on a video no other test has liked, followed or
     * commented on.
     */
    @Before
    public void aFreshVideo() {
        owner = register(freshPhone());
        mine = videos(owner, 1);
    }

    /** Opens the hot list and taps the fresh video; answers its card in the player. */
    private VideoPlayActivity.VideoViewHolder card() {
        VideoListActivity list = open(VideoListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) > 0);
        // Linear search by VideoId through the grid adapter's data; if the fresh video is not
        // among the loaded tiles, get throws past the list's end and the test fails there.
        int pos = 0;
        while (!mine.get(0).equals(((VideoListAdapter) grid.getAdapter()).getDatas().get(pos).VideoId)) {
            pos++;
        }
        // tap waits for the player page at the same index as the tile, so pos addresses both the
        // grid's and the player's adapter.
        RecyclerView pages = tap(grid, pos);
        return (VideoPlayActivity.VideoViewHolder) pages.findViewHolderForAdapterPosition(pos);
    }

    /** Binds the card again to its own video, as when it is scrolled away and back. */
    @SuppressWarnings("unchecked")
    private static void rebind(VideoPlayActivity.VideoViewHolder card) {
        ((RecyclerView) card.itemView.getParent()).getAdapter().bindViewHolder(card, card.getAdapterPosition());
    }

    @Test
    public void aPageAddedToTheHotListIsInsertedAtItsEnd() {
        // COURSE_TYPE 1 is the extra every hot-list opening in this class passes.
        VideoListActivity activity = open(VideoListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) > 0);
        int shown = count(grid);
        VideoListAdapter adapter = (VideoListAdapter) grid.getAdapter();
        // notices records the adapter's change notifications as text; the expected value is a
        // single insertion at the old count with 2 items, e.g. "inserted 12+2|" when 12 tiles were
        // shown.
        StringBuilder told = notices(adapter);
        // The copy matters: adding a subList view of the adapter's own list back into that list
        // would change it while the view is read.
        adapter.addData(new java.util.ArrayList<>(adapter.getDatas().subList(0, 2)));
        assertEquals("inserted " + shown + "+2|", told.toString());
    }

    @Test
    public void likeCollectAndFollowTheAuthor() {
        newUser();
        // Two separate openings of the player: card is used for every action, while stale keeps
        // the like and follow state loaded before them, so its taps reach the server with outdated
        // flags.
        VideoPlayActivity.VideoViewHolder card = card();
        VideoPlayActivity.VideoViewHolder stale = card();
        card.like.performClick();
        waitFor(() -> "1".equals(card.like_number.getText().toString()));
        // A fresh opening reads the like back from the server; the R.id.like tag is 1 for liked.
        assertEquals(1, card().like.getTag(R.id.like));
        // Rebinding redraws from the card's bean, so count and tag must still show the like, which
        // means the tap updated that data and not only the views.
        rebind(card);
        assertEquals("1", card.like_number.getText().toString());
        assertEquals(1, card.like.getTag(R.id.like));
        // a card loaded before the like: the server refuses a second like and the player says why
        stale.like.performClick();
        toast("已经点过赞了");
        // The refused like leaves the stale card's count at 0.
        assertEquals("0", stale.like_number.getText().toString());
        // Tapping the liked card again unlikes it and the count returns to 0.
        card.like.performClick();
        waitFor(() -> "0".equals(card.like_number.getText().toString()));

        card.collect.performClick();
        // Collect state is only visible through the R.id.collect tag, 1 for collected and 0 for
        // not; Integer.valueOf is needed because getTag returns an Object.
        waitFor(() -> Integer.valueOf(1).equals(card.collect.getTag(R.id.collect)));
        assertEquals(1, card().collect.getTag(R.id.collect));
        rebind(card);
        assertEquals(1, card.collect.getTag(R.id.collect));
        card.collect.performClick();
        waitFor(() -> Integer.valueOf(0).equals(card.collect.getTag(R.id.collect)));
        assertEquals(0, card().collect.getTag(R.id.collect));

        card.head_add.performClick();
        toast("关注成功");
        // Following hides head_add as INVISIBLE, not GONE; a fresh opening and a rebind must keep
        // it hidden.
        assertEquals(View.INVISIBLE, card.head_add.getVisibility());
        assertEquals(View.INVISIBLE, card().head_add.getVisibility());
        rebind(card);
        assertEquals(View.INVISIBLE, card.head_add.getVisibility());
        // The stale card still offers follow, and tapping it gets the server's refusal toast
        // instead.
        stale.head_add.performClick();
        toast("已经关注");

        // the card reused for V1001 (three tags, author not followed), then for the fresh video (no tags)
        int own = card.getAdapterPosition();
        RecyclerView list = (RecyclerView) card.itemView.getParent();
        VideoPlayActivity.ListVideoAdapter pages = (VideoPlayActivity.ListVideoAdapter) list.getAdapter();
        // Finds V1001 in the player's data so its bean can be bound onto this very view holder.
        int seed = 0;
        while (!pages.getData().get(seed).VideoId.equals("V1001")) {
            seed++;
        }
        pages.bindViewHolder(card, seed);
        // V1001's author is not followed, so binding it must bring back the head_add the follow
        // hid.
        assertEquals(View.VISIBLE, card.head_add.getVisibility());
        pages.bindViewHolder(card, own);
        // Bound back to the fresh video, which has no tags, tag_2 made visible by V1001's tags
        // must be GONE again.
        assertEquals(View.GONE, card.tag_2.getVisibility());
    }

    @Test
    public void aShortDragThatSettlesBackKeepsThePagePlaying() {
        VideoListActivity list = open(VideoListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        RecyclerView grid = list.findViewById(R.id.recyclerview);
        waitFor(() -> count(grid) > 2);
        RecyclerView pages = tap(grid, 1);
        AliyunVodPlayerView player = ((VideoPlayActivity.VideoViewHolder) pages.findViewHolderForAdapterPosition(1)).mp_video;
        // The one-element array lets the lambda store the reported progress, since Java lambdas
        // can only capture effectively final locals.
        int[] at = {0};
        player.setOnSeekClickListener((progress, total) -> at[0] = progress);
        // Three seconds of play before the drag; progress above 3000 afterwards, with one more
        // second idled, shows play went on instead of restarting near 1000.
        idleFor(3000);
        assertTrue(player.isPlaying());
        // the finger moves 30px, rests and lifts: no fling, the page snaps back
        long t = SystemClock.uptimeMillis();
        float x = pages.getWidth() / 2f;
        // DOWN at y 400, six MOVEs at y 370 100 ms apart, UP at 700 ms: the last 600 ms carry no
        // movement, so the lift has no fling velocity.
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
        for (int i = 1; i <= 6; i++) {
            pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, x, 370, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 370, 0));
        // Waits for the pager to finish its snap back before checking the player.
        laidOut(() -> pages.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        idleFor(1000);
        assertTrue(player.isPlaying());
        assertTrue("" + at[0], at[0] > 3000);
    }

    @Test
    public void cardOpensCommentsProfileShareAndReportAndAsksForLogin() {
        VideoPlayActivity.VideoViewHolder card = card();
        // Each of the four actions, tapped while logged out, must start the login screen instead
        // of acting.
        for (View v : new View[]{card.like, card.collect, card.comment, card.head_add}) {
            v.performClick();
            next(LoginMainActivity.class);
        }
        logIn(4);
        card.comment.performClick();
        next(VideoCommentActivity.class);
        card.userHeadLayout.performClick();
        next(MemberCenterActivity.class);

        card.share.performClick();
        // dialog_option2 of the share dialog starts a text share.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option2).performClick();
        String text = nextShare().getStringExtra(Intent.EXTRA_TEXT);
        // The expected link is SHARE_VIDEO_URL plus the VideoId without its first character, so
        // for V1001 it would end in 1001.
        String link = HttpContants.SHARE_VIDEO_URL + mine.get(0).substring(1);
        assertTrue(text.endsWith(link));
        // Requests the link from the test server by its path after baseUrl, which only works while
        // SHARE_VIDEO_URL starts with that base; the page must contain the test videos' title
        // prefix.
        assertTrue(api(link.substring(server.baseUrl().length())).contains("测试视频"));

        card.share.performClick();
        // dialog_option1 opens the report screen, which must receive the video's id and its
        // author's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_option1).performClick();
        Intent report = next(JuBaoActivity.class);
        assertEquals(mine.get(0), report.getStringExtra("videoId"));
        assertEquals("" + owner, report.getStringExtra("createId"));
    }

    /** Taps tile n of the grid and answers the player it opens, shown at that tile. */
    static RecyclerView tap(RecyclerView grid, int n) {
        // scrollToPosition first, since findViewHolderForAdapterPosition returns null for rows not
        // laid out.
        grid.scrollToPosition(n);
        waitFor(() -> grid.findViewHolderForAdapterPosition(n) != null);
        grid.findViewHolderForAdapterPosition(n).itemView.performClick();
        // The player is the activity the tile click started; rv_page2 is its paged list of videos.
        RecyclerView pages = openNext(VideoPlayActivity.class).findViewById(R.id.rv_page2);
        // The player opens on the tapped index, so the caller can look up the card at n.
        waitFor(() -> pages.findViewHolderForAdapterPosition(n) != null);
        return pages;
    }

    /**
     * VideoId of the player's last loaded video, used to see that a further page was appended.
     */
    static String last(RecyclerView pages) {
        List<VideoBean> data = ((VideoPlayActivity.ListVideoAdapter) pages.getAdapter()).getData();
        return data.get(data.size() - 1).VideoId;
    }

    @Test
    public void hotListPagesRefreshesAndPlaysOnIntoTheNextPage() {
        // 13 more published videos than the seed's, of the owner: the lists then run to a second page of 12
        List<String> extra = videos(owner, 13);
        VideoListActivity activity = open(VideoListActivity.class, new Intent().putExtra("COURSE_TYPE", 1));
        RecyclerView grid = activity.findViewById(R.id.recyclerview);
        View pull = activity.findViewById(R.id.refresh_view);
        // 12 tiles is one full first page.
        waitFor(() -> count(grid) == 12);
        // Tile 11 is the last of the first page, so the player opens on its final card and a drag
        // upward (y 400 to 300) asks for the next page.
        RecyclerView pages = tap(grid, 11);
        dragAgainAfterAFailure(pages, 400, 300);
        waitFor(() -> count(pages) > 12);
        // The appended page must end with the last of the 13 extra videos.
        assertEquals(extra.get(12), last(pages));

        // Dragging up on the pull view loads the grid's next page, after which grid and player
        // hold the same count.
        dragAgainAfterAFailure(pull, 400, 50);
        waitFor(() -> count(grid) == count(pages));
        grid.scrollToPosition(0);
        waitFor(() -> !grid.canScrollVertically(-1));
        // a like makes the last video one of the hottest: after the refresh its tile shows it
        api("api/likeVideo", "userId", "" + owner, "videoId", extra.get(12));
        // Dragging down from y 50 to 400 refreshes, which brings the grid back to a first page of
        // 12.
        dragAgainAfterAFailure(pull, 50, 400);
        waitFor(() -> count(grid) == 12);
        // The liked video must now be on the refreshed first page; its tile's text is the title
        // prefix plus the VideoId without its first letter.
        int at = 0;
        while (!extra.get(12).equals(((VideoListAdapter) grid.getAdapter()).getDatas().get(at).VideoId)) {
            at++;
        }
        assertTrue(texts(row(grid, at)).contains("测试视频" + extra.get(12).substring(1)));

        // from a member's 短视频 tab the player pages on through that member's videos
        logIn(4);
        View pager = open(MemberCenterActivity.class, new Intent().putExtra("UserId", owner))
                .findViewById(R.id.vp_tab_pager);
        waitFor(() -> pager.findViewById(R.id.recyclerview) != null
                && count(pager.findViewById(R.id.recyclerview)) == 12);
        // The same paging from a member screen: tile 11 of the owner's grid, one drag up, and the
        // player must append a page ending with the same video.
        RecyclerView own = tap(pager.findViewById(R.id.recyclerview), 11);
        drag(own, 400, 300);
        waitFor(() -> count(own) > 12);
        assertEquals(extra.get(12), last(own));
    }

    /**
     * Opens the comment screen for the fresh video and returns its list once the list has an
     * adapter.
     */
    private ExpandableListView open() {
        ExpandableListView list = open(VideoCommentActivity.class, new Intent().putExtra("videoId", mine.get(0)))
                .findViewById(R.id.detail_page_lv_comment);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return list;
    }

    private static CommentDetailBean group(ExpandableListView list, int i) {
        return (CommentDetailBean) list.getExpandableListAdapter().getGroup(i);
    }

    /** The row on screen of a group (child -1) or of a reply. */
    private static View row(ExpandableListView list, int group, int child) {
        // The packed position becomes a flat row index; subtracting getFirstVisiblePosition turns
        // it into an index among the views on screen, e.g. flat 31 with first visible 25 is child
        // 6.
        int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        waitFor(() -> list.getChildAt(flat - list.getFirstVisiblePosition()) != null);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** Types into the open comment sheet and presses its send button. */
    private static Dialog send(String text) {
        // Uses the latest dialog, so the caller must have opened the sheet (comment bar or row
        // tap) just before.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.dialog_comment_et)).setText(text);
        sheet.findViewById(R.id.dialog_comment_bt).performClick();
        return sheet;
    }

    @Test
    public void listsThirtyCommentsAPageAndLoadsMore() {
        TestVideos.comment(server, mine.get(0), 5, 31);
        // 评论1, the oldest, on the second page, has a reply
        JsonObject oldest = new Gson().fromJson(api("api/findCommentList?videoId=" + mine.get(0) + "&page=2"),
                JsonObject.class).getAsJsonArray("result").get(0).getAsJsonObject();
        api("api/reviewVideo", "commentId", oldest.get("id").getAsString(), "fromUserId", "2", "replyMsg", "回复1");
        ExpandableListView list = open();
        // The first page holds 30 comments, newest first, so 评论31 leads.
        assertEquals(30, list.getExpandableListAdapter().getGroupCount());
        assertEquals("评论31", group(list, 0).getContent());
        View pull = (View) list.getParent();
        // a load-more that fails leaves the next pull loading the same page
        dragAgainAfterAFailure(pull, 400, 50);
        // Loading more adds the 31st, the oldest; a comment with replies must show expanded, with
        // its reply row ending in the reply text.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 31);
        assertEquals("评论1", group(list, 30).getContent());
        assertTrue(list.isGroupExpanded(30));
        assertTrue(text(row(list, 30, 0), R.id.reply_item_content).endsWith("回复1"));

        // Pulling down refreshes back to the first 30.
        dragAgainAfterAFailure(pull, 50, 400);
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 30);
    }

    @Test
    public void postACommentAndReplyToOne() {
        TestVideos.comment(server, mine.get(0), 5, 1);
        logIn(1);
        ExpandableListView list = open();
        View bar = list.getRootView().findViewById(R.id.detail_page_do_comment);
        bar.performClick();
        // Blank text is refused with a toast and the sheet stays open.
        Dialog sheet = send("   ");
        toast("评论内容不能为空");
        assertTrue(sheet.isShowing());
        EditText input = sheet.findViewById(R.id.dialog_comment_et);
        // 95 characters typed but only 80 kept: the field caps input at 80.
        input.setText(new String(new char[95]).replace('\0', '字'));
        assertEquals(80, input.length());
        send("好视频");
        toast("评论成功");
        // Right after posting, the new comment is shown at group 1, below the existing one; the
        // reopened list from the server puts it at group 0.
        assertEquals("好视频", group(list, 1).getContent());
        // Polls the API until the server has stored the comment.
        waitFor(() -> api("api/findCommentList?videoId=" + mine.get(0)).contains("好视频"));

        list = open();
        assertEquals("好视频", group(list, 0).getContent());
        assertEquals("小明", group(list, 0).getNickName());
        View other = row(list, 1, -1);
        // Tapping the other comment's group row opens the reply sheet for it.
        list.performItemClick(other, list.getPositionForView(other), 1);
        send("");
        toast("回复内容不能为空");
        send("谢谢");
        toast("回复成功");
        // The reply is added to the list at once as a child of group 1.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        waitFor(() -> api("api/findCommentList?videoId=" + mine.get(0)).contains("谢谢"));

        // Reopened from the server, the reply row shows the replier's name with a colon and
        // content ending in the text.
        View reply = row(open(), 1, 0);
        assertEquals("小明:", text(reply, R.id.reply_item_user));
        assertTrue(text(reply, R.id.reply_item_content).endsWith(":谢谢"));

        // the server refuses a comment on a video that is gone, and the screen says why
        ExpandableListView first = bar.getRootView().findViewById(R.id.detail_page_lv_comment);
        // first is the screen opened first in this test, the one the bar belongs to; its count
        // must not change when the post is refused.
        int shown = first.getExpandableListAdapter().getGroupCount();
        TestVideos.remove(server, mine);
        bar.performClick();
        send("还在吗");
        toast("视频不存在");
        assertEquals(shown, first.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aFailedRequestPostsNothingAndTheListRefreshesAfterAFailedFirstLoad() {
        TestVideos.comment(server, mine.get(0), 5, 1);
        logIn(1);
        // Offline before opening, so the first load of comments fails.
        offline();
        VideoCommentActivity screen = open(VideoCommentActivity.class, new Intent().putExtra("videoId", mine.get(0)));
        ExpandableListView list = screen.findViewById(R.id.detail_page_lv_comment);
        answered();
        online();
        // After the failed first load a pull-down refresh must still load the one comment.
        drag((View) list.getParent(), 50, 400);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);

        // Offline again: neither the comment nor the reply may be added to the list, and no
        // success toast may appear.
        offline();
        screen.findViewById(R.id.detail_page_do_comment).performClick();
        send("好视频");
        answered();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertNotEquals("评论成功", toast());
        View row = row(list, 0, -1);
        list.performItemClick(row, list.getPositionForView(row), 0);
        send("谢谢");
        answered();
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertNotEquals("回复成功", toast());
    }

    @Test
    public void likeAndUnlikeAComment() {
        TestVideos.comment(server, mine.get(0), 5, 1);
        // logged out: the adapter starts login from the application context
        row(open(), 0, -1).findViewById(R.id.comment_item_like).performClick();
        next(LoginMainActivity.class);

        logIn(2);
        ExpandableListView list = open();
        View row = row(list, 0, -1);
        View like = row.findViewById(R.id.comment_item_like);
        like.performClick();
        waitFor(() -> Integer.valueOf(1).equals(like.getTag(R.id.comment_item_like)));
        assertEquals(1, group(open(), 0).getLike());
        // the row bound again (scrolled or refreshed) still shows the like, so the next tap cancels it
        list.getExpandableListAdapter().getGroupView(0, false, row, list);
        assertEquals(1, like.getTag(R.id.comment_item_like));
        like.performClick();
        waitFor(() -> Integer.valueOf(0).equals(like.getTag(R.id.comment_item_like)));
        assertEquals(0, group(open(), 0).getLike());
    }

    @Test
    public void opensAndPlaysTheVideoItIsGiven() {
        // A VideoBean parsed from lenient JSON, with play and cover URLs on BASE_URL.
        VideoBean video = new Gson().fromJson("{id:1,VideoId:'V1001',Title:'三分钟学会图标设计',UserId:2,PlayUrl:'"
                + HttpContants.BASE_URL + "media/v1001.mp4',CoverURL:'" + HttpContants.BASE_URL + "media/v1001.png'}", VideoBean.class);
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("itemClickGoods", video)).setup();
        // One second of main-looper time lets the player start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AliyunVodPlayerView player = c.get().findViewById(R.id.video_view);
        assertTrue(player.isPlaying());

        // Pausing the activity pauses the player, the return button finishes the screen, and
        // destroying it releases the player.
        c.pause();
        assertFalse(player.isPlaying());
        c.get().findViewById(R.id.return_btn).performClick();
        assertTrue(c.get().isFinishing());
        c.stop().destroy();
        assertEquals(IAliyunVodPlayer.PlayerState.Released, player.getPlayerState());
    }

    @Test
    public void closesWithoutAVideo() {
        // An intent without itemClickGoods makes the screen finish itself during setup.
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("other", 1)).setup().get();
        assertTrue(a.isFinishing());
    }
}
