/*
 * Lays out up to nine ImageViews in a grid for a list of pictures. setAdapter rebuilds the
 * children, picks columns and rows from the picture count and asks the shared static loader to
 * fill each cell. onMeasure then sizes every cell from the available width, and onLayout places
 * the cells row by row using the sizes and column count that the other two left in fields.
 * Children are added only in setAdapter, which also sets imageInfo, so onMeasure can read it
 * whenever a child is present.
 */
package com.evretec.goldmedalnewconcept.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine pictures of a circle post in a grid: three columns, two for four pictures, and a
 * single larger picture (in its own proportions when they are known). The pictures are drawn by
 * the ImageLoader set with setImageLoader; a tap goes to the adapter.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Static, so one loader serves every grid; it must be set before setAdapter, because cells
     * added while it is null are not loaded here.
     */
    private static ImageLoader imageLoader;

    private NineGridViewClickAdapter adapter;
    private List<ImageInfo> imageInfo;
    private int spacing;
    private int columns;
    private int rows;
    private int gridWidth;
    private int gridHeight;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public static void setImageLoader(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(NineGridViewClickAdapter adapter) {
        this.adapter = adapter;
        imageInfo = adapter.getImageInfo();
        removeAllViews();
        // Pictures beyond the ninth are not shown; an empty list hides the whole view.
        int count = Math.min(imageInfo.size(), MAX_COUNT);
        if (count == 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Columns are 1 for one picture, 2 for two or four, and 3 otherwise; rows round up, so
        // five pictures give 3 columns and 2 rows.
        columns = count == 4 ? 2 : Math.min(count, 3);
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(index);
                }
            });
            addView(imageView);
            if (imageLoader != null) {
                imageLoader.onDisplayImage(getContext(), imageView, imageInfo.get(i).thumbnailUrl);
            }
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        int count = getChildCount();
        if (count > 0) {
            int available = width - getPaddingLeft() - getPaddingRight();
            if (count == 1) {
                ImageInfo info = imageInfo.get(0);
                // A single picture takes two thirds of the width and, when its size is known, the
                // matching height, capped at the full width: 300px available gives 200px wide, and
                // a 400x800 picture would then be 400px high, cut to 300.
                gridWidth = available * 2 / 3;
                gridHeight = gridWidth;
                if (info.imageViewWidth > 0 && info.imageViewHeight > 0) {
                    gridHeight = gridWidth * info.imageViewHeight / info.imageViewWidth;
                    if (gridHeight > available) {
                        gridHeight = available;
                    }
                }
            } else {
                // Every multi-picture cell is a third of the width less two gaps, even with two
                // columns: 300px with 6px spacing gives 96px squares.
                gridWidth = (available - spacing * 2) / 3;
                gridHeight = gridWidth;
            }
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(gridWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
            }
            // Height covers all rows, the gaps between them and the padding; with no children it
            // stays 0.
            height = gridHeight * rows + spacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Cell i goes to column i % columns and row i / columns.
            int left = getPaddingLeft() + (i % columns) * (gridWidth + spacing);
            int top = getPaddingTop() + (i / columns) * (gridHeight + spacing);
            getChildAt(i).layout(left, top, left + gridWidth, top + gridHeight);
        }
    }

    /**
     * Draws a picture into the grid (e.g. with Picasso).
     */
    public interface ImageLoader {
        /**
         * Called from setAdapter once per cell with that picture's thumbnailUrl.
         */
        void onDisplayImage(Context context, ImageView imageView, String url);

        Bitmap getCacheImage(String url);
    }
}
