/*
 * Shows the logged-in user's withdrawal records and lets the user narrow them to a time range. On
 * creation the list is bound to a MingXiAdapter and loaded once while searchTime is still 0. The
 * right toolbar text opens a picker, and the chosen label goes through init(String), which turns
 * it into a start time at midnight GMT+8 a number of days back. initData sends that start time in
 * seconds along with the user id. When the response code is 0, init(TiXanMingXiBean) replaces the
 * adapter's data; a failed call leaves the list as it was.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Time;
import android.view.View;

import com.bigkoo.pickerview.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.MingXiAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.TiXanMingXiBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TiXanMingXiActivity extends BaseActivity{
    /**
     * Start of the chosen range in milliseconds, before the shift back to midnight; it is 0 until
     * a range is picked, so the first request sends searchTime "0".
     */
    private long searchTime ;
    @ViewInject(R.id.mingXiView)
    RecyclerView mingXiView;
    private MingXiAdapter adapter;
    /**
     * Picker labels in order; their positions 0 to 4 equal the case numbers init(String) assigns,
     * so the picker position and the switch case agree.
     */
    private List<String> dates;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_ti_xan_ming_xi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        initAdapter();
        initDates();
        initData(searchTime);
    }

    private void initToolBar(){
        initBar(R.color.white);
        setTitleTxt("提现明细");
        setRightTxt("筛选");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initDates(){
        dates = new ArrayList<>();
        dates.add("当天");
        dates.add("最近1周");
        dates.add("最近1个月");
        dates.add("最近3个月");
        dates.add("最近6个月");
    }

    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        OptionsPickerView pvView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = dates.get(options1);
                // options1 is the position in dates; only one picker level is set, so the other
                // two positions are not read.
                init(tx);
            }
        })
                .build();
        pvView.setPicker(dates);
        pvView.show();
    }

    private void init(String tx){
        // Maps the label back to a case number; a label that matches none leaves -1, which takes
        // the default branch just as 0 (the same day) does.
        int index = -1;
        if(tx.equals("最近1周")){
            index = 1;
        }
        if(tx.equals("当天")){
            index = 0;
        }
        if(tx.equals("最近6个月")){
            index = 4;
        }
        if(tx.equals("最近3个月")){
            index = 3;
        }
        if(tx.equals("最近1个月")){
            index = 2;
        }
        Time t = new Time("GMT+8");
        t.setToNow(); // 取得系统时间
        int y = t.year;
        int m = t.month;
        int d = t.monthDay;
        int h = t. hour ; // 0-23
        int min = t . minute ;
        int sec = t . second ;
        // Milliseconds since midnight in GMT+8, e.g. at 14:30:00 it is (14*3600+30*60)*1000 =
        // 52,200,000; the largest value, 86,399,000, fits in an int.
        long current = (h * 3600 + min * 60 + sec) * 1000;
        switch (index){
            case 1:
                searchTime = System.currentTimeMillis() - daysToMillis(7);
                // Subtracting current moves the start back to midnight, so picking one week at
                // 14:30 asks for records from midnight seven days earlier.
                initData(searchTime - current);
                break;
            case 2:
                searchTime = System.currentTimeMillis() - daysToMillis(30);
                initData(searchTime - current);
                break;
            case 3:
                searchTime = System.currentTimeMillis() - daysToMillis(90);
                initData(searchTime - current);
                break;
            case 4:
                searchTime = System.currentTimeMillis() - daysToMillis(180);
                initData(searchTime - current);
                break;
            default:
                searchTime = System.currentTimeMillis();
                initData(searchTime - current);
                break;
        }
    }

    private void initData(long time){
        // The server takes whole seconds; integer division drops the milliseconds.
        long t = time / 1000;
        String userId = MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get().url(HttpContants.MY_TI_XAN_MING_XI_URL)
                .addParams("userId", userId)
                .addParams("searchTime", t + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {

            }

            @Override
            public void onResponse(String s, int i) {
                TiXanMingXiBean bean = gson.fromJson(s, TiXanMingXiBean.class);
                if(bean.getCode() == 0){
                    init(bean);
                }
            }
        });
    }

    private void init(TiXanMingXiBean bean){
        adapter.refreshData(bean.getData());
    }

    private void initAdapter(){
        adapter = new MingXiAdapter(mContext);
        mingXiView.setLayoutManager(new LinearLayoutManager(mContext));
        mingXiView.setAdapter(adapter);
    }

    private long daysToMillis(long day){
        // Computed in long because day is long; 180 days is 15,552,000,000 ms, which is beyond int
        // range.
        return day * 24 * 60 * 60 * 1000;
    }
}
