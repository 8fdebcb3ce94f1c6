/*
 * Binds MessageBean entries to one of four row layouts chosen by item type: 1 for favourites, 2
 * for comments, 3 for likes and 4 for notifications. Types 1 to 3 show the sender, the content or
 * a default phrase, the date, a video cover and an avatar. Type 4 hides the sender when it is
 * empty, clears empty content and has no cover. Images are loaded through GlideUtils only when
 * their URL is non-null.
 */
package com.ralvador.xz.main.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.MessageBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.List;

/**
 *
 * 消息Adapter
 */
public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageBean, BaseViewHolder> {

    public MessageAdapter(List<MessageBean> data) {
        super(data);
        // The numbers registered here must match the item types MessageBean reports. A type that
        // is not registered has no layout to inflate.
        addItemType(2, R.layout.ping_lun_item_layout);
        addItemType(1, R.layout.collect_item_layout);
        addItemType(3,R.layout.zan_item_layout);
        addItemType(4,R.layout.tong_zhi_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MessageBean messageBean) {

        switch (messageBean.getItemType()){
            case 1://收藏
            case 3://点赞
                baseViewHolder.setText(R.id.nameTxt,messageBean.commenter);
                // Null or empty content shows the layout's own text.
                if (messageBean.content!=null&&!messageBean.content.equals("")) {
                    baseViewHolder.setText(R.id.contentTxt, messageBean.content);
                } else {
                    // The default phrase is picked by type. Type 1 gets the favourited-your-video
                    // text, and type 3 (the only other type that reaches this line) gets the
                    // liked-your-video text.
                    baseViewHolder.setText(R.id.contentTxt, messageBean.getItemType() == 1 ? "收藏了你的视频" : "赞了你的视频");
                }
                baseViewHolder.setText(R.id.dateTxt,messageBean.getCreateTime());
                // A null URL skips the load. An empty string is still passed to GlideUtils.
                if (messageBean.CoverURL!=null)
                    GlideUtils.load(MyApplication.sContext,messageBean.CoverURL,(ImageView)baseViewHolder.getView(R.id.collectImg));
                if (messageBean.smallAvatar!=null)
                    GlideUtils.load(MyApplication.sContext,messageBean.smallAvatar,(ImageView)baseViewHolder.getView(R.id.head));
                break;
            case 2://评论
                baseViewHolder.setText(R.id.nameTxt,messageBean.commenter);
                if (messageBean.content!=null&&!messageBean.content.equals("")) {
                    baseViewHolder.setText(R.id.contentTxt, messageBean.content);
                } else {
                    baseViewHolder.setText(R.id.contentTxt, "评论了你的视频");
                }
                baseViewHolder.setText(R.id.dateTxt,messageBean.getCreateTime());
                if (messageBean.CoverURL!=null)
                    GlideUtils.load(MyApplication.sContext,messageBean.CoverURL,(ImageView)baseViewHolder.getView(R.id.collectImg));
                if (messageBean.smallAvatar!=null)
                    GlideUtils.load(MyApplication.sContext,messageBean.smallAvatar,(ImageView)baseViewHolder.getView(R.id.head));
                break;
            // Notifications have no video cover, so only the avatar is loaded.
            case 4://通知

                if (messageBean.commenter!=null&&!messageBean.commenter.equals("")) {
                    baseViewHolder.setText(R.id.nameTxt, messageBean.commenter);
                    baseViewHolder.getView(R.id.nameTxt).setVisibility(View.VISIBLE);
                }else {
                    // An empty sender name is hidden rather than shown blank, so the row closes up
                    // the space.
                    baseViewHolder.getView(R.id.nameTxt).setVisibility(View.GONE);
                }
                if (messageBean.content!=null&&!messageBean.content.equals("")) {
                    baseViewHolder.setText(R.id.contentTxt, messageBean.content);
                } else {
                    // Empty content is set explicitly to "", so a reused row does not keep an
                    // earlier message's text.
                    baseViewHolder.setText(R.id.contentTxt, "");
                }
                baseViewHolder.setText(R.id.dateTxt,messageBean.getCreateTime());
                if (messageBean.smallAvatar!=null)
                    GlideUtils.load(MyApplication.sContext,messageBean.smallAvatar,(ImageView)baseViewHolder.getView(R.id.head));
                break;

        }

    }
}
