/*
 * Binds CourseBean rows of a multi-type recycler list to one course template. Each row gets a
 * title, a label that is free, purchased or priced, and a cover image. Both item types are
 * registered with the same layout and run the same binding code, so the left and right distinction
 * does not change how a row looks.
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

public class FindCourseAdapter extends BaseMultiItemQuickAdapter<CourseBean, BaseViewHolder> {

    public FindCourseAdapter(List<CourseBean> data) {
        super(data);
        addItemType(CourseBean.ITEM_TYPE_LEFT, R.layout.template_find_course);
        addItemType(CourseBean.ITEM_TYPE_RIGHT,R.layout.template_find_course);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CourseBean courseBean) {
        switch (courseBean.getItemType()){
            // The left type has no break, so it runs the right-type code. Items whose type matches
            // neither case are bound with nothing.
            case CourseBean.ITEM_TYPE_LEFT:

            case CourseBean.ITEM_TYPE_RIGHT:
                baseViewHolder.setText(R.id.text_title,courseBean.title);
                // isFree 0 means paid. Free courses (any other value) show the free label, as a
                // reused row may have shown a price.
                if (courseBean.isFree==0) { //非免费
                    TextView contentTxt = baseViewHolder.getView(R.id.content);
                    TextView priceTxt = baseViewHolder.getView(R.id.price);
                    TextView oldPriceTxt = baseViewHolder.getView(R.id.oldprice);
                    // isBuy 1 reuses the content text for the purchased label and hides the price.
                    if (courseBean.isBuy == 1){ //购买了课程
                        contentTxt.setText("已购买");
                        contentTxt.setVisibility(View.VISIBLE);
                        priceTxt.setVisibility(View.GONE);
                    } else { // 没有购买
                        contentTxt.setVisibility(View.GONE);
                        // The price is shown with a yuan sign in front. For example, a price of
                        // 9.9 is shown as "￥9.9".
                        priceTxt.setText("￥"+courseBean.price);
                        priceTxt.setVisibility(View.VISIBLE);
                        // The old-price view is filled with the same price and kept GONE in this
                        // branch. setFlags replaces the paint's flags with the strike-through flag
                        // alone. Purchased and free rows never touch this view, so it keeps
                        // whatever a reused row left there.
                        oldPriceTxt.setText(courseBean.price+"");
                        oldPriceTxt.setVisibility(View.GONE);
                        oldPriceTxt.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
                    }
                } else { //免费
                    baseViewHolder.setText(R.id.content, "免费");
                    baseViewHolder.getView(R.id.content).setVisibility(View.VISIBLE);
                    baseViewHolder.getView(R.id.price).setVisibility(View.GONE);
                }
                // The cover is loaded for every row, whatever its price state, using the
                // application context instead of the view's.
                GlideUtils.load(MyApplication.sContext,courseBean.getImgUrl(),(ImageView)baseViewHolder.getView(R.id.imgview_big));
                break;
        }
    }
}
