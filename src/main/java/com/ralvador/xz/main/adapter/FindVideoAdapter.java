/*
 * Binds VideoBean rows of a multi-type list to a single video template: the Title text plus a
 * cover image loaded from CoverURL through GlideUtils. Both item types share the layout and the
 * binding code.
 */
package com.ralvador.xz.main.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.VideoBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.List;

public class FindVideoAdapter extends BaseMultiItemQuickAdapter<VideoBean, BaseViewHolder> {

    public FindVideoAdapter(List<VideoBean> data) {
        super(data);
        addItemType(VideoBean.ITEM_TYPE_LEFT, R.layout.template_find_vedio);
        addItemType(VideoBean.ITEM_TYPE_RIGHT,R.layout.template_find_vedio);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VideoBean videoBean) {
        switch (videoBean.getItemType()){
            // The left type falls through to the right-type binding. Any other item type is left
            // unbound.
            case VideoBean.ITEM_TYPE_LEFT:

            case VideoBean.ITEM_TYPE_RIGHT:
                baseViewHolder.setText(R.id.text_title,videoBean.Title);
                GlideUtils.load(MyApplication.sContext,videoBean.CoverURL,(ImageView)baseViewHolder.getView(R.id.imgview_big));
                break;
        }
    }
}
