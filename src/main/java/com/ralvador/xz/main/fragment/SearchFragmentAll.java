/*
 * Shows search results in three sections from one SearchBean: videos and lessons in three-column
 * grids, users in a vertical list. onCreate reads "userId" and "isdata" from the arguments, and
 * when isdata is 1 also reads the bundled SearchBean. onCreateView either requests the data from
 * COURSE_USER_LIST_URL or builds the sections at once. Each "see all" label asks the host
 * SearchDetailActivity to switch to tab 1, 2 or 3. Each setRecyclerViewData method builds one
 * adapter from one list in datas and sends item taps to a matching activity.
 */
package com.ralvador.xz.main.fragment;

import com.ralvador.xz.main.contants.HttpContants;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ralvador.xz.R;
import com.ralvador.xz.main.activity.SearchDetailActivity;
import com.ralvador.xz.main.activity.center.MemberCenterActivity;
import com.ralvador.xz.main.activity.course.CourseDetailActivity;
import com.ralvador.xz.main.activity.video.VideoPlayActivity;
import com.ralvador.xz.main.adapter.FindVideoAdapter;
import com.ralvador.xz.main.adapter.MemberCourseAdapter;
import com.ralvador.xz.main.adapter.SearchUserAdapter;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.bean.SearchBean;
import com.ralvador.xz.main.bean.UserDetailBean;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.helper.DividerItemDecortion;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;

import okhttp3.Call;

public class SearchFragmentAll extends Fragment {

    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;
    RecyclerView mRecyclerView3;


    private FindVideoAdapter mAdatper;
    private MemberCourseAdapter mAdatper2;
    private SearchUserAdapter mAdatper3;
    /**
     * Read from the arguments and sent as the "userId" query parameter when the data comes from
     * the network.
     */
    private int userId;
    private Gson gson = new Gson();
    /**
     * Filled either from the arguments in onCreate or from the network response. All three
     * setRecyclerViewData methods read it, so it must be set before any of them runs.
     */
    private SearchBean datas;
    private int isdata = 0;

    /**
     * The bundle carries "userId" and "isdata" as ints, plus "data" as a serializable SearchBean
     * when isdata is 1. A missing int reads as 0, so leaving out isdata means the data is fetched
     * from the network.
     */
    public static SearchFragmentAll newInstance(Bundle bundle) {
        SearchFragmentAll fragment = new SearchFragmentAll();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or given arguments some other way.
        userId = getArguments().getInt("userId");
        isdata = getArguments().getInt("isdata");
        if(isdata == 1) {
            datas = (SearchBean) getArguments().getSerializable("data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contextView = inflater.inflate(R.layout.search_fragment_all, container, false);
        mRecyclerView = (RecyclerView) contextView.findViewById(R.id.recyclerview);
        mRecyclerView2 = (RecyclerView) contextView.findViewById(R.id.recyclerview2);
        mRecyclerView3 = (RecyclerView) contextView.findViewById(R.id.recyclerview3);

        TextView text = (TextView) contextView.findViewById(R.id.text_all);
        // The cast requires the host activity to be a SearchDetailActivity. Position 1 belongs to
        // the videos label, 2 to lessons and 3 to users.
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchDetailActivity)getActivity()).setPos(1);
            }
        });
        // The same variable is reused for the next label, and each listener is attached before the
        // variable moves on.
        text = (TextView) contextView.findViewById(R.id.text_all2);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchDetailActivity)getActivity()).setPos(2);
            }
        });
        text = (TextView) contextView.findViewById(R.id.text_all3);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SearchDetailActivity)getActivity()).setPos(3);
            }
        });

        // An isdata of 0 goes to the network and builds all three sections from its answer. Any
        // other value builds them from the bundled SearchBean.
        if (isdata == 0) {
            requestCampaignData();
        } else {
            setRecyclerViewData();
            setRecyclerViewData2();
            setRecyclerViewData3();
        }

        return contextView;
    }
    private void setRecyclerViewData() {
        // Videos go into a grid three columns wide.
        mAdatper = new FindVideoAdapter(datas.videoList);
        mRecyclerView.setAdapter(mAdatper);
        mRecyclerView.addItemDecoration(new DividerItemDecortion());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdatper.notifyDataSetChanged();
        mAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped video, currPage 1 and the whole video list, so the player
                // receives every result and not only the one tapped. The cast to Serializable
                // requires the list to be serializable at runtime.
                VideoBean videoBean = (VideoBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", videoBean);
                bundle.putInt("currPage", 1);
                bundle.putSerializable("data", (Serializable) datas.videoList);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setRecyclerViewData2() {
        mAdatper2 = new MemberCourseAdapter(datas.lessonList);
        mRecyclerView2.setAdapter(mAdatper2);
        mRecyclerView2.addItemDecoration(new DividerItemDecortion());
        mRecyclerView2.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mAdatper2.notifyDataSetChanged();
        mAdatper2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean courseBean = (CourseBean) adapter.getData().get(position);
                // Only the id and courseId are copied into a new CourseBean, so the detail screen
                // gets just those two identifiers and none of the other fields.
                CourseBean bean = new CourseBean();
                bean.setId(courseBean.getId());
                bean.courseId = courseBean.courseId;
                Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("itemClickGoods", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setRecyclerViewData3() {
        // Users go into a single-column vertical list instead of a grid.
        mAdatper3 = new SearchUserAdapter(datas.userList);
        mRecyclerView3.setAdapter(mAdatper3);
        mRecyclerView3.addItemDecoration(new DividerItemDecortion());
        mRecyclerView3.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdatper3.notifyDataSetChanged();
        mAdatper3.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UserDetailBean userBean = (UserDetailBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), MemberCenterActivity.class);
                // The key is "UserId" with a capital U, and MemberCenterActivity must read it
                // under that exact name.
                intent.putExtra("UserId", userBean.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The response is parsed straight into datas and all three sections are built from it. No
     * response code is checked here.
     */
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
                        datas = gson.fromJson(response, SearchBean.class);
                        setRecyclerViewData();
                        setRecyclerViewData2();
                        setRecyclerViewData3();
                    }
                });
    }
}
