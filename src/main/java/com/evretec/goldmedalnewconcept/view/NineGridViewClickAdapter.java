/*
 * Holds a post's picture list for a NineGridView and, on a tap, starts ImagePreviewActivity with
 * the whole list and the tapped index in the extras.
 */
package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

/**
 * Pictures of a NineGridView; tapping one opens ImagePreviewActivity on all of them, at the
 * tapped one.
 */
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
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires the list object itself to be Serializable, as ArrayList is; otherwise
        // it throws ClassCastException.
        bundle.putSerializable(ImagePreviewActivity.IMAGE_INFO, (Serializable) imageInfo);
        bundle.putInt(ImagePreviewActivity.CURRENT_ITEM, index);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
