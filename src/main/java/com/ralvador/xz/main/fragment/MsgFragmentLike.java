/*
 * Like tab of the message screen. It asks the server for type "like", shows the answer's likeList,
 * and marks each row as MessageAdapter type 3; MsgListFragment does all loading.
 */
package com.ralvador.xz.main.fragment;

import android.os.Bundle;

import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.MsgResultBean;

import java.util.List;

/**
 * 我的消息, tab 赞.
 */
public class MsgFragmentLike extends MsgListFragment {

    /**
     * The bundle becomes the fragment's arguments, so it survives re-creation by the
     * FragmentManager.
     */
    public static MsgFragmentLike newInstance(Bundle bundle) {
        MsgFragmentLike fragment = new MsgFragmentLike();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return "like";
    }

    @Override
    protected int getItemType() {
        return 3;
    }

    @Override
    protected List<MessageBean> getList(MsgResultBean<MessageBean> bean) {
        return bean.likeList;
    }
}
