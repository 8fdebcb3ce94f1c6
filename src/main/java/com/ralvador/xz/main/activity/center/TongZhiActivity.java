/*
 * Loads the user's five notification flags (like, comment, follow, collect, course notice) from
 * the server, shows each one on a switch, and posts the full set back whenever a switch is
 * toggled. initData fetches the flags, and initDataView stores them in result and sets each
 * switch. initListener attaches the change listeners only 2000 ms after onCreate. From then on,
 * each toggle writes its flag into result, and updateNotice passes all five flags with the user id
 * to update, which shows the server message as a toast when the code is nonzero.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.os.Handler;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.suke.widget.SwitchButton;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.NoticeBean;
import com.ralvador.xz.main.bean.UdateNoticeSuccess;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class TongZhiActivity extends BaseActivity{
    @ViewInject(R.id.zanBtn)
    SwitchButton zanBtn;
    @ViewInject(R.id.pingLunBtn)
    SwitchButton pingLunBtn;
    @ViewInject(R.id.guaZhuBtn)
    SwitchButton guaZhuBtn;
    @ViewInject(R.id.collectBtn)
    SwitchButton collectBtn;
    @ViewInject(R.id.courseBtn)
    SwitchButton courseBtn;
    /**
     * Flags from the last successful load; initDataView fills it and updateNotice reads from it,
     * so a listener must write its flag here before sending. It stays null until the load returns.
     */
    NoticeBean.ResultBean result;

    /**
     * Last value each listener computed, "0" or "1"; requests read result, not these fields.
     */
    private String likeType = "0";
    private String commentType = "0";
    private String followType = "0";
    private String collectType = "0";
    private String courseNoticeType = "0";
    @Override
    protected int getContentViewId() {
        return R.layout.activity_tong_zhi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        initData();
        // Because of the delay, setChecked calls that initDataView makes within the first 2000 ms
        // reach no listener; a response arriving after that would run the listeners and post an
        // update.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                initListener();
            }
        }, 2000);
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("通知设置");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initData(){
        OkHttpUtils.get().url(HttpContants.GET_MY_NOTIFI_CATION)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                NoticeBean bean = gson.fromJson(s, NoticeBean.class);
                if(bean.getCode() == 0){
                    initDataView(bean);
                }
            }
        });
    }

    /**
     * Only the exact string "1" checks a switch; "0" or any other value unchecks it.
     */
    private void initDataView(NoticeBean bean){
        result = bean.getResult();
        if(result.getLikeType().equals("1")){
            zanBtn.setChecked(true);
        }else {
            zanBtn.setChecked(false);
        }
        if(result.getCommentType().equals("1")){
            pingLunBtn.setChecked(true);
        }else {
            pingLunBtn.setChecked(false);
        }
        if(result.getFollowType().equals("1")){
            guaZhuBtn.setChecked(true);
        }else {
            guaZhuBtn.setChecked(false);
        }
        if(result.getCollectType().equals("1")){
            collectBtn.setChecked(true);
        }else {
            collectBtn.setChecked(false);
        }
        if(result.getCourseNoticeType().equals("1")){
            courseBtn.setChecked(true);
        }else {
            courseBtn.setChecked(false);
        }
    }

    /**
     * Each switch owns one flag, set to "1" when checked and "0" when unchecked, and sent with its
     * own typeID. Before the settings have loaded there is nothing to update, and a toggle sends nothing.
     */
    private void initListener(){
        zanBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(result == null){
                    return;
                }
                if(isChecked){
                    likeType = "1";
                }else{
                    likeType = "0";
                }
                // Storing into result first is what puts the new value into the request, since
                // updateNotice builds it from result.
                result.setLikeType(likeType);
                updateNotice(likeType, 1);
            }
        });
        pingLunBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(result == null){
                    return;
                }
                if(isChecked){
                    commentType = "1";
                }else{
                    commentType = "0";
                }
                result.setCommentType(commentType);
                updateNotice(commentType, 2);
            }
        });
        guaZhuBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(result == null){
                    return;
                }
                if(isChecked){
                    followType = "1";
                }else{
                    followType = "0";
                }
                result.setFollowType(followType);
                updateNotice(followType, 3);
            }
        });
        collectBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(result == null){
                    return;
                }
                if(isChecked)
                    collectType = "1";
                else
                    collectType = "0";
                result.setCollectType(collectType);
                updateNotice(collectType, 4);
            }
        });
        courseBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(result == null){
                    return;
                }
                if(isChecked)
                    courseNoticeType = "1";
                else
                    courseNoticeType = "0";
                result.setCourseNoticeType(courseNoticeType);
                updateNotice(courseNoticeType, 5);
            }
        });
    }

    /**
     * The request is built only from the user id and result, so one toggle posts all five current
     * flags; e.g. turning comments on with the rest off sends commentType "1" and the other four
     * as "0".
     */
    private void updateNotice(String type, int typeID){
        String userId = MyApplication.getInstance().getLoginUserId();
        Map<String,String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("likeType", result.getLikeType());
        map.put("commentType", result.getCommentType());
        map.put("followType", result.getFollowType());
        map.put("collectType", result.getCollectType());
        map.put("courseNoticeType", result.getCourseNoticeType());
        update(map);
    }

    /**
     * Posts the map as form parameters; code 0 shows nothing, any other code shows the server's
     * msg as a toast, and a failed call shows nothing.
     */
    private void update(Map<String,String> map){
        OkHttpUtils.post().url(HttpContants.POST_UPDATE_MY_NOTIFI_CATION)
                .params(map)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                UdateNoticeSuccess bean = gson.fromJson(s, UdateNoticeSuccess.class);
                if(bean.getCode() != 0){
                    AbToastUtil.showToast(mContext, bean.getMsg());
                }
            }
        });
    }
}
