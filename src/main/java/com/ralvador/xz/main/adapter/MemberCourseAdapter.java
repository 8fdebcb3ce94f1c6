/*
 * Binds CourseBean rows to the shared course template for the member course list. Each row shows a
 * title, a free label or a current and struck-through price, and a cover. A row counts as free
 * when isFree is 1 or when its price string is "0" or "0.00". Both item types share the layout and
 * the binding code.
 */
package com.ralvador.xz.main.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralvador.xz.R;
import com.ralvador.xz.global.MyApplication;
import com.ralvador.xz.main.bean.CourseBean;
import com.ralvador.xz.main.utils.GlideUtils;

import java.util.List;

public class MemberCourseAdapter extends BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    public MemberCourseAdapter(List<CourseBean> data) {
        super(data);
        addItemType(CourseBean.ITEM_TYPE_LEFT, R.layout.template_find_course);
        addItemType(CourseBean.ITEM_TYPE_RIGHT,R.layout.template_find_course);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CourseBean memberCourseBean) {
        switch (memberCourseBean.getItemType()){
            case CourseBean.ITEM_TYPE_LEFT:
            // The left type falls into the same binding as the right type.
            case CourseBean.ITEM_TYPE_RIGHT:
                baseViewHolder.setText(R.id.text_title,memberCourseBean.title);
                // The content view's text is never set here, so the free label shows whatever text
                // the layout gives it.
                TextView contentTex = baseViewHolder.getView(R.id.content);
                if (memberCourseBean.isFree==1) { //免费
                    contentTex.setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.price).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.oldprice).setVisibility(View.GONE);
                } else if (memberCourseBean.price.equals("0.00")||memberCourseBean.price.equals("0")){
                    contentTex.setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.price).setVisibility(View.GONE);
                    baseViewHolder.getView(R.id.oldprice).setVisibility(View.GONE);
                }else { // 付费
                    contentTex.setVisibility(View.GONE);
                    TextView priceTxt = baseViewHolder.getView(R.id.price);
                    TextView oldPriceTxt = baseViewHolder.getView(R.id.oldprice);
                    priceTxt.setText("￥"+memberCourseBean.price);
                    priceTxt.setVisibility(View.VISIBLE);
                    oldPriceTxt.setText(memberCourseBean.price+"");
                    oldPriceTxt.setVisibility(View.VISIBLE);
                    oldPriceTxt.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
                }
                // getImgUrl must not return null. An empty URL skips the image load.
                if (!memberCourseBean.getImgUrl().equals("")) {
                    GlideUtils.load(MyApplication.sContext, memberCourseBean.getImgUrl(), (ImageView) baseViewHolder.getView(R.id.imgview_big));
                }
                break;
        }
    }
}
