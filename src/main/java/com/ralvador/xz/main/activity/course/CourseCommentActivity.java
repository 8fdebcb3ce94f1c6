/*
 * Lets the user rate a course with a star bar and write a comment of up to 500 characters, then
 * sends both as a GET request together with the logged-in user id and the two ids of the
 * CourseBean passed in the intent. The rating listener keeps my_rating current, and the text
 * watcher trims the input and updates the remaining-count label. onSubmit rejects empty text
 * before feedBack sends the request. The response code decides whether the screen closes or stays
 * open to show the server's message.
 */
package com.ralvador.xz.main.activity.course;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.FeedBackBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 课程评价
 */

public class CourseCommentActivity extends BaseActivity {

    @ViewInject(R.id.my_ratingBar)
    RatingBar my_ratingBar;
    @ViewInject(R.id.suggestEdit)
    EditText suggestEdit;
    @ViewInject(R.id.numTxt)
    TextView numTxt;
    @ViewInject(R.id.submitBtn)
    Button submitBtn;
    /**
     * If the user never touches the bar, 5 is what gets sent; the rating listener overwrites it on
     * every change.
     */
    float my_rating = 5;
    /**
     * Filled in initToolBar from the "itemClickGoods" extra, and feedBack reads its courseId and
     * getId(), so the screen has to be started with that extra.
     */
    private CourseBean courseBean;

    /**
     * Hard cap on the comment length, also used as the denominator of the counter label, e.g.
     * "120/500" after typing 380 characters.
     */
    private static final int MAX_NUM = 500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handler; suggestEdit and my_ratingBar are
        // null until this runs, so it must come before the listener setup below.
        ViewUtils.inject(this);
        initToolBar();
        suggestEdit.addTextChangedListener(watcher);
        my_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                my_rating = rating;
            }
        });
    }

    private void initToolBar() {
        initBar(R.color.pink_light);
        setTitleTxt("评价");
        setLeftImgBg(R.drawable.btn_return);
        Bundle bundle = getIntent().getExtras();
        courseBean = (CourseBean) bundle.getSerializable("itemClickGoods");

    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    TextWatcher watcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }

        public void afterTextChanged(Editable s) {
            // Deleting inside afterTextChanged fires the watcher once more; on that pass the
            // length is exactly MAX_NUM, so only the label is updated. Example: pasting 520
            // characters trims to 500 and shows "0/500".
            if (s.length() > MAX_NUM) {
                s.delete(MAX_NUM, s.length());
            }
            int remain = MAX_NUM - s.length();
            numTxt.setText(remain + "/" + MAX_NUM);
        }
    };


    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_comment;
    }


    @OnClick({R.id.submitBtn})
    public void onSubmit(View view) {
        String comment = suggestEdit.getText().toString();
        // TextUtils.isEmpty only rejects zero-length text, so a comment made of spaces is still
        // sent.
        if (TextUtils.isEmpty(comment)) {
            AbToastUtil.showToast(mContext, "请输入评论内容");
        } else {
            feedBack(comment);
        }
    }

    private void feedBack(String comment) {
        // Every value goes out as a query parameter; the float rating is turned into text such as
        // "4.5" or "5.0".
        OkHttpUtils.get().url(HttpContants.COURSE_ADD_COMMENT_URL)
                .addParams("userId",
                        MyApplication.getInstance().getLoginUserId())
                .addParams("rating", String.valueOf(my_rating))
                .addParams("courseId", String.valueOf(courseBean.courseId))
                .addParams("courseSetId", String.valueOf(courseBean.getId()))
                .addParams("content", comment)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        AbToastUtil.showToast(MyApplication.sContext, "保存失败，或者请修改评论内容");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        FeedBackBean feedBackBean = gson.fromJson(response, FeedBackBean.class);
                        // Codes 0 and 1 both count as success and close the screen. Code 2 shows
                        // the server's message and keeps the screen open so the text can be
                        // edited. Any other code closes the screen without a message.
                        switch (feedBackBean.getCode()) {
                            case 0:
                            case 1:
                                AbToastUtil.showToast(CourseCommentActivity.this.mContext, "评论成功");
                                finish();
                                break;
                            case 2:
                                AbToastUtil.showToast(CourseCommentActivity.this.mContext, feedBackBean.getMessage());
                                break;
                            default:
                                finish();
                        }
                    }
                });
    }
}
