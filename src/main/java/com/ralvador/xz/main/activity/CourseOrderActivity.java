/*
 * Confirms and pays for a course order. onCreate reads the course and an optional pending order id
 * from the intent. initView fills the screen, and showTotal prints the price minus any coupon,
 * floored at zero. Tapping pay runs one of two paths. With no order yet, createOrder posts the
 * course and coupon, stores the returned order id and goes straight on to payOrder. With an order
 * id already set, payOrder runs alone. orderId, couponId and ticketPrice carry the state between
 * these steps, and this screen finishes once the pay-success screen returns.
 */
package com.ralvador.xz.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andbase.library.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.base.BaseActivity;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.bean.PayOrderBean;
import com.ralvador.xz.main.bean.ResultBean;
import com.ralvador.xz.main.bean.TResultDetailBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.utils.GlideUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 确认订单: shows the course from the "courseBean" extra, lets a new order take a coupon, creates the
 * order and pays it. With an "orderId" extra (a pending order from 我的订单) it only pays that order.
 */
public class CourseOrderActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult tells apart: the coupon pick, and the return from the
     * pay-success screen.
     */
    private static final int REQ_TICKET = 1;
    private static final int REQ_PAY_SUCCESS = 2;

    @ViewInject(R.id.courseImg)
    ImageView courseImg;
    @ViewInject(R.id.title)
    TextView title;
    @ViewInject(R.id.priceTxt)
    TextView priceTxt;
    @ViewInject(R.id.ticketLayout)
    View ticketLayout;
    @ViewInject(R.id.ticketTxt)
    TextView ticketTxt;
    @ViewInject(R.id.totalPriceTxt)
    TextView totalPriceTxt;
    @ViewInject(R.id.text_status)
    TextView text_status;

    private CourseDetailBean.DataBean courseBean;
    /**
     * Null until an order exists: given by 我的订单, or returned by createOrder. Once set, the coupon
     * can no longer change and every pay attempt reuses it.
     */
    private String orderId;
    /**
     * Sent as couponId when the order is created. An empty string means no coupon, and a result
     * without a codeId also maps to empty.
     */
    private String couponId = "";
    /**
     * Parsed from the course's price string and used as the base of the total. It also goes to the
     * coupon screen as "money".
     */
    private float price;
    /**
     * The picked coupon's value, 0 until a coupon comes back from SelectTicketActivity.
     */
    private float ticketPrice;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_course_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class inflates the content layout inside super.onCreate, so injection only
        // works after it; initView needs the injected fields.
        ViewUtils.inject(this);
        initToolBar();
        // courseBean must be present: initView reads its title and price without a null check, and
        // createOrder sends its two ids.
        courseBean = (CourseDetailBean.DataBean) getIntent().getSerializableExtra("courseBean");
        orderId = getIntent().getStringExtra("orderId");
        initView();
    }

    private void initToolBar() {
        initBar(R.color.white);
        setTitleTxt("确认订单");
        setLeftImgBg(R.drawable.btn_return);
    }

    @Override
    protected void onLeftClick() {
        super.onLeftClick();
        finish();
    }

    private void initView() {
        title.setText(courseBean.getTitle());
        // Uses the small cover, falling back to the large one when small is empty. Nothing is
        // loaded when the cover object itself is null.
        if (courseBean.getCover() != null) {
            String cover = courseBean.getCover().getSmall();
            if (TextUtils.isEmpty(cover)) {
                cover = courseBean.getCover().getLarge();
            }
            GlideUtils.load(MyApplication.sContext, cover, courseImg);
        }
        // For a pending order the price is its pay_amount, any coupon already taken off.
        price = Float.valueOf(courseBean.getPrice());
        priceTxt.setText("￥" + courseBean.getPrice());
        // A pending order cannot take a coupon, so the coupon row is hidden and the status reads
        // 待支付 from the start.
        if (orderId != null) {
            ticketLayout.setVisibility(View.GONE);
            text_status.setText("待支付");
        }
        showTotal();
    }

    private void showTotal() {
        // For example, price 99 with a 10 coupon shows ￥89.00, while price 99 with a 120 coupon
        // gives -21 and shows ￥0.00.
        float total = price - ticketPrice;
        if (total < 0) {
            total = 0;
        }
        totalPriceTxt.setText("￥" + String.format("%.2f", total));
    }

    @OnClick(R.id.ticketLayout)
    public void onSelectTicket(View view) {
        // Matches the hidden row: once an order exists its coupon is fixed, so taps are ignored.
        if (orderId != null) {
            return;
        }
        Intent intent = new Intent(mContext, SelectTicketActivity.class);
        intent.putExtra("money", price);
        startActivityForResult(intent, REQ_TICKET);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK the coupon's label, id and value come back. The "ticketPrice" extra must be
        // a numeric string for Float.valueOf to parse.
        if (requestCode == REQ_TICKET && resultCode == RESULT_OK && data != null) {
            ticketTxt.setText(data.getStringExtra("data"));
            couponId = data.getStringExtra("codeId") == null ? "" : data.getStringExtra("codeId");
            ticketPrice = Float.valueOf(data.getStringExtra("ticketPrice"));
            showTotal();
        } else if (requestCode == REQ_PAY_SUCCESS) {
            finish();
        }
    }

    @OnClick(R.id.payNowTxt)
    public void onPay(View view) {
        // The first tap with no order creates one and then pays it. Later taps, such as after a
        // failed payment, retry payment with the same orderId.
        if (orderId == null) {
            createOrder();
        } else {
            payOrder();
        }
    }

    private void createOrder() {
        OkHttpUtils
                .post()
                .url(HttpContants.COURSE_ORDER_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("courseSetId", courseBean.getId())
                .addParams("courseId", courseBean.getCourseId())
                .addParams("couponId", couponId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(mContext, "下单失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Code 0 means data holds the new order id as a string.
                        TResultDetailBean<String> bean = gson.fromJson(response,
                                new TypeToken<TResultDetailBean<String>>() {
                                }.getType());
                        if (bean.code == 0) {
                            // Storing the id switches later taps to payOrder and locks the coupon;
                            // the row is hidden to match.
                            orderId = bean.data;
                            ticketLayout.setVisibility(View.GONE);
                            text_status.setText("待支付");
                            payOrder();
                        } else {
                            showMessage(bean, "下单失败");
                        }
                    }
                });
    }

    private void payOrder() {
        OkHttpUtils
                .get()
                .url(HttpContants.PAY_MY_ORDER_URL)
                .addParams("orderId", orderId)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        AbToastUtil.showToast(mContext, "支付失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        PayOrderBean bean = gson.fromJson(response, PayOrderBean.class);
                        // The payment counts only when code is 0 and status is "1"; either one
                        // alone is not enough.
                        if (bean.getCode() == 0 && "1".equals(bean.getStatus())) {
                            text_status.setText("已支付");
                            // Started for a result so that its return reaches onActivityResult
                            // under REQ_PAY_SUCCESS.
                            startActivityForResult(new Intent(mContext, PaySuccessActivity.class), REQ_PAY_SUCCESS);
                        } else {
                            // Not paid: the order stays 待支付 and the server says why.
                            showMessage(bean, "支付失败");
                        }
                    }
                });
    }

    /**
     * Shows msg, then message if msg is empty, then the fallback text when both are empty.
     */
    private void showMessage(ResultBean bean, String fallback) {
        String text = TextUtils.isEmpty(bean.msg) ? bean.message : bean.msg;
        AbToastUtil.showToast(mContext, TextUtils.isEmpty(text) ? fallback : text);
    }
}
