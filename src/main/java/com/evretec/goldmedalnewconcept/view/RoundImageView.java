package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ImageView that shows its picture cut to a circle (head images in lists and headers); drawn as {@link CircleImageView}.
 */
public class RoundImageView extends CircleImageView {

    /**
     * All constructors pass straight through, so the circle drawing and its XML attributes come
     * from CircleImageView.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
