/*
 * Inflates the layout from getContentViewId() without attaching it, passes it to onViewInitialized
 * for the subclass to bind, then returns it. mContext is set in onAttach, which runs before
 * onCreateView, so subclasses can use it while they set up.
 */
package com.ralvador.xz.main.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * Base of the order-list fragments: inflates getContentViewId(), then hands the view to
 * onViewInitialized.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected Gson gson = new Gson();

    protected abstract int getContentViewId();

    public abstract void onViewInitialized(View view, Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentViewId(), container, false);
        // This runs before the view is returned, so getView() is still null here; subclasses must
        // work on the view that is passed in.
        onViewInitialized(view, savedInstanceState);
        return view;
    }
}
