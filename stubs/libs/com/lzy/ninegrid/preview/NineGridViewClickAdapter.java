/*
 * Stand-in for lzy's NineGridViewClickAdapter (not served by any registry here): the images of a
 * NineGridView; tapping one opens its full-size address in a viewer app.
 */
package com.lzy.ninegrid.preview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lzy.ninegrid.ImageInfo;

import java.util.List;

public class NineGridViewClickAdapter {
    private final Context context;
    private final List<ImageInfo> imageInfo;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    public List<ImageInfo> getImageInfo() {
        return imageInfo;
    }

    public void onImageItemClick(int index) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageInfo.get(index).getBigImageUrl()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("NineGridView", "no viewer for " + intent.getData());
        }
    }
}
