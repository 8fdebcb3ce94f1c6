/*
 * Lists the logged-in user's coupons and returns the one the user picks to the caller. onCreate
 * reads the order amount, sets up the toolbar and attaches the adapter before the request is sent.
 * A response with code 0 replaces dataList and refreshes the adapter. A tap is checked against the
 * minimum spend, the used status and the expiry before the coupon's title, id and price are
 * returned as the activity result.
 */
package com.ralvador.xz.main.activity;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.TicketAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.TicketCodeBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectTicketActivity extends BaseActivity {

    @ViewInject(R.id.ticketView)
    RecyclerView ticketView;
    /**
     * A backing list reused across loads; initLoad clears and refills it.
     */
    List<TicketCodeBean.ResultBean> dataList = new ArrayList<>();
    TicketAdapter adapter;
    /**
     * Order amount from the launcher, compared with each coupon's minimum-spend field.
     */
    private float money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject field ticketView; this must happen before initAdapter uses it.
        ViewUtils.inject(this);

        money = getIntent().getExtras().getFloat("money");
        initToolBar();
        // The adapter must exist before initData, because the response callback calls
        // adapter.refreshData.
        initAdapter();
        initData();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("选择优惠券");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_ticket;
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url(HttpContants.MY_TICKET_CODE_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TicketCodeBean listEntity = gson.fromJson(response, TicketCodeBean.class);
                        // Only code 0 loads data; any other code leaves the list as it was.
                        if (listEntity.getCode() == 0) {
                            initLoad(listEntity);
                        }
                    }
                });
    }


    /**
     * Clearing before addAll keeps a repeated load from duplicating entries.
     */
    private void initLoad(TicketCodeBean listEntity) {
        dataList.clear();
        dataList.addAll(listEntity.getResult());
        adapter.refreshData(dataList);
    }


    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }


    private void initAdapter() {

        adapter = new TicketAdapter(mContext);
        ticketView.setLayoutManager(new LinearLayoutManager(mContext));
        ticketView.setAdapter(adapter);
        adapter.setBackInterface(new TicketAdapter.CallBackInterface() {
            @Override
            public void onItemClick(int pos) {

                // The adapter stores items untyped, so the tapped one is cast back to ResultBean.
                TicketCodeBean.ResultBean code = (TicketCodeBean.ResultBean) adapter.getData().get(pos);

                //判断抵用额
                if (code.ength != null && Float.valueOf(code.ength) > 0 && Float.valueOf(code.ength) > money) {
                    // Reached when a positive threshold exceeds money: with ength "100" and money
                    // 80 the coupon is refused, while money 100 passes because the comparison is
                    // strict.
                    AbToastUtil.showToast(mContext, "满" + code.ength + "元才可以使用");
                    return;
                }

                //判断状态
                if (!code.getStatus().equals("used")) {
                    //判断是否过期
                    long times = System.currentTimeMillis() / 1000;
                    // Both values are in seconds (now is milliseconds / 1000); with end 1000 and
                    // now 1001 the coupon is expired, and equal values still pass. Long.valueOf
                    // throws on a non-numeric end time.
                    long times2 = Long.valueOf(code.getEndTime());
                    if (times > times2) {
                        AbToastUtil.showToast(mContext, "已过期");
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("data", code.getTitle());
                    intent.putExtra("codeId", code.getId());
                    intent.putExtra("ticketPrice", code.getMoney());
                    // -1 equals Activity.RESULT_OK; the caller reads the extras "data" (title),
                    // "codeId" and "ticketPrice".
                    setResult(-1, intent);
                    finish();
                } else {
                    // Used coupons can't be selected, whatever their threshold or expiry.
                    AbToastUtil.showToast(mContext, "已使用");
                }
            }
        });
    }

}
