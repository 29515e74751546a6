/*
 * Parcelable pair of image paths, fullFilepath and filepath, so it can be put into an Intent or
 * Bundle.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ImgBean implements Parcelable {

    public String fullFilepath; //路径
    public String filepath;


    /**
     * The empty constructor lets callers build an instance and fill it through the setters; the
     * Parcel constructor serves CREATOR.
     */
    public ImgBean() {
    }

    public String getFilepath() {
        return filepath;
    }

    public String getFullFilepath() {
        return fullFilepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public void setFullFilepath(String fullFilepath) {
        this.fullFilepath = fullFilepath;
    }

    public ImgBean(Parcel in) {
        fullFilepath = in.readString();
        filepath = in.readString();
    }

    public static final Creator<ImgBean> CREATOR = new Creator<ImgBean>() {
        @Override
        public ImgBean createFromParcel(Parcel in) {
            return new ImgBean(in);
        }

        @Override
        public ImgBean[] newArray(int size) {
            return new ImgBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the reads in ImgBean(Parcel): fullFilepath first, then filepath.
        // Swapping either side swaps the two paths.
        dest.writeString(fullFilepath);
        dest.writeString(filepath);
    }
}
