/*
 * Collect tab of the message screen. It asks the server for type "collect", shows the answer's
 * collectList, and marks each row as MessageAdapter type 1; MsgListFragment does all loading.
 */
package com.ralvador.xz.main.fragment;

import android.os.Bundle;

import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.MsgResultBean;

import java.util.List;

/**
 * 我的消息, tab 收藏.
 */
public class MsgFragmentCollect extends MsgListFragment {

    /**
     * The bundle becomes the fragment's arguments, so it survives re-creation by the
     * FragmentManager.
     */
    public static MsgFragmentCollect newInstance(Bundle bundle) {
        MsgFragmentCollect fragment = new MsgFragmentCollect();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return "collect";
    }

    @Override
    protected int getItemType() {
        return 1;
    }

    @Override
    protected List<MessageBean> getList(MsgResultBean<MessageBean> bean) {
        return bean.collectList;
    }
}
