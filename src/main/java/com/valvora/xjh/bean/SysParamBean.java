/*
 * Parcelable system parameter entry with icon, code, des, name and a list of icon image paths, as
 * public fields with accessors. The class comment's sample shows code, des and name values in the
 * form they arrive.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SysParamBean  implements Parcelable{


    /**
     * code : 002
     * des : 工作日:好评:满意度正常(94.97-%)
     * name : 工作日:好评
     */

    public String icon;
    public String code;
    public String des;
    public String name;

    public List<String> iconImages;

    /**
     * The only constructor reads a Parcel in writeToParcel's order: four strings (icon, code, des,
     * name), then the string list.
     */
    public SysParamBean(Parcel in) {
        icon = in.readString();
        code = in.readString();
        des = in.readString();
        name = in.readString();
        iconImages = in.createStringArrayList();
    }

    public static final Creator<SysParamBean> CREATOR = new Creator<SysParamBean>() {
        @Override
        public SysParamBean createFromParcel(Parcel in) {
            return new SysParamBean(in);
        }

        @Override
        public SysParamBean[] newArray(int size) {
            return new SysParamBean[size];
        }
    };

    public List<String> getIconImages() {
        return iconImages;
    }

    public void setIconImages(List<String> iconImages) {
        this.iconImages = iconImages;
    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must stay icon, code, des, name, iconImages to match the constructor. Moving
        // one writeString shifts every later string into the wrong field.
        dest.writeString(icon);
        dest.writeString(code);
        dest.writeString(des);
        dest.writeString(name);
        dest.writeStringList(iconImages);
    }
}
