/*
 * Requests the first page of orders for the login user and the fixed type value, and fills
 * FailedPayAdapter when the response code is 0. Each successful load reinstalls the adapter's
 * click interface. A tap opens OrderDetailActivity with that order's id, and a delete tap opens a
 * RenewDialog. Confirming the dialog shows a toast, sends the delete request, and after a code 0
 * reply reloads page 1.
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
import com.ralvador.xz.main.activity.center.OrderDetailActivity;
import com.ralvador.xz.main.adapter.FailedPayAdapter;
import com.ralvador.xz.main.bean.CancelOrderBean;
import com.ralvador.xz.main.bean.MyOrderBean;
import com.ralvador.xz.main.utils.RenewDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * Lists the user's orders of one type and lets each be deleted after confirmation. gson and
 * mContext come from com.ralvador.xz.main.base.BaseFragment.
 */
public class FailedFragment extends com.ralvador.xz.main.base.BaseFragment {
    RecyclerView payView;

    FailedPayAdapter adapter;
    /**
     * Nothing here changes this value, and the reload after a delete passes 1 directly, so only
     * page 1 is ever requested.
     */
    private int page = 1;

    /**
     * Sent unchanged as the "type" query parameter of every list request.
     */
    private String type="cancled";
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_pay_layout;
    }

    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        payView = (RecyclerView) view.findViewById(R.id.payView);
        adapter = new FailedPayAdapter(getContext());
        payView.setLayoutManager(new LinearLayoutManager(getContext()));
        payView.setAdapter(adapter);

        // The first load runs only after the adapter is attached, because initLoad writes into it.
        initData(page);
    }

    private void initData(int currentPageIndex) {
        String userId = MyApplication.getInstance().getLoginUserId();

        // The page number is sent as text, so 1 becomes "1". A failed call does nothing.
        OkHttpUtils.get().url(HttpContants.MY_ORDER_URL)
                .addParams("userId", userId)
                .addParams("type", type)
                .addParams("page", ""+currentPageIndex)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MyOrderBean myOrderBean = gson.fromJson(response, MyOrderBean.class);
                        // A non-zero code leaves the list exactly as it was.
                        if (myOrderBean.getCode() == 0) {
                            initLoad(myOrderBean);
                        }
                    }
                });
    }

    private void initLoad(MyOrderBean myOrderBean) {
        adapter.refreshData(myOrderBean.getData());
        // This is set again on each successful load and replaces the previous interface.
        adapter.setClickInterface(new FailedPayAdapter.OnBtnClickInterface() {
            @Override
            public void onDeleted(int dataIndex) {
                showCanceledDialog(dataIndex);
            }

            @Override
            public void onItemClick(int index) {
                // The id is read from the adapter's current data, so index must refer to the list
                // from the latest load.
                startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderId", adapter.getData().get(index).getId()));
            }
        });
    }
    /**
     * i is final so the dialog callback can use it. The order is looked up only when the user
     * confirms, against whatever list the adapter holds at that moment.
     */
    private void showCanceledDialog( final int i) {
        RenewDialog dialog = new RenewDialog(mContext, "确认删除订单？", "删除订单");
        dialog.setBackInterface(new RenewDialog.CallBackInterface() {
            @Override
            public void ok(RenewDialog dialog) {
                dialog.dismiss();
                // The toast naming the order is shown before the delete request is sent, so it
                // appears whatever the server replies.
                String title = adapter.getData().get(i).getTitle();
                AbToastUtil.showToast(mContext, "删除了" + title);
                doDeletedOrder(adapter.getData().get(i).getId());
            }
        });
        dialog.show();
    }

    private void doDeletedOrder(String orderId) {
        String userId = MyApplication.getInstance().getLoginUserId();
        OkHttpUtils.get().url(HttpContants.DELETE_MY_ORDER_URL)
                .addParams("userId", userId).addParams("orderId", orderId).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                CancelOrderBean cancelOrderBean = gson.fromJson(response, CancelOrderBean.class);
                if (cancelOrderBean.getCode() == 0) {
                    // After a successful delete the list is reloaded from page 1 so the removed
                    // order disappears. Any other code leaves the list unchanged.
                    initData(1);
                }
            }
        });

    }
}
