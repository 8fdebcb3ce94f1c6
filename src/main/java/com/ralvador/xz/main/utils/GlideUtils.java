/*
 * Loads the image at a URL into an ImageView through Glide, with the request bound to the context
 * passed in.
 */
package com.ralvador.xz.main.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }
}
