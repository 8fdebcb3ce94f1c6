/*
 * Shows a video's comments as an expandable list, one group per comment, where each loaded comment
 * carries at most one reply child, and lets the user post new comments and reply to a chosen one.
 * loadData fetches the page named by currPage and pageSize, turns each item into a
 * CommentDetailBean in commentsList, and hands off to showData, which either builds the adapter or
 * notifies it depending on state. refreshData and loadMoreData set state and currPage before
 * calling loadData, and the callback reads state when the answer arrives. commentsList is shared
 * by the adapter, the reply dialog and the network callbacks, so a reply finds its comment by
 * group position. On code 0, a posted comment or reply is added through the adapter without
 * reloading the page.
 */
package com.ralvador.xz.main.activity.video;

import com.ralvador.xz.main.contants.HttpContants;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.andbase.library.util.AbToastUtil;
import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.CommentExpandAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CommentBean;
import com.ralvador.xz.main.bean.CommentDetailBean;
import com.ralvador.xz.main.bean.LoginBean;
import com.ralvador.xz.main.bean.ReplyDetailBean;
import com.ralvador.xz.main.bean.ResultVComment;
import com.ralvador.xz.main.bean.User;
import com.ralvador.xz.main.bean.VCommentBean;
import com.ralvador.xz.main.widget.CommentExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 评论页面
 */
public class VideoCommentActivity extends BaseActivity implements View.OnClickListener {

    MaterialRefreshLayout mRefreshLaout;//刷新控件
    private CommentExpandableListView expandableListView;
    /**
     * Filled by loadData: a refresh clears it, and every other answer appends to it. showData then
     * notifies the adapter built over it, and showReplyDialog reads comments from it by group
     * position.
     */
    private List<CommentDetailBean> commentsList = new ArrayList<>();
    private TextView bt_comment;
    private CommentExpandAdapter adapter;
    private CommentBean commentBean;
    /**
     * Holds the last comment or reply sheet that was shown; each show method replaces it, and the
     * send buttons dismiss whatever sheet it holds at that moment.
     */
    private BottomSheetDialog dialog;
    // 当前页
    private int currPage = 1;
    // 当前页数据项
    private int currPageSize = 10;
    // 每页请求数量
    private int pageSize = 30;
    // 刷新模式
    private int state = STATE_NORMAL;
    // 刷新状态
    private static final int STATE_NORMAL = 0;
    /**
     * Pull-to-refresh: the answer replaces commentsList instead of appending to it.
     */
    private static final int STATE_REFREH = 1;
    /**
     * Load-more: currPage has already been advanced when the request goes out, and a failed
     * request steps it back.
     */
    private static final int STATE_MORE = 2;

    // 视频ID
    private String videoId;
    // 总页数
    private int totalPage = 1;
    /**
     * Upper bound in characters for comment and reply text, enforced in afterTextChanged in both
     * sheets.
     */
    private int MAX_NUM = 80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBar(R.color.white);
        setTitleTxt("评论");
        setLeftImgBg(R.drawable.btn_return);
        // Looked up before initRefreshLayout, which registers its listener on this view.
        mRefreshLaout = (MaterialRefreshLayout) findViewById(R.id.refresh_view);
        initView();
        // The video whose comments are fetched and posted to, read from the launching Intent's
        // extras under the key videoId.
        videoId = (String)getIntent().getExtras().get("videoId");
        initRefreshLayout();

        // This first request runs in STATE_NORMAL, so its answer creates the adapter; showData
        // creates it in the other states too while it does not exist yet.
        loadData();
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        this.finish();
    }

    /**
     * Layout id handed to the base class for this screen.
     */
    @Override
    protected int getContentViewId() {
        return R.layout.activity_video_comment;
    }

    /**
     * 初始化自动刷新控件
     */
    private void initRefreshLayout() {
        // Enables the load-more footer, so pulling up past the end reaches onRefreshLoadMore.
        mRefreshLaout.setLoadMore(true);
        mRefreshLaout.setMaterialRefreshListener(
                new MaterialRefreshListener() {
                    // 下拉刷新
                    @Override
                    public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                        refreshData();
                    }
                    // 加载更多
                    @Override
                    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                        super.onRefreshLoadMore(materialRefreshLayout);
                        // Loads the next page only while the last answer had at most pageSize
                        // items. The start value 10 is under 30, so a pull-up before any answer
                        // requests page 2. Otherwise the footer spinner is closed and no request
                        // is sent.
                        if(currPageSize <= pageSize) loadMoreData();
                        else mRefreshLaout.finishRefreshLoadMore();
                    }

                }
        );
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData(){
        // State is set before the request so the callback knows to append and, on error, to step
        // currPage back. For example, after page 2 this asks for page 3.
        state = STATE_MORE;
        currPage++;
        loadData();
    }

    /**
     * 刷新数据
     */
    private void refreshData(){
        // Restarting at page 1 lets onResponse clear commentsList before it adds the fresh first
        // page.
        state = STATE_REFREH;
        currPage = 1;
        loadData();
    }

    /**
     * 获取评论列表
     */
    private void loadData() {
        // page and psize are written into the URL, while videoId and userId are added as
        // parameters. state is read when the answer arrives, not when the request is sent.
        OkHttpUtils
                .get()
                .url(HttpContants.VIDEO_COMMENT_URL + "?page=" + currPage + "&psize=" + pageSize)
                .addParams("videoId", videoId)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // As an answer with no items: the spinner closes, and a failed page is
                        // asked for again next time.
                        if (STATE_MORE == state) currPage--;
                        showData();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // The whole body is parsed as ResultVComment, and its result list supplies
                        // one CommentDetailBean per item.
                        ResultVComment resultBean = gson.fromJson(response, new TypeToken<ResultVComment>() {
                        }.getType());
                        if (STATE_REFREH == state) {
                            // Only a refresh drops the old items; normal and load-more answers
                            // append.
                            commentsList.clear();
                        }
                        for (VCommentBean vComment : resultBean.result) {
                            // Name, text and creation time go to the constructor, and id, author
                            // id, avatar and like flag are set afterwards. showReplyDialog later
                            // reads the id and userId for sendReply.
                            CommentDetailBean cBean = new CommentDetailBean(vComment.commentName,vComment.content, vComment.createdTime);
                            cBean.setId(vComment.getId());
                            cBean.setUserId(vComment.userId);
                            cBean.setUserLogo(vComment.commentAvatar);
                            cBean.setLike(vComment.isLike);
                            // A fresh list per comment holds at most the one reply sent by the
                            // server.
                            List<ReplyDetailBean> replyBeanList = new ArrayList<>();
                            // 回复内容为空表示没有回复，过滤掉
                            if (vComment.reply_msg != null && !"".equals(vComment.reply_msg) && !"null".equals(vComment.reply_msg)) {
                                // Reply author, text and time become the single child row.
                                replyBeanList.add(new ReplyDetailBean(vComment.replayName, vComment.reply_msg, vComment.replyTime));
                            }
                            cBean.setReplyList(replyBeanList);
                            commentsList.add(cBean);
                        }
                        // Kept for the next pull-up check in onRefreshLoadMore.
                        currPageSize = resultBean.result.size();
                        showData();
                    }
                });
    }

    /**
     * 展示数据
     */
    private void showData(){
        // STATE_NORMAL (or any state while there is no adapter yet) builds the adapter, which
        // expands every group itself; the other states reuse it over the same list, close the
        // matching spinner, and then expand every group, appended ones too.
        switch (adapter == null ? STATE_NORMAL : state)
        {
            case STATE_NORMAL:
                initExpandableListView(commentsList);
                return;
            case STATE_REFREH:
                adapter.notifyDataSetChanged();
                // Closes the pull-down spinner started by onRefresh.
                mRefreshLaout.finishRefresh();
                break;
            case STATE_MORE:
                adapter.notifyDataSetChanged();
                // Closes the footer spinner started by onRefreshLoadMore.
                mRefreshLaout.finishRefreshLoadMore();
                break;
        }
        for (int i = 0; i < commentsList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * 发评论
     * @param content
     */
    private void sendComment(final String loginUserName, final String content){
        // Posts videoId, the login user id and the text. The name passed in is used only to label
        // the row added locally.
        OkHttpUtils
                .post()
                .url(HttpContants.VIDEO_ADD_COMMENT_URL)
                .addParams("videoId", videoId)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("content", content)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean lBean = gson.fromJson(response, new TypeToken<LoginBean>() {
                        }.getType());
                        // A non-zero code counts as failure and the server message is shown; only
                        // code 0 adds the comment to the list, with the label 刚刚.
                        if(lBean.code != 0){
                            AbToastUtil.showToast(MyApplication.sContext, lBean.message);
                        }else{
                            // Creates the adapter if no page has been shown yet, so that
                            // addTheCommentData has an adapter to add to.
                            if (adapter == null) initExpandableListView(commentsList);
                            // No id, userId or avatar is set on this locally built row, unlike the
                            // rows built by loadData.
                            adapter.addTheCommentData(new CommentDetailBean(loginUserName, content, "刚刚"));
                            Toast.makeText(VideoCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 发回复
     */
    private void sendReply(final int position, final String loginUserName, int commentId, int toUserId, final String replyMsg){
        // commentId and toUserId are the chosen comment's id and author id, and fromUserId is the
        // login user.
        OkHttpUtils
                .post()
                .url(HttpContants.VIDEO_REPLY_URL)
                .addParams("commentId", String.valueOf(commentId))
                .addParams("fromUserId", MyApplication.getInstance().getLoginUserId())
                .addParams("replyMsg", replyMsg)
                .addParams("toUserId", String.valueOf(toUserId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoginBean lBean = gson.fromJson(response, new TypeToken<LoginBean>() {
                        }.getType());
                        // A non-zero code shows the server message and leaves the list unchanged.
                        if(lBean.code != 0){
                            AbToastUtil.showToast(MyApplication.sContext, lBean.message);
                        }else{
                            // Adds the reply under the group at position and expands that group so
                            // the new child is visible. For example, replying to the third comment
                            // adds under group 2.
                            adapter.addTheReplyData(new ReplyDetailBean(loginUserName, replyMsg), position);
                            expandableListView.expandGroup(position);
                            Toast.makeText(VideoCommentActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Looks up the list and the comment button; taps on the button reach onClick.
     */
    private void initView() {
        expandableListView = (CommentExpandableListView) findViewById(R.id.detail_page_lv_comment);
        bt_comment = (TextView) findViewById(R.id.detail_page_do_comment);
        bt_comment.setOnClickListener(this);
    }

    /**
     * Builds the adapter over list, expands each group present, and wires the click listeners.
     * showData and sendComment call it while adapter is null.
     */
    private void initExpandableListView(final List<CommentDetailBean> list) {
        // Hides the default expand arrow on each group.
        expandableListView.setGroupIndicator(null);
        adapter = new CommentExpandAdapter(this, list);
        expandableListView.setAdapter(adapter);
        for (int i = 0; i < list.size(); i++) {
            expandableListView.expandGroup(i);
        }

        // Tapping a comment opens the reply sheet for that group. Returning true stops the list
        // from toggling the group's expansion.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.isGroupExpanded(groupPosition);
                String commentId = "onGroupClick: 当前的评论id>>>" + list.get(groupPosition).getId();
                Log.e("Comnet", v.toString());
                showReplyDialog(groupPosition);
                return true;
            }
        });

        // Returning false leaves child taps to the list's default handling.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return false;
            }
        });

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
    }

    /**
     * Any options menu item, including the home arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Only the comment button is registered with this listener, in initView.
        if (v.getId() == R.id.detail_page_do_comment) {
            showCommentDialog();
        }
    }

    /**
     * 展示评论的dialog
     */
    private void showCommentDialog() {
        // A new sheet is built each time and stored in dialog so the send button can dismiss it.
        dialog = new BottomSheetDialog(this);
        View commentView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) commentView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) commentView.findViewById(R.id.dialog_comment_bt);
        dialog.setContentView(commentView);
        // The behavior is taken from the sheet's parent view, so setContentView must run first.
        // The peek height is set to the content's unconstrained measured height so the whole input
        // row shows when the sheet opens.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) commentView.getParent());
        commentView.measure(0, 0);
        mDialogBehavior.setPeekHeight(commentView.getMeasuredHeight());

        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and shows the
                // warning instead of sending.
                String commentContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(commentContent)) {
                    dialog.dismiss();
                    String loginUserName = "";
                    User user = MyApplication.getInstance().getLoginUser();
                    if (user != null) {
                        loginUserName = user.getNickname();
                    }
                    // Shown with the label 刚刚 once the server answers code 0; the nickname is
                    // empty when getLoginUser returns null.
                    // 发评论
                    sendComment(loginUserName, commentContent);
                } else {
                    Toast.makeText(VideoCommentActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button switches between two background colours as the field becomes
                // empty or non-empty.
                if (TextUtils.isEmpty(s)) {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text past MAX_NUM is cut off; pasting 100 characters keeps the first 80.
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
            }
        });
        dialog.show();
    }

    /**
     * 展示回复评论的dialog
     */
    private void showReplyDialog(final int position) {
        // Uses the same sheet layout as the comment dialog but without the peek-height setup. The
        // hint names the author of the comment at position.
        dialog = new BottomSheetDialog(this);
        View replyView = LayoutInflater.from(this).inflate(R.layout.comment_dialog_layout, null);
        final EditText commentText = (EditText) replyView.findViewById(R.id.dialog_comment_et);
        final Button bt_comment = (Button) replyView.findViewById(R.id.dialog_comment_bt);
        commentText.setHint("回复 " + commentsList.get(position).getNickName() + " 的评论:");
        dialog.setContentView(replyView);
        bt_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String replyContent = commentText.getText().toString().trim();
                if (!TextUtils.isEmpty(replyContent)) {
                    dialog.dismiss();
                    String loginUserName = "";
                    User user = MyApplication.getInstance().getLoginUser();
                    if (user != null) {
                        loginUserName = user.getNickname();
                    }
                    //发回复
                    sendReply(position, loginUserName, commentsList.get(position).getId(),commentsList.get(position).getUserId(),replyContent);

                } else {
                    Toast.makeText(VideoCommentActivity.this, "回复内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    bt_comment.setBackgroundColor(Color.parseColor("#D8D8D8"));
                } else {
                    bt_comment.setBackgroundColor(Color.parseColor("#FFB568"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same 80-character cut as in the comment sheet.
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }
            }
        });
        dialog.show();
    }
}
