/*
 * Shows a three-column grid of short videos, either the bundled "data" list when "isdata" is 1 or
 * the first page of the given user's videos, 12 to a page. datas is shared with FindVideoAdapter,
 * so the response handler fills it in place and then notifies the adapter. A tap starts
 * VideoPlayActivity with the tapped video, a copy of the whole list, page number 1 and the user
 * id.
 */
package com.ralvador.xz.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.FindVideoAdapter;
import com.ralvador.xz.main.bean.TResultBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A grid of short videos. With "isdata" 1 it shows the bundled "data" list (search results);
 * otherwise it loads the videos of the user in "userId" (member center).
 */
public class MemberFragmentVideo extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Shared with the adapter; the click handler copies it before bundling it.
     */
    private List<VideoBean> datas = new ArrayList<>();
    private FindVideoAdapter mAdatper;
    private int userId;
    private Gson gson = new Gson();
    private int isdata = 0;
    /**
     * Sent as psize, and only page 1 is fetched, so the request URL ends in ?page=1&psize=12.
     */
    private int pageSize = 12;

    public static MemberFragmentVideo newInstance(Bundle bundle) {
        MemberFragmentVideo fragment = new MemberFragmentVideo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments set by newInstance; a missing userId reads as 0 and is still passed on
        // to the player.
        userId = getArguments().getInt("userId");
        isdata = getArguments().getInt("isdata");
        if (isdata == 1 && getArguments().getSerializable("data") != null) {
            datas.addAll((List<VideoBean>) getArguments().getSerializable("data"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contextView = inflater.inflate(R.layout.fragment_member_list, container, false);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);
        mAdatper = new FindVideoAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", datas.get(position));
                // Marks the list as page 1, the only page requestData loads.
                bundle.putInt("currPage", 1);
                // A fresh ArrayList is Serializable whatever the declared List type of datas, and
                // as a copy it is not changed by later edits to datas.
                bundle.putSerializable("data", new ArrayList<>(datas));
                // A user id makes the player page on through this user's videos.
                bundle.putInt("userId", userId);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        if (isdata != 1) {
            requestData();
        }
        return contextView;
    }

    private void requestData() {
        // page and psize are written into the URL by hand, while userId goes through addParams.
        OkHttpUtils
                .get()
                .url(HttpContants.VIDEO_USER_LIST_URL + "?page=1&psize=" + pageSize)
                .addParams("userId", String.valueOf(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        TResultBean<VideoBean> bean = gson.fromJson(response,
                                new TypeToken<TResultBean<VideoBean>>() {
                                }.getType());
                        // The video rows are read from result, where the course grid reads data;
                        // only code 0 with a result list replaces the rows.
                        if (bean.code == 0 && bean.result != null) {
                            datas.clear();
                            datas.addAll(bean.result);
                            mAdatper.notifyDataSetChanged();
                        }
                    }
                });
    }
}
