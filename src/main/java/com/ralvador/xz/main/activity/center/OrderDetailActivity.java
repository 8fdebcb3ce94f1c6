/*
 * Shows the details of one order. It reads orderId from the launching Intent, fetches the order
 * with a GET request, and on code 0 fills in the avatar, nickname, cover image, title, paid amount
 * and struck-through list price. onCreate binds views before starting the request, so the injected
 * fields exist when the response fills them.
 */
package com.ralvador.xz.main.activity.center;

import com.ralvador.xz.main.contants.HttpContants;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ralvador.xz.R;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.OrderDetailBean;
import com.ralvador.xz.main.widget.CircleImageView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class OrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.head)
    CircleImageView head;
    @ViewInject(R.id.nameTxt)
    TextView nameTxt;
    @ViewInject(R.id.payImg)
    ImageView payImg;
    @ViewInject(R.id.orderNameTxt)
    TextView orderNameTxt;
    @ViewInject(R.id.payMoneyTxt)
    TextView payMoneyTxt;
    @ViewInject(R.id.marketPriceTxt)
    TextView marketPriceTxt;

    private String orderId = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initToolBar();
        // Replaces the "" default with the extra named "orderId". getStringExtra returns null if
        // the launching Intent has no such extra.
        orderId = getIntent().getStringExtra("orderId");
        initData();
    }

    private void initData() {
        OkHttpUtils
                .get()
                .url(HttpContants.ORDER_DETAIL_URL)
                .addParams("orderId",orderId)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onResponse(String r, int id) {

                        // The reply is parsed with a plain class literal, because OrderDetailBean
                        // is not generic.
                        OrderDetailBean bean = gson.fromJson(r, OrderDetailBean.class);

                        // Only code 0 fills the views. On any other code, or on a failed request,
                        // the screen keeps the values from its layout.
                        if (bean.getCode() == 0) {
                            initLoad(bean);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });

    }


    private void initLoad(OrderDetailBean bean) {

        // Every field shown on the screen is read from this one data object, whose type is
        // MyOrderBean's nested DataBean.
        com.ralvador.xz.main.bean.MyOrderBean.DataBean data = bean.getData();

        Glide
                .with(mContext)
                .load(data.getSmallAvatar())
                .into(head);

        nameTxt.setText(data.getNickname());

        Glide
                .with(mContext)
                .load(data.getCover())
                .into(payImg);

        orderNameTxt.setText(data.getTitle());
        payMoneyTxt.setText(data.getPay_amount());
        marketPriceTxt.setText(data.getPrice_amount());
        // Draws a line through the list price so it reads as the old price next to the paid
        // amount.
        marketPriceTxt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

    }

    private void initToolBar() {
        initBar(R.color.pink_light);
        setTitleTxt("订单详情");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }
}
