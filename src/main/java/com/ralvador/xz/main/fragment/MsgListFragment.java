/*
 * Loads and lists the logged-in user's messages for one tab. Each time the view is created, it
 * builds a RecyclerView over datas and then requests MY_MESSAGE_URL with the user id ("0" when
 * logged out) and the subclass's type. On a code-0 answer with a non-null list, it replaces the
 * rows, stamps each item with the subclass's row type and refreshes the adapter. Subclasses supply
 * only getType, getItemType and getList.
 */
package com.ralvador.xz.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.adapter.MessageAdapter;
import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.MsgResultBean;
import com.ralvador.xz.main.contants.HttpContants;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * One tab of 我的消息: the user's messages of one type from findMyMessages. Subclasses name the type
 * sent to the server and pick their list out of the answer.
 */
public abstract class MsgListFragment extends Fragment {

    RecyclerView mRecyclerView;

    /**
     * Created once per fragment and handed to the adapter in onCreateView. The response handler
     * clears and refills this list instead of assigning a new one.
     */
    private List<MessageBean> datas = new ArrayList<>();
    private MessageAdapter mAdatper;
    private Gson gson = new Gson();

    /** The "type" parameter: comment, collect, like or notice. */
    protected abstract String getType();

    /** MessageAdapter's row type for this tab: 1 collect, 2 comment, 3 like, 4 notice. */
    protected abstract int getItemType();

    /** This tab's list in the answer; may be null. */
    protected abstract List<MessageBean> getList(MsgResultBean<MessageBean> bean);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contextView = inflater.inflate(R.layout.fragment_msg, container, false);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);
        mAdatper = new MessageAdapter(datas);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs on every view creation, so coming back to a tab whose view was destroyed asks the
        // server again.
        requestData();
        return contextView;
    }

    private void requestData() {
        OkHttpUtils
                .get()
                .url(HttpContants.MY_MESSAGE_URL)
                .addParams("userId", MyApplication.getInstance().getLoginUserId())
                .addParams("type", getType())
                .build()
                .execute(new StringCallback() {
                    // A failed request leaves the rows as they were, with no message shown.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        MsgResultBean<MessageBean> bean = gson.fromJson(response,
                                new TypeToken<MsgResultBean<MessageBean>>() {
                                }.getType());
                        // Any other code, or a null list for this tab, keeps whatever rows were
                        // shown before.
                        if (bean.code == 0 && getList(bean) != null) {
                            datas.clear();
                            for (MessageBean item : getList(bean)) {
                                // Tells MessageAdapter which row layout to use; in the collect
                                // tab, for example, every item gets 1.
                                item.setItemType(getItemType());
                                datas.add(item);
                            }
                            // A full refresh, since the whole list content was replaced.
                            mAdatper.notifyDataSetChanged();
                        }
                    }
                });
    }
}
