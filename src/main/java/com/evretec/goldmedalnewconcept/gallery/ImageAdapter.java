/*
 * Adapter over a fixed array of drawable ids whose views are built ahead of time.
 * createReflectedImages decodes each id, draws it with a mirrored, fading lower half and stores
 * one ImageView per position. getView only returns the stored view, so createReflectedImages must
 * run before views are requested, or getView returns null.
 */
package com.evretec.goldmedalnewconcept.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Pictures of a GalleryFlow, each with its fading mirror image underneath; createReflectedImages
 * builds them from the drawable ids before the adapter is set.
 */
public class ImageAdapter extends BaseAdapter {

    private static final int REFLECTION_GAP = 4;

    private final Context context;
    private final Integer[] imageIds;
    private final ImageView[] images;

    public ImageAdapter(Context context, Integer[] imageIds) {
        this.context = context;
        this.imageIds = imageIds;
        // One slot per id, each null until createReflectedImages fills it.
        this.images = new ImageView[imageIds.length];
    }

    /**
     * 创建倒影效果: the picture with its lower half mirrored below it, fading out.
     */
    public void createReflectedImages() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < imageIds.length; i++) {
            Bitmap original = BitmapFactory.decodeResource(context.getResources(), imageIds[i]);
            int width = original.getWidth();
            int height = original.getHeight();

            Matrix matrix = new Matrix();
            // A y scale of -1 flips the image vertically, and createBitmap applies this to the
            // piece cut from the original.
            matrix.preScale(1, -1);
            // Only the lower half is mirrored, rows height/2 to height. For example, a 200x300
            // picture gives a 200x150 mirror.
            Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
            // The canvas is the original plus half its height, for example 300 + 150 = 450 rows.
            Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(withReflection);
            canvas.drawBitmap(original, 0, 0, null);
            // The mirror starts REFLECTION_GAP rows below the picture, leaving those rows
            // transparent. Its last 4 rows fall past the bitmap's bottom and are cut off.
            canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);
            Paint paint = new Paint();
            // With DST_IN, this rectangle keeps what is already drawn below the picture but scales
            // its alpha along the gradient. The alpha runs from 0x70 at the top of the mirror to
            // fully transparent at the bottom.
            paint.setShader(new LinearGradient(0, height, 0, withReflection.getHeight() + REFLECTION_GAP,
                    0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0, height, width, withReflection.getHeight() + REFLECTION_GAP, paint);

            ImageView imageView = new ImageView(context);
            imageView.setImageBitmap(withReflection);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Each view is fixed at 160 by 240 dp, converted with the screen density. For example,
            // density 2 gives 320x480 pixels.
            imageView.setLayoutParams(new Gallery.LayoutParams((int) (160 * density), (int) (240 * density)));
            images[i] = imageView;
        }
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }

    @Override
    public Object getItem(int position) {
        return imageIds[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored because each position owns exactly one prebuilt view.
        return images[position];
    }
}
