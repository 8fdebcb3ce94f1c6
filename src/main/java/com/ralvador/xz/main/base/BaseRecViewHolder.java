/*
 * A plain ViewHolder that BaseRecAdapter's holder type must extend. It adds nothing beyond the
 * item view.
 */
package com.ralvador.xz.main.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {

    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
