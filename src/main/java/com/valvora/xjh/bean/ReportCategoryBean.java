/*
 * Parcelable report category holding id, kindName, icon, a local isSelect flag and a list of
 * ReportBean offers. Writing nests each offer through ReportBean's own writeToParcel, and reading
 * rebuilds them with ReportBean.CREATOR. A category and its offers therefore move as one parcel.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReportCategoryBean implements Parcelable{

    /**
     * id : 5b34da7f1d797e00013d1716
     * kindName : 竞拍邀请
     * offerList : [{"offerId":"5b4f9c2ddd610d00010831c5"},{"offerId":"5b3f49ac1d797e00013d1756"},{"offerId":"5b3d8995b0bf1e0001436986"},{"offerId":"5b34da731dd6bd0001f590ed"},{"offerId":"5b34da6d1dd6bd0001f590e8"},{"offerId":"5b34da841dd6bd0001f590f0"},{"offerId":"5b34da861dd6bd0001f590f2"},{"offerId":"5b34da971dd6bd0001f590f3"}]
     */

    public String id;
    public String kindName;
    public boolean isSelect; //本地使用

    public String icon;//类别icon
    public List<ReportBean> offerList;


    /**
     * Reads in writeToParcel's order: id, kindName, icon, offerList, isSelect. This differs from
     * the field declaration order; the parcel order is the one both methods must keep.
     */
    public ReportCategoryBean(Parcel in) {
        id = in.readString();
        kindName = in.readString();
        icon = in.readString();
        // createTypedArrayList pairs with writeTypedList and calls ReportBean(Parcel) once per
        // offer.
        offerList = in.createTypedArrayList(ReportBean.CREATOR);
        // Any nonzero byte reads as true. writeToParcel writes only 1 for true and 0 for false, so
        // true round-trips as 1 back to true.
        isSelect = in.readByte() != 0;
    }

    public static final Creator<ReportCategoryBean> CREATOR = new Creator<ReportCategoryBean>() {
        @Override
        public ReportCategoryBean createFromParcel(Parcel in) {
            return new ReportCategoryBean(in);
        }

        @Override
        public ReportCategoryBean[] newArray(int size) {
            return new ReportCategoryBean[size];
        }
    };

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getKindName() {
        return kindName;
    }

    public List<ReportBean> getOfferList() {
        return offerList;
    }

    public boolean isSelect() {
        return isSelect;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }

    public void setOfferList(List<ReportBean> offerList) {
        this.offerList = offerList;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(kindName);
        dest.writeString(icon);
        dest.writeTypedList(offerList);
        dest.writeByte((byte) (isSelect ? 1 : 0));
    }
}
