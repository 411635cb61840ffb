/*
 * Gallery that tilts each child with a static transformation. onSizeChanged caches the centre of
 * the content area. Every constructor enables static transformations, so the framework calls
 * getChildStaticTransformation for each child. That method turns the child's distance from the
 * centre, measured in child widths, into an angle capped at 60 degrees. transformImage then builds
 * a 3D matrix from that angle with one shared Camera.
 */
package com.evretec.goldmedalnewconcept.gallery;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow gallery: the picture in the middle faces the user, the ones beside it turn away
 * (up to 60 degrees) and sink back.
 */
public class GalleryFlow extends Gallery {

    private static final int MAX_ROTATION_ANGLE = 60;
    private static final int MAX_ZOOM = -120;

    private final Camera camera = new Camera();
    private int coveflowCenter;

    public GalleryFlow(Context context) {
        super(context);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setStaticTransformationsEnabled(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // This is the centre of the area inside the padding. For example, width 480 with 20
        // padding on each side gives 440/2 + 20 = 240.
        coveflowCenter = (w - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = child.getLeft() + child.getWidth() / 2;
        int rotationAngle = 0;
        // The zero-width check avoids dividing by zero for a child that has not been laid out.
        if (childCenter != coveflowCenter && child.getWidth() > 0) {
            // The angle is the offset divided by the child width, times 60. A 160-wide child
            // centred 80 left of the centre gets (80/160)*60 = 30. A child a full width or more
            // away is clamped to 60 below.
            rotationAngle = (int) (((float) (coveflowCenter - childCenter) / child.getWidth()) * MAX_ROTATION_ANGLE);
            if (Math.abs(rotationAngle) > MAX_ROTATION_ANGLE) {
                rotationAngle = rotationAngle < 0 ? -MAX_ROTATION_ANGLE : MAX_ROTATION_ANGLE;
            }
        }
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        transformImage(child, t, rotationAngle);
        return true;
    }

    private void transformImage(View child, Transformation t, int rotationAngle) {
        camera.save();
        Matrix matrix = t.getMatrix();
        int width = child.getWidth();
        int height = child.getHeight();
        int rotation = Math.abs(rotationAngle);
        // Every child is first pushed back 100. A child below the cap is then pulled forward by
        // 120 minus 1.5 per degree. For example, 30 degrees gives 100 - 120 + 45 = 25, 0 degrees
        // gives -20 (nearest), and 60 degrees stays at 100.
        camera.translate(0.0f, 0.0f, 100.0f);
        if (rotation < MAX_ROTATION_ANGLE) {
            camera.translate(0.0f, 0.0f, MAX_ZOOM + rotation * 1.5f);
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(matrix);
        // The pre- and post-translations make the rotation turn about the child's centre instead
        // of its top-left corner.
        matrix.preTranslate(-(width / 2), -(height / 2));
        matrix.postTranslate(width / 2, height / 2);
        // restore undoes save, so the shared Camera starts clean for the next child.
        camera.restore();
    }
}
