/*
 * A mutable description of one stored picture. It holds the picture's id and file path, the bucket
 * it belongs to by id and name, and a thumbnail path. Every field has a plain getter and setter
 * with no checks, so any field may be null until it is set.
 */
package com.cyvanex.entity;

/** A picture of the device's media store. */
public class LocalPic {
    private String imageId;
    private String imagePath;
    private String bucketId;
    private String bucketName;
    private String thumbnailPath;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBucketId() {
        return bucketId;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }
}
