/*
 * Groups images under a bucket id and name, and counts the ones added through addImage.
 */
package com.valvanor.ccplus.model;

import java.util.ArrayList;

public class ImageBucket extends BaseModel {

    public int imageCount;

    public String bucketId;

    public String bucketName;

    public ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();

    public void addImage(ImageInfo data) {

        // imageCount matches imageList's size only when images are added here; null images are
        // skipped and not counted.
        if (data != null) {

            imageList.add(data);

            imageCount++;

        }

    }

    @Override
    public String toString() {

        return "ImageBucket [imageCount=" + imageCount + ", bucketId=" + bucketId + ", bucketName=" + bucketName + ", imageList=" + imageList + "]";

    }

}
