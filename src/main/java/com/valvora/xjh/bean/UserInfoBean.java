/*
 * User profile record holding a token, ids, contact details, referral data and a level, all as
 * strings. It extends LitePal's DataSupport, so the same object can be stored through LitePal. It
 * implements Parcelable so it can be passed inside an Intent or Bundle. The Parcel constructor and
 * writeToParcel keep one fixed order of the fourteen fields, and two extra getters expose mobileno
 * and userId under other names.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * 类的用途: 用户信息
 */

public class UserInfoBean extends DataSupport implements Parcelable {

    /**
     * referee : 推荐人
     * weixinNickname : 微信昵称
     * company : 微信昵称
     * addr : 北京
     * totalRecomend : 总推荐人数
     * level : 0
     */

    public String token;

    /**
     * Every field is a String, level and totalRecomend included, so the sample level 0 arrives as
     * the text "0" and counts must be parsed.
     */
    public String userId;
    public String username;
    public String mobileno;
    public String head;
    public String referee;
    public String weixinNickname;
    public String company;
    public String addr;
    public String totalRecomend;
    public String linkedUrl;
    public String qrcode;
    public String openid;
    public String level;


    /**
     * The only constructor reads a Parcel. Its fourteen reads run token, userId, username,
     * mobileno, head, referee, weixinNickname, company, addr, totalRecomend, linkedUrl, qrcode,
     * openid, level, the same order writeToParcel uses.
     */
    public UserInfoBean(Parcel in) {
        token = in.readString();
        userId = in.readString();
        username = in.readString();
        mobileno = in.readString();
        head = in.readString();
        referee = in.readString();
        weixinNickname = in.readString();
        company = in.readString();
        addr = in.readString();
        totalRecomend = in.readString();
        linkedUrl = in.readString();
        qrcode = in.readString();
        openid = in.readString();
        level = in.readString();
    }

    /**
     * CREATOR rebuilds users through the Parcel constructor; newArray only allocates an empty
     * array of the given size.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public String getCompany() {
        return company;
    }

    public String getHead() {
        return head;
    }

    public String getLevel() {
        return level;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getOpenid() {
        return openid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getReferee() {
        return referee;
    }

    public String getToken() {
        return token;
    }

    public String getTotalRecomend() {
        return totalRecomend;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The mobile number, under the name the older screens read it by.
     */
    public String getUser_mobile() {
        // Returns the same field as getMobileno, so setMobileno changes both; no setter exists
        // under this name.
        return mobileno;
    }

    /**
     * The user id, under the name the older screens read it by.
     */
    public String getUser_id() {
        // Same field as getUserId; setUserId updates both getters.
        return userId;
    }

    public String getWeixinNickname() {
        return weixinNickname;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalRecomend(String totalRecomend) {
        this.totalRecomend = totalRecomend;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeixinNickname(String weixinNickname) {
        this.weixinNickname = weixinNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each added field must be written here and read in the constructor at the same position.
        // If addr were skipped here, the constructor would read totalRecomend's value into addr,
        // and every later field would shift by one.
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(mobileno);
        dest.writeString(head);
        dest.writeString(referee);
        dest.writeString(weixinNickname);
        dest.writeString(company);
        dest.writeString(addr);
        dest.writeString(totalRecomend);
        dest.writeString(linkedUrl);
        dest.writeString(qrcode);
        dest.writeString(openid);
        dest.writeString(level);
    }
}
