/*
 * Shows the logged-in user's unpaid orders (type "created") in a RecyclerView and handles the
 * actions offered on each row. onViewInitialized builds the list and adapter, wires the adapter's
 * button callbacks, then loads page 1 through initData. A response with code 0 replaces the
 * adapter's data through initLoad. Paying opens CourseOrderActivity with a CourseDetailBean built
 * from the order row, and tapping a row opens OrderDetailActivity. Closing an order asks for
 * confirmation, sends a cancel request and, when that succeeds, reloads page 1.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andbase.library.util.AbToastUtil;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.CourseOrderActivity;
import com.ralvador.xz.main.activity.center.OrderDetailActivity;
import com.ralvador.xz.main.adapter.NoPayAdapter;
import com.ralvador.xz.main.base.BaseFragment;
import com.ralvador.xz.main.bean.CancelOrderBean;
import com.ralvador.xz.main.bean.CourseDetailBean;
import com.ralvador.xz.main.bean.MyOrderBean;
import com.ralvador.xz.main.bean.PayOrderBean;
import com.ralvador.xz.main.utils.RenewDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class NoPayFragment extends BaseFragment {
    RecyclerView payView;
    /**
     * Starts at 1 and is not changed anywhere in this class, so every load through this field asks
     * for the first page.
     */
    private int page = 1;
    /**
     * Sent as the "type" query parameter to choose which of the user's orders the server returns.
     */
    private String type = "created";
    NoPayAdapter adapter;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_pay_layout;
    }
    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        payView = (RecyclerView) view.findViewById(R.id.payView);
        adapter = new NoPayAdapter(getContext());
        payView.setLayoutManager(new LinearLayoutManager(getContext()));
        payView.setAdapter(adapter);
        // Every callback gets an adapter position and indexes adapter.getData() with it, so the
        // position must fall inside the list the adapter holds at that moment.
        adapter.setClickInterface(new NoPayAdapter.OnBtnClickInterface() {
            @Override
            public void onPay(int position) {
                final MyOrderBean.DataBean dataBean = adapter.getData().get(position);
                // Builds a CourseDetailBean from the order row for CourseOrderActivity. The id is
                // fixed at "0", minCoursePrice comes from price_amount, price comes from
                // pay_amount, and the cover's small image is the order's cover. The order id
                // travels beside it as the "orderId" extra.
                CourseDetailBean.DataBean courseBean = new CourseDetailBean.DataBean();
                courseBean.setId("0");
                courseBean.setMinCoursePrice(dataBean.getPrice_amount());
                courseBean.setPrice(dataBean.getPay_amount());
                courseBean.setTitle(dataBean.getTitle());
                com.ralvador.xz.main.bean.CoverBean cover = new com.ralvador.xz.main.bean.CoverBean();
                cover.setSmall(dataBean.getCover());
                courseBean.setCover(cover);
                startActivity(new Intent(getContext(),CourseOrderActivity.class).putExtra("courseBean",courseBean).putExtra("orderId",dataBean.getId()));
            }

            @Override
            public void onClosed(int position) {
                // Closing goes through a confirmation dialog before any request is sent.
                showDeleteDialog(position);
            }

            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderId",adapter.getData().get(position).getId()));
            }


        });
        // Loads the first page as soon as the adapter exists, so the response always has somewhere
        // to go.
        initData(page);

    }

    /**
     * The parameter hides the field of the same name, so callers such as doCancelOrder can ask for
     * a page without changing the field.
     */
    private void initData(int page) {
        // The user id comes from the application object and is sent as "userId" together with the
        // type and the page as text, e.g. page 1 becomes "1".
        String user_id = MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get().url(HttpContants.MY_ORDER_URL).addParams("userId", user_id)
                .addParams("type",type)
                .addParams("page",page+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                // gson is not declared here and is inherited from BaseFragment.
                MyOrderBean bean = gson.fromJson(response,MyOrderBean.class);
                // A code other than 0 returns without touching the adapter, so the list keeps
                // whatever it showed before.
                if (bean.getCode() != 0) return;
                initLoad(bean);
            }
        });
    }

    private void initLoad(MyOrderBean beans) {
        // Hands the order list to the adapter, which is expected to replace its rows and redraw
        // them.
        adapter.refreshData(beans.getData());

    }

    private void showPayDialog(final int position) {
        RenewDialog renewDialog = new RenewDialog(mContext, "确认支付该订单？", "订单确认");
        renewDialog.setBackInterface(new RenewDialog.CallBackInterface() {
            @Override
            public void ok(RenewDialog rdialog) {
                rdialog.dismiss();
                String title = adapter.getData().get(position).getTitle();
                AbToastUtil.showToast(mContext, "支付了" + title);
                doPayOrder(adapter.getData().get(position).getId());
            }
        });
        renewDialog.show();
    }

    private void doPayOrder(String id) {
        OkHttpUtils.get().url(HttpContants.PAY_MY_ORDER_URL).addParams("orderId",id).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                PayOrderBean bean = gson.fromJson(response, PayOrderBean.class);
                if (bean.getCode()!= 0)return;
                if (bean.getStatus().equals("1")){ //支付成功
                    AbToastUtil.showToast(mContext,"支付成功");
                    initData(page);
                }else if(bean.getStatus().equals("0")){
                    AbToastUtil.showToast(mContext,"支付失败");

                }
            }
        });
    }

    /**
     * The position is captured when the dialog is built and read only when the user confirms. The
     * title and id are both taken from the adapter at that position.
     */
    private void showDeleteDialog(final int position) {
        RenewDialog renewDialog = new RenewDialog(mContext, "确认关闭订单？", "关闭订单");
        renewDialog.setBackInterface(new RenewDialog.CallBackInterface() {
            @Override
            public void ok(RenewDialog rdialog) {
                rdialog.dismiss();
                String title = adapter.getData().get(position).getTitle();
                AbToastUtil.showToast(mContext, "关闭了" + title);
                doCancelOrder(adapter.getData().get(position).getId());

            }
        });
        renewDialog.show();

    }

    /**
     * Sends the logged-in user id and the order id. Only a code of 0 triggers a reload.
     */
    private void doCancelOrder(String id) {
        OkHttpUtils.get().url(HttpContants.CANCEL_MY_ORDER_URL)
                .addParams("userId",MyApplication.getInstance().getLoginUserId())
                .addParams("orderId",id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                CancelOrderBean bean = gson.fromJson(response,CancelOrderBean.class);
                if (bean.getCode() == 0){
                    // Reloads page 1 so the list is rebuilt from the server's orders after the
                    // close, not edited locally.
                    initData(1);
                }
            }
        });
    }
}
