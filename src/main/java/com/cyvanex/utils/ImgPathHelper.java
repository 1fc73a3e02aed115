/*
 * Carries one image's style, name and path between screens as a Parcelable; only the path is
 * readable after creation.
 */
package com.cyvanex.utils;

import android.os.Parcel;
import android.os.Parcelable;

/** 浏览图片时传递的一张图片：样式、名字、路径 */
public class ImgPathHelper implements Parcelable {
    private final String style;
    private final String name;
    private final String path;

    public ImgPathHelper(String style, String name, String path) {
        this.style = style;
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order style, name, path must match the reads in createFromParcel.
        dest.writeString(style);
        dest.writeString(name);
        dest.writeString(path);
    }

    public static final Creator<ImgPathHelper> CREATOR = new Creator<ImgPathHelper>() {
        @Override
        public ImgPathHelper createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the three reads fill style, name and path
            // in the order they were written.
            return new ImgPathHelper(in.readString(), in.readString(), in.readString());
        }

        @Override
        public ImgPathHelper[] newArray(int size) {
            return new ImgPathHelper[size];
        }
    };
}
