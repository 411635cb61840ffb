/*
 * Stores a corner radius in pixels and builds a Picasso transformation that redraws the picture as
 * a rounded rectangle of that radius.
 */
package com.evretec.goldmedalnewconcept.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Builds a Picasso transformation that rounds a picture's corners by a radius given in dp.
 */
public class RoundedTransformationBuilder {

    /**
     * Stays 0, giving square corners, unless cornerRadiusDp is called.
     */
    private float cornerRadius = 0;

    public RoundedTransformationBuilder cornerRadiusDp(float radius) {
        // Converts with the system display density: 8dp at density 2 gives 16px.
        cornerRadius = radius * Resources.getSystem().getDisplayMetrics().density;
        return this;
    }

    public Transformation build() {
        // The radius is copied at build time, so later cornerRadiusDp calls don't change
        // transformations already built.
        final float radius = cornerRadius;
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
                // Picasso requires the source to be recycled when a new bitmap is returned.
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                // The radius is part of the key, so Picasso caches results of different radii
                // separately.
                return "rounded_radius_" + radius;
            }
        };
    }
}
