/*
 * Shows the logged-in user's collected videos in a grid. initView creates the adapter and its tap
 * handler. loadData requests up to 100 items and pushes the resulting list into the adapter. A tap
 * opens the player with the tapped item and a copy of the adapter's list, and getAdapter exposes
 * the adapter to the host.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.LikeAdapter;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class Like2Fragment extends BaseFragment {
    private LikeAdapter adapter;
    private GridView likeGridView;
    private Gson gson = new Gson();
    /**
     * Holds the last accepted result; it starts empty, so a rejected first response leaves the
     * grid empty.
     */
    private List<VideoBean> datas = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.like_2_layout;
    }

    @Override
    protected void initView() {
        likeGridView = (GridView) rootView.findViewById(R.id.likeGridView);
        adapter = new LikeAdapter(getContext());
        likeGridView.setAdapter(adapter);
        adapter.setClickInterface(new LikeAdapter.OnBtnClickInterface() {
            @Override
            public void onItemClick(int i) {
                // Looks up the tapped index in the adapter's own list, from which
                // MyCollectActivity's delete removes rows, so positions match.
                VideoBean bean = adapter.getData().get(i);
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                bundle.putInt("currPage", 1);
                // A new ArrayList copy gives the bundle a Serializable snapshot that later adapter
                // changes do not affect.
                bundle.putSerializable("data", new ArrayList<>(adapter.getData()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        OkHttpUtils.get()//
                .url(HttpContants.CENTER_COLLECT_VIDEO_URL)//
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("psize", String.valueOf(100))
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Type type = new TypeToken<TResultBean<VideoBean>>() {
                        }.getType();
                        TResultBean<VideoBean> bean = gson.fromJson(response, type);

                        // Only a response with code 0 and a non-null result replaces datas;
                        // otherwise the previous list is kept and pushed to the adapter again.
                        if (bean.code == 0 && bean.result != null) {
                            datas = bean.result;
                        }

                        adapter.setRefreshData(datas);
                    }
                });
    }

    /**
     * Lets a host screen reach the adapter, and with it the adapter's list, from outside.
     */
    public LikeAdapter getAdapter() {
        return adapter;
    }
}
