/*
 * Shows the logged-in user's coupons in a list and lets them redeem a typed coupon code. onCreate
 * injects the views, sets up the toolbar and the TicketAdapter-backed list, then GETs the user's
 * coupons. A code-0 reply replaces dataList and passes it to the adapter through refreshData. The
 * exchange button POSTs the typed code. The reply's code picks a toast, and on success its coupon
 * list replaces dataList through loadData. Both requests fill the same dataList, and a failed
 * request leaves the list unchanged.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.andbase.library.util.AbToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.TicketHelpActivity;
import com.ralvador.xz.main.adapter.TicketAdapter;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.ExchangeCodeBean;
import com.ralvador.xz.main.bean.TicketCodeBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyCouponActivity extends BaseActivity{

    @ViewInject(R.id.ticketView)
    RecyclerView ticketView;
    @ViewInject(R.id.exchangeBtn)
    Button exchangeBtn;
    @ViewInject(R.id.ticketCodeEdit)
    EditText ticketCodeEdit;

    TicketAdapter adapter;

    /**
     * The one list both replies write into and then pass to the adapter. It is cleared before each
     * fill, so the screen shows only the most recent server list.
     */
    private List<TicketCodeBean.ResultBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewInject fields and the @OnClick handler. It must come before initAdapter,
        // which uses ticketView, and before any click on exchangeBtn.
        ViewUtils.inject(this);
        initToolBar();
        // The adapter is created before the request goes out, so it exists when either reply calls
        // refreshData or loadData.
        initAdapter();
        initData();
    }

    private void initData() {
        String url = HttpContants.MY_TICKET_CODE_URL;

        // GET with the login user id as the only query parameter.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {

                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 TicketCodeBean bean =gson.fromJson(response,TicketCodeBean.class);
                                 // Only code 0 touches the list; any other code leaves what is
                                 // shown as it was.
                                 if(bean.getCode() == 0){
                                     initLoad(bean);
                                 }

                             }
                         }
                );
    }

    /**
     * Replaces rather than appends: a reply with 3 coupons leaves dataList holding exactly those
     * 3, whatever it held before.
     */
    private void initLoad(TicketCodeBean bean) {
        dataList.clear();
        dataList.addAll(bean.getResult());
        adapter.refreshData(dataList);
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("我的优惠券");
        setRightTxt("规则");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initAdapter(){
        adapter = new TicketAdapter(mContext);
        // A LinearLayoutManager with no orientation given lays the coupons out as a vertical list.
        ticketView.setLayoutManager(new LinearLayoutManager(mContext));
        ticketView.setAdapter(adapter);
    }

    /**
     * 规则
     */
    @Override
    protected void onRightTxtClick() {
        super.onRightTxtClick();
        // Opens the rules screen when the right-hand "规则" toolbar text is tapped.
        startActivity(new Intent(mContext,TicketHelpActivity.class));
    }

    @OnClick(R.id.exchangeBtn)
    public void onExchange(View v){
        String ticketCode = ticketCodeEdit.getText().toString();
        // TextUtils.isEmpty is true only for an empty string here, so input of spaces alone, such
        // as "  ", is not caught and is sent to the server as the code.
        if(TextUtils.isEmpty(ticketCode)){
            AbToastUtil.showToast(mContext,"请输入优惠码");
        }else{
            exchangeCode(ticketCode);
        }
    }

    private void exchangeCode(String couponCode) {
        String url = HttpContants.EXCHANGE_TICKET_CODE_URL;

        // POST form carrying both the login user id and the typed code as couponCode.
        OkHttpUtils
                .post()
                .url(url)
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .addParams("couponCode",couponCode)
                .build()
                .execute(new StringCallback() {
                             @Override
                             public void onError(Call call, Exception e, int id) {

                             }

                             @Override
                             public void onResponse(String response, int id) {
                                 ExchangeCodeBean bean = gson.fromJson(response,ExchangeCodeBean.class);
                                 // Codes 0 to 5 and 100 each map to their own toast. Any other
                                 // code shows nothing and changes nothing. Only case 0 also
                                 // rebuilds the list.
                                 switch (bean.getCode()){
                                     case 0:
                                         AbToastUtil.showToast(mContext,"兑换成功");
                                         initAdd(bean);
                                         break;
                                     case 1:
                                         AbToastUtil.showToast(mContext,"兑换失败");
                                         break;
                                     case 2:
                                         AbToastUtil.showToast(mContext,"该优惠码已兑换");
                                         break;
                                     case 3:
                                         AbToastUtil.showToast(mContext,"优惠码已被使用");
                                         break;
                                     case 4:
                                         AbToastUtil.showToast(mContext,"优惠码不正确");
                                         break;
                                     case 5:
                                         AbToastUtil.showToast(mContext,"优惠码不存在");
                                         break;
                                     case 100:
                                         AbToastUtil.showToast(mContext,"您暂未登录，请登录后尝试此操作");
                                         break;
                                 }
                             }
                         }
                );
    }

    /**
     * Copies each ResultBean from the exchange reply into a new TicketCodeBean.ResultBean, field
     * by field, including the public field ength. It then hands the copies to loadData rather than
     * refreshData. For example, a reply listing 4 coupons leaves dataList with 4 fresh copies and
     * nothing of the earlier list.
     */
    private void initAdd(ExchangeCodeBean bean) {
        dataList.clear();
        // The for-each loop needs getResult to return a list. An empty list leaves the screen with
        // no coupons.
        List<TicketCodeBean.ResultBean> list =bean.getResult();
        for(TicketCodeBean.ResultBean resultBean:list){
            TicketCodeBean.ResultBean mBean = new TicketCodeBean.ResultBean();
            mBean.setCode(resultBean.getCode());
            mBean.setId(resultBean.getId());
            mBean.setTitle(resultBean.getTitle());
            mBean.setMoney(resultBean.getMoney());
            mBean.setStatus(resultBean.getStatus());
            mBean.setUpdateTime(resultBean.getUpdateTime());
            mBean.setStrTime(resultBean.getStrTime());
            mBean.setEndTime(resultBean.getEndTime());
            mBean.setStrTimeStr(resultBean.getStrTimeStr());
            mBean.setEndTimeStr(resultBean.getEndTimeStr());
            mBean.ength = resultBean.ength;
            dataList.add(mBean);
        }
        adapter.loadData(dataList);
    }

    @Override
    protected int getContentViewId() {
        // Layout that BaseActivity inflates for this screen, holding ticketView, exchangeBtn and
        // ticketCodeEdit.
        return R.layout.activity_my_coupon;
    }
}
