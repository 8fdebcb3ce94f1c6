/*
 * Shows a list of users from search results and opens a member's page when one is tapped. onCreate
 * reads "userId" and "isdata" from the arguments. When isdata is 1 it also takes the "data"
 * argument as the user list, otherwise it leaves the list empty. onCreateView either builds the
 * list at once or first requests COURSE_USER_LIST_URL and takes the userList from the response.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
import com.ralvador.xz.main.adapter.SearchUserAdapter;
import com.ralvador.xz.main.bean.SearchBean;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchFragmentUser extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Starts as an empty list, so the adapter can be built even when no users arrive.
     */
    private List<UserDetailBean> datas = new ArrayList<>();

    private SearchUserAdapter mAdatper;
    private int userId;
    private Gson gson = new Gson();
    private int isdata = 0;
    /**
     * The bundle carries "userId" and "isdata" as ints, plus "data" as a serialized List of
     * UserDetailBean when isdata is 1. A missing isdata reads as 0 and leads to a network request.
     */
    public static SearchFragmentUser newInstance(Bundle bundle) {
        SearchFragmentUser fragment = new SearchFragmentUser();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getArguments().getInt("userId");
        isdata = getArguments().getInt("isdata");
        if(isdata == 1) {
            // The unchecked cast means the "data" argument must really hold UserDetailBean items,
            // or a ClassCastException comes later when an item is read.
            datas = (List<UserDetailBean>) getArguments().getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contextView = inflater.inflate(R.layout.fragment_common, container, false);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);

        // An isdata of 0 fetches from the network. Any other value uses the list taken in
        // onCreate.
        if (isdata == 0) {
            requestCampaignData();
        } else {
            setRecyclerViewData();
        }
        return contextView;
    }

    private void setRecyclerViewData() {
        // Every user is set to ITEM_TYPE_LEFT before the adapter is built, so all rows use the
        // same layout whatever type they had before.
        for (int i=0;i<datas.size();i++) {
            datas.get(i).setItemType(UserDetailBean.ITEM_TYPE_LEFT);
        }
        mAdatper = new SearchUserAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdatper.notifyDataSetChanged();
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserDetailBean userBean = (UserDetailBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), MemberCenterActivity.class);
                // The key "UserId" must match what MemberCenterActivity reads.
                intent.putExtra("UserId", userBean.getId());
                startActivity(intent);
            }
        });
    }

    private void requestCampaignData() {
        OkHttpUtils
                .get()
                .url(HttpContants.COURSE_USER_LIST_URL)
                .addParams("userId", String.valueOf(userId))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        SearchBean bean = gson.fromJson(response, SearchBean.class);
                        // A null userList keeps the current list, which is empty unless set
                        // earlier, so the list is still built and shows no rows.
                        if (bean.userList != null) {
                            datas = bean.userList;
                        }
                        setRecyclerViewData();
                    }
                });
    }
}
