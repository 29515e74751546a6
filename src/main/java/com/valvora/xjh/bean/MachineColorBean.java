/*
 * A volume-and-colour variant with its price, Parcelable so a list of them can be passed in an
 * Intent. The constructor reads the fields back in the same order in which writeToParcel writes
 * them: five strings, then one byte.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类的用途: 机型的一种颜色（容量+颜色）及其均价；isSelected 本地使用
 * 作为 "color_list" 放入 Intent，所以是 Parcelable
 */
public class MachineColorBean implements Parcelable {

    public String id;
    public String vcolorId;
    public String volume;
    public String color;
    public String price;
    public boolean isSelected;

    /**
     * Reads must match writeToParcel's order exactly; a new field has to go at the same position
     * in both methods, or every later value is read into the wrong field.
     */
    public MachineColorBean(Parcel in) {
        id = in.readString();
        vcolorId = in.readString();
        volume = in.readString();
        color = in.readString();
        price = in.readString();
        // Any nonzero byte reads back as true; writeToParcel only writes 1 or 0.
        isSelected = in.readByte() != 0;
    }

    /**
     * Parcelable requires this field; the framework uses it to rebuild single instances and arrays
     * when unparcelling.
     */
    public static final Creator<MachineColorBean> CREATOR = new Creator<MachineColorBean>() {
        @Override
        public MachineColorBean createFromParcel(Parcel in) {
            return new MachineColorBean(in);
        }

        @Override
        public MachineColorBean[] newArray(int size) {
            return new MachineColorBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getVcolorId() {
        return vcolorId;
    }

    public String getVolume() {
        return volume;
    }

    public String getColor() {
        return color;
    }

    public String getPrice() {
        return price;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(vcolorId);
        dest.writeString(volume);
        dest.writeString(color);
        dest.writeString(price);
        // The flag is sent as a byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
