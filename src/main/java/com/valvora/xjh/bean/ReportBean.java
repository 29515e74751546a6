/*
 * Parcelable offer entry: an offerId and a list of image file paths, rebuilt from a Parcel by
 * CREATOR.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportBean implements Parcelable {

    /**
     * offerId : 5b4f9c2ddd610d00010831c5
     */

    public String offerId;

    public List<String> filepathImages;

    /**
     * The only constructor reads a Parcel, so fields are read in the order writeToParcel wrote
     * them: offerId, then the string list.
     */
    public ReportBean(Parcel in) {
        offerId = in.readString();
        filepathImages = in.createStringArrayList();
    }

    public static final Creator<ReportBean> CREATOR = new Creator<ReportBean>() {
        @Override
        public ReportBean createFromParcel(Parcel in) {
            return new ReportBean(in);
        }

        @Override
        public ReportBean[] newArray(int size) {
            return new ReportBean[size];
        }
    };

    public List<String> getFilepathImages() {
        return filepathImages;
    }

    public String getOfferId() {
        return offerId;
    }

    public void setFilepathImages(List<String> filepathImages) {
        this.filepathImages = filepathImages;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList pairs with createStringArrayList in the constructor. Adding a field
        // means adding it at the same position on both sides.
        dest.writeString(offerId);
        dest.writeStringList(filepathImages);
    }
}
