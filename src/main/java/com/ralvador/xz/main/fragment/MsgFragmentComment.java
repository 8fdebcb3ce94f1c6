/*
 * Comment tab of the message screen. It asks the server for type "comment", shows the answer's
 * commentList, and marks each row as MessageAdapter type 2; MsgListFragment does all loading.
 */
package com.ralvador.xz.main.fragment;

import android.os.Bundle;

import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.MsgResultBean;

import java.util.List;

/**
 * 我的消息, tab 评论.
 */
public class MsgFragmentComment extends MsgListFragment {

    /**
     * The bundle becomes the fragment's arguments, so it survives re-creation by the
     * FragmentManager.
     */
    public static MsgFragmentComment newInstance(Bundle bundle) {
        MsgFragmentComment fragment = new MsgFragmentComment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return "comment";
    }

    @Override
    protected int getItemType() {
        return 2;
    }

    @Override
    protected List<MessageBean> getList(MsgResultBean<MessageBean> bean) {
        return bean.commentList;
    }
}
