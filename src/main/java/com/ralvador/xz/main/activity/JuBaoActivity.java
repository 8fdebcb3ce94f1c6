/*
 * Lets a signed-in user report a course or a short video. The reasons are a fixed list of six
 * label/id pairs shown in the list. Tapping a row stores the chosen pair in reasonBean, and the
 * free-text box is shown only for "其他". The toolbar's right text submits the report: a guest is
 * sent to the login screen, and with no reason chosen nothing happens. Otherwise doJuBao posts the
 * reason id together with the box text, and the screen closes once the server reports success.
 */
package com.ralvador.xz.main.activity;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.LoginMainActivity;
import com.ralvador.xz.main.adapter.JuBaoAdapter;
import com.ralvador.xz.main.bean.JuBaoBean;
import com.ralvador.xz.main.bean.JubaoResp;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Description:举报
 */
public class JuBaoActivity extends com.ralvador.xz.main.base.BaseActivity {
    /**
     * The list shows the report reasons from dataList. A tapped row sets reasonBean.
     */
    @ViewInject(R.id.listView)
    ListView listView;

    @ViewInject(R.id.contentEdit)
    EditText contentEdit;

    /**
     * Creator id of the reported item. It comes from the "createId" extra and is sent with both
     * kinds of report.
     */
    private String createId = "";
    private List<JuBaoBean> dataList = new ArrayList<>();
    private String videoId = "";//视频ID
    /**
     * Comes from the "courseId" extra. When it is non-empty the report goes to the course endpoint
     * and videoId is not sent.
     */
    private String courseId = "";
    JuBaoAdapter adapter;
    /**
     * Stays null until a row is tapped, and onRightTxtClick refuses to submit while it is null.
     */
    JuBaoBean reasonBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        videoId = getIntent().getStringExtra("videoId");//视频ID
        createId =getIntent().getStringExtra("createId");
        courseId =getIntent().getStringExtra("courseId");
        initAdapter();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("举报");
        setRightTxt("提交");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initAdapter() {
        // Clearing first keeps the six entries from doubling if this method runs more than once.
        dataList.clear();
        dataList.add(new JuBaoBean("色情低俗", "1"));
        dataList.add(new JuBaoBean("广告骚扰", "2"));
        dataList.add(new JuBaoBean("政治敏感", "3"));
        dataList.add(new JuBaoBean("违法（暴力恐怖、违禁品等）", "4"));
        dataList.add(new JuBaoBean("侵权（诽谤、抄袭、冒用等）", "5"));
        dataList.add(new JuBaoBean("其他", "6"));
        adapter = new JuBaoAdapter(mContext);
        listView.setAdapter(adapter);
        adapter.setData(dataList);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataList directly, because the adapter was filled with this
                // same list.
                reasonBean=dataList.get(position);
                adapter.setSelectedPosition(position);
                // Redraws the rows after the selected index changes, so the highlight follows the
                // tap.
                adapter.notifyDataSetInvalidated();
                if(adapter.getData().get(position).getData().equals("其他")){
                    contentEdit.setVisibility(View.VISIBLE);
                }else {
                    contentEdit.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 举报课程或视频
     */
    private void doJuBao(String userId, String reasonId) {
        Map<String, String> params = new HashMap<>();
        String url = "";
        // A null or empty courseId, for example when no such extra was passed, selects the
        // short-video report.
        if (courseId != null && !courseId.equals("")) {
            url = HttpContants.REPORT_COURSE_URL;
            params.put("userId", userId);
            params.put("reasonId", reasonId);
            params.put("courseId", courseId);
            params.put("createId", createId);//创建者
        } else {
            url = HttpContants.REPORT_SHORT_VIDEO_URL;
            params.put("userId", userId);
            params.put("reasonId", reasonId);
            params.put("videoId", videoId);
            params.put("createId", createId);//视频创建者
        }
        // The box text is sent even while the box is hidden, so text typed under "其他" is still
        // sent after the user switches to another reason.
        params.put("description", contentEdit.getText().toString());
        OkHttpUtils.post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JubaoResp result = gson.fromJson(response, JubaoResp.class);
                        // Code 0 shows a toast and closes the screen. Code 1 means the item was
                        // already reported, and the screen stays open. Any other code, or a failed
                        // request, shows nothing.
                        if (result.getCode() == 0) {
                            AbToastUtil.showToast(MyApplication.sContext, "举报成功");
                            finish();
                        } else if (result.getCode() == 1) {
                            AbToastUtil.showToast(MyApplication.sContext, "已举报过，不可重复举报");
                        }
                    }
                });
    }


    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        if (MyApplication.getInstance().getLoginUser() != null) {
            // 未选择举报原因时不提交
            if (reasonBean == null) {
                return;
            }
            doJuBao(MyApplication.getInstance().getLoginUserId(), reasonBean.getId());
        } else {
            // The report screen stays open under the login screen, so the user can submit after
            // coming back.
            startActivity(new Intent(mContext, LoginMainActivity.class));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_ju_bao;
    }
}
