package com.talsatro.mgrlock.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views.
 */
public class GlideUtil {

    /**
     * Loads the image at path (a URL or a file) into view; an empty path leaves the view as it is.
     */
    public static void getImage(Context context, String path, ImageView view) {
        if (!TextUtils.isEmpty(path)) {
            Glide.with(context).load(path).into(view);
        }
    }
}
