package com.ralvador.xz.main.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the tab fragments. onCreateView inflates getLayoutId() into rootView and calls
 * initView(); loadData() then runs once per view, as soon as the fragment is visible to the user
 * (at once when no pager hides it).
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private boolean viewReady;
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void loadData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        dataLoaded = false;
        initView();
        viewReady = true;
        tryLoadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewReady = false;
    }

    private void tryLoadData() {
        if (viewReady && !dataLoaded && getUserVisibleHint()) {
            dataLoaded = true;
            loadData();
        }
    }
}
