/*
 * Shows the logged-in user's finished orders (type "finished") in a RecyclerView.
 * onViewInitialized builds the list and adapter, wires a row tap to open OrderDetailActivity with
 * that order's id, then loads page 1. initData sends the user id, type and page to the order list
 * endpoint, and a response with code 0 replaces the adapter's data through initLoad.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.center.OrderDetailActivity;
import com.ralvador.xz.main.adapter.PayedAdapter;
import com.ralvador.xz.main.base.BaseFragment;
import com.ralvador.xz.main.bean.MyOrderBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class PayedFragment extends BaseFragment {
    RecyclerView payView;
    /**
     * Starts at 1 and is not changed in this class, so only the first page is requested.
     */
    private int page = 1;
    /**
     * Sent as the "type" query parameter and separates this list from the "created" orders in
     * NoPayFragment, which calls the same endpoint.
     */
    private String type = "finished";
    PayedAdapter adapter;
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_pay_layout;
    }
    @Override
    public void onViewInitialized(View view, Bundle savedInstanceState) {
        payView = (RecyclerView) view.findViewById(R.id.payView);
        adapter = new PayedAdapter(getContext());
        payView.setLayoutManager(new LinearLayoutManager(getContext()));
        payView.setAdapter(adapter);
        // The position indexes adapter.getData(), so it must match the list the adapter holds at
        // that moment.
        adapter.setClickInterface(new PayedAdapter.OnBtnClickInterface() {
            @Override
            public void onItemClick(int position) {
                startActivity(new Intent(mContext, OrderDetailActivity.class).putExtra("orderId",adapter.getData().get(position).getId()));

            }

        });
        initData(page);

    }

    /**
     * The page is sent as text, e.g. 1 becomes "1". gson is inherited from BaseFragment.
     */
    private void initData(int page) {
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
                MyOrderBean bean = gson.fromJson(response,MyOrderBean.class);
                // A nonzero code leaves the list unchanged.
                if (bean.getCode() != 0) return;
                initLoad(bean);
            }
        });
    }

    private void initLoad(MyOrderBean beans) {
        adapter.refreshData(beans.getData());

    }

}
