/*
 * Bundles a GridView with thumbnail and original image URL arrays and a Group of CustomGridImage
 * in public fields, which any code holding the object can reassign.
 */
package com.fenlario.common.entity;

import android.widget.GridView;

/**
 * 时间轴宫格图片实体类。
 */
@SuppressWarnings("all")
public class TimelineGridImage {

    public GridView gridView;

    public String[] thumbnailImageUrls;

    public String[] originalImageUrls;

    public Group<CustomGridImage> bitmaps;

    /**
     * The arrays and the Group are stored by reference, not copied.
     */
    public TimelineGridImage(GridView gridView, String[] thumbnailImageUrls, String[] originalImageUrls,
                             Group<CustomGridImage> bitmaps) {
        this.gridView = gridView;
        this.thumbnailImageUrls = thumbnailImageUrls;
        this.originalImageUrls = originalImageUrls;
        this.bitmaps = bitmaps;
    }
}
