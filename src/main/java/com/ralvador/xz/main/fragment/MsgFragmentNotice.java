/*
 * Notice tab of the message screen. It asks for type "notice" but shows the answer's notification
 * list, with each row marked as MessageAdapter type 4; MsgListFragment does all loading.
 */
package com.ralvador.xz.main.fragment;

import android.os.Bundle;

import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.bean.MsgResultBean;

import java.util.List;

/**
 * 我的消息, tab 通知.
 */
public class MsgFragmentNotice extends MsgListFragment {

    /**
     * The bundle becomes the fragment's arguments, so it survives re-creation by the
     * FragmentManager.
     */
    public static MsgFragmentNotice newInstance(Bundle bundle) {
        MsgFragmentNotice fragment = new MsgFragmentNotice();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return "notice";
    }

    @Override
    protected int getItemType() {
        return 4;
    }

    @Override
    protected List<MessageBean> getList(MsgResultBean<MessageBean> bean) {
        return bean.notification;
    }
}
