// Stand-in for andbase's AbImageLoader (not served by any registry): hands the image load on to Glide 3.
package com.andbase.library.image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AbImageLoader {
    private final Context context;

    private AbImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AbImageLoader getInstance(Context context) {
        return new AbImageLoader(context);
    }

    // No cross-fade: a circular image view draws a plain bitmap drawable.
    public void display(ImageView view, String url) {
        Glide.with(context).load(url).dontAnimate().into(view);
    }
}
