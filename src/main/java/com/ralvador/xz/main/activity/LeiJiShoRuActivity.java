/*
 * Shows the logged-in user's accumulated income records and lets the user narrow them to a time
 * range. On start the request goes out with searchTime still 0, so searchTime=0 is sent. Tapping
 * "筛选" opens a picker with five ranges. The chosen label is mapped to a flag and turned into a
 * start time in milliseconds, pulled back to the start of that day, and initData sends it in
 * seconds. Each successful response replaces the adapter's rows.
 */
package com.ralvador.xz.main.activity;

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
import com.ralvador.xz.main.adapter.ShoYuAdapter;
import com.ralvador.xz.main.bean.LeiJiShoRuBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Description:累积收入
 */
public class LeiJiShoRuActivity extends com.ralvador.xz.main.base.BaseActivity {
    @ViewInject(R.id.mingXiView)
    RecyclerView mingXiView;

    ShoYuAdapter adapter;

    /**
     * These are the picker labels. init(String) matches these exact strings, so a renamed label
     * would fall through to the default case.
     */
    private List<String> dates;

    /**
     * Start of the chosen range in milliseconds, before the time-of-day shift is applied. It is 0
     * until the user picks a range.
     */
    private long searchTime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        initAdapter();
        initDates();
        initData(searchTime);
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("累计收益");
        setRightTxt("筛选");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initData(long timer) {
        // The server gets whole seconds, so for example 86,400,123 ms is sent as 86400.
        long searchSeconds= timer/1000;
        String userId = MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get().url(HttpContants.MY_LEI_JI_SHO_RU_URL)
                .addParams("userId", userId)
                .addParams("page", "20")
                .addParams("searchTime", searchSeconds+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LeiJiShoRuBean result = gson.fromJson(response, LeiJiShoRuBean.class);
                        // A non-zero code or a failed request leaves the rows already shown as
                        // they are.
                        if (result.getCode() == 0) {
                            init(result);
                        }
                    }
                });
    }

    private void init(LeiJiShoRuBean bean) {
        adapter.refreshData(bean.getData());
    }

    private void initAdapter() {
        adapter = new ShoYuAdapter(mContext);
        mingXiView.setLayoutManager(new LinearLayoutManager(mContext));
        mingXiView.setAdapter(adapter);
    }

    private void initDates() {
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
        OptionsPickerView pvNoLinkOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into dates, because setPicker is given only this one list.
                init(dates.get(options1));
            }
        }).build();
        pvNoLinkOptions.setPicker(dates);
        pvNoLinkOptions.show();
    }


    private void init(String value) {
        int flag = -1;
        if (value.equals("最近1周")) {
            flag = 1;
        }
        if (value.equals("当天")) {
            flag = 0;
        }
        if (value.equals("最近6个月")) {
            flag = 4;
        }
        if (value.equals("最近3个月")) {
            flag = 3;
        }
        if (value.equals("最近1个月")) {
            flag = 2;
        }

        Time mTime = new Time("GMT+8");
        mTime.setToNow(); //取得系统时间。
        int year = mTime.year;
        int month = mTime.month;
        int date = mTime.monthDay;
        int hours= mTime.hour;
        int minutes = mTime.minute;
        int seconds = mTime.second;
        // Milliseconds elapsed since midnight by mTime. At 10:30:15 this is (36000+1800+15)*1000 =
        // 37,815,000. The int product fits, since its largest value is 86,399,000.
        long timer =(hours*3600+minutes*60+seconds)*1000;
        // Each range subtracts its number of days from now and then subtracts timer, which moves
        // the start to the beginning of that day. For "最近1周" at 10:30:15 the value sent is now
        // minus 7 days minus 37,815,000 ms. The default case is reached only by a label that none
        // of the checks above match.
        switch (flag) {
            case 0:
                //当天
                searchTime = System.currentTimeMillis() ;
                initData(searchTime-timer);
                break;
            case 1:

                searchTime =System.currentTimeMillis() -daysToMillis(7);
                initData(searchTime-timer);
                break;
            case 2:
                //最近1个月
                searchTime =System.currentTimeMillis() -daysToMillis(30);
                initData(searchTime-timer);
                break;

            case 3:
                //最近3个月
                searchTime = System.currentTimeMillis() -daysToMillis(90);
                initData(searchTime-timer);
                break;

            case 4:
                // 最近6个月
                searchTime = System.currentTimeMillis() -daysToMillis(180);
                initData(searchTime-timer);
                break;
            default:

                searchTime = System.currentTimeMillis();//全部
                initData(searchTime-timer);
                break;
        }
    }


    //天数转换为毫秒
    private long daysToMillis(long days) {
        // days is long, so the product is computed in long. 180 days give 15,552,000,000 ms, which
        // is beyond int range.
        return days * 24 * 60 * 60 * 1000;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lei_ji_sho_ru;
    }
}
