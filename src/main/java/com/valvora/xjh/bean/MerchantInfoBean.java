/*
 * Holds one merchant's profile, location ids, membership periods and account figures as strings,
 * and moves them between Android components through a Parcel. writeToParcel flattens the fields in
 * one fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two methods together define a single format. The getters and setters only
 * read or replace the public fields, which callers may also use directly. No value is checked or
 * converted here.
 */
package com.valvora.xjh.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Any field may be null, because Parcel.writeString and readString carry null through unchanged. A
 * field left unset on the sending side therefore arrives as null.
 */
public class MerchantInfoBean implements Parcelable {
    public String token;//令牌
    public String userId;//用户id
    public String username;//用户名称
    public String mobileno;//手机号
    public String nickname;//昵称（真实姓名）
    public String residence;//出生年月日
    public String head;//头像
    public String referee;//推荐人
    public String businessphoto;//营业执照
    public String weixinNickname;//微信号
    public String company;//公司
    public String addr;//加盟商地址
    public String pid;//加盟商所在省id
    public String cid;//加盟商所在市id
    public String did;//加盟商所在区id
    /**
     * These counts and amounts are kept as text, so a caller must parse them before doing any
     * arithmetic.
     */
    public String totalRecomend;//加盟商个数
    public String totalWithdrawlCommission;//待提现积分
    public String totalWithdrawl;//提现记录
    public String linkedUrl;//代理商图地址
    public String qrcode;//二维码
    public String mbr1StartTime;//金卡公司开始时间
    public String mbr1EndTime;//金卡公司结束时间
    public String isGold;//是否是金卡
    public String isDiamond;//是否是钻石
    public String mbr2StartTime;//钻石公司开始时间
    public String mbr2EndTime;//钻石公司结束时间
    public String createtime;//注册时间
    public String openid;
    public String certify;//是否实名
    /**
     * This is the only field that is not a String. It travels as a string list and is rebuilt as a
     * new ArrayList on the receiving side, so sender and receiver never share one list instance.
     */
    public List<String> iconImages;
    public String degrade;//是否销毁
    public String isCollect;//是否关注
    public String agentamount;
    public String securedamount;
    public String isSecured;
    public String isAgent;

    /**
     * Rebuilds an instance by reading the fields in exactly the order writeToParcel wrote them. A
     * Parcel stores no field names, so adding, removing or reordering a read here without the same
     * change there shifts every later value into the wrong field.
     */
    public MerchantInfoBean(Parcel in) {
        token = in.readString();
        userId = in.readString();
        username = in.readString();
        mobileno = in.readString();
        nickname = in.readString();
        residence = in.readString();
        head = in.readString();
        referee = in.readString();
        businessphoto = in.readString();
        weixinNickname = in.readString();
        company = in.readString();
        addr = in.readString();
        pid = in.readString();
        cid = in.readString();
        did = in.readString();
        totalRecomend = in.readString();
        totalWithdrawlCommission = in.readString();
        totalWithdrawl = in.readString();
        linkedUrl = in.readString();
        qrcode = in.readString();
        mbr1StartTime = in.readString();
        mbr1EndTime = in.readString();
        isGold = in.readString();
        isDiamond = in.readString();
        mbr2StartTime = in.readString();
        mbr2EndTime = in.readString();
        createtime = in.readString();
        openid = in.readString();
        certify = in.readString();
        // This read must stay at the thirtieth position, paired with writeStringList. A null list
        // written by the sender comes back as null, not as an empty list.
        iconImages = in.createStringArrayList();
        degrade = in.readString();
        isCollect = in.readString();
        agentamount = in.readString();
        securedamount = in.readString();
        isSecured = in.readString();
        isAgent = in.readString();
    }

    /**
     * The Android framework uses this factory to recreate instances from a Parcel, for example
     * when the bean is passed in an Intent extra or a Bundle. It must be public, static and named
     * CREATOR for the Parcelable lookup to find it.
     */
    public static final Creator<MerchantInfoBean> CREATOR = new Creator<MerchantInfoBean>() {
        @Override
        public MerchantInfoBean createFromParcel(Parcel in) {
            return new MerchantInfoBean(in);
        }

        @Override
        public MerchantInfoBean[] newArray(int size) {
            // Only allocates the array, with every slot null. The framework fills it when it
            // unparcels an array of this type.
            return new MerchantInfoBean[size];
        }
    };

    public String getAddr() {
        return addr;
    }

    public String getAgentamount() {
        return agentamount;
    }

    public String getBusinessphoto() {
        return businessphoto;
    }

    public String getCertify() {
        return certify;
    }

    public String getCid() {
        return cid;
    }

    public String getCompany() {
        return company;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getDegrade() {
        return degrade;
    }

    public String getDid() {
        return did;
    }

    public String getHead() {
        return head;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list alter this bean.
     */
    public List<String> getIconImages() {
        return iconImages;
    }

    public String getIsAgent() {
        return isAgent;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public String getIsDiamond() {
        return isDiamond;
    }

    public String getIsGold() {
        return isGold;
    }

    public String getIsSecured() {
        return isSecured;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }

    public String getMbr1EndTime() {
        return mbr1EndTime;
    }

    public String getMbr1StartTime() {
        return mbr1StartTime;
    }

    public String getMbr2EndTime() {
        return mbr2EndTime;
    }

    public String getMbr2StartTime() {
        return mbr2StartTime;
    }

    public String getMobileno() {
        return mobileno;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPid() {
        return pid;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getReferee() {
        return referee;
    }

    public String getResidence() {
        return residence;
    }

    public String getSecuredamount() {
        return securedamount;
    }

    public String getToken() {
        return token;
    }

    public String getTotalRecomend() {
        return totalRecomend;
    }

    public String getTotalWithdrawl() {
        return totalWithdrawl;
    }

    public String getTotalWithdrawlCommission() {
        return totalWithdrawlCommission;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getWeixinNickname() {
        return weixinNickname;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAgentamount(String agentamount) {
        this.agentamount = agentamount;
    }

    public void setBusinessphoto(String businessphoto) {
        this.businessphoto = businessphoto;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setDegrade(String degrade) {
        this.degrade = degrade;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setHead(String head) {
        this.head = head;
    }

    /**
     * Stores the caller's list without copying it. Later edits to that list show up here and in
     * the next writeToParcel.
     */
    public void setIconImages(List<String> iconImages) {
        this.iconImages = iconImages;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsDiamond(String isDiamond) {
        this.isDiamond = isDiamond;
    }

    public void setIsGold(String isGold) {
        this.isGold = isGold;
    }

    public void setIsSecured(String isSecured) {
        this.isSecured = isSecured;
    }

    public void setLinkedUrl(String linkedUrl) {
        this.linkedUrl = linkedUrl;
    }

    public void setMbr1EndTime(String mbr1EndTime) {
        this.mbr1EndTime = mbr1EndTime;
    }

    public void setMbr1StartTime(String mbr1StartTime) {
        this.mbr1StartTime = mbr1StartTime;
    }

    public void setMbr2EndTime(String mbr2EndTime) {
        this.mbr2EndTime = mbr2EndTime;
    }

    public void setMbr2StartTime(String mbr2StartTime) {
        this.mbr2StartTime = mbr2StartTime;
    }

    public void setMobileno(String mobileno) {
        this.mobileno = mobileno;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public void setReferee(String referee) {
        this.referee = referee;
    }

    public void setResidence(String residence) {
        this.residence = residence;
    }

    public void setSecuredamount(String securedamount) {
        this.securedamount = securedamount;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalRecomend(String totalRecomend) {
        this.totalRecomend = totalRecomend;
    }

    public void setTotalWithdrawl(String totalWithdrawl) {
        this.totalWithdrawl = totalWithdrawl;
    }

    public void setTotalWithdrawlCommission(String totalWithdrawlCommission) {
        this.totalWithdrawlCommission = totalWithdrawlCommission;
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
        // Returns 0 because no field is a file descriptor, which is the only special content this
        // bit mask reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the fixed order the Parcel constructor reads them. flags is not
        // consulted, since every value is a String or a list of Strings.
        dest.writeString(token);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(mobileno);
        dest.writeString(nickname);
        dest.writeString(residence);
        dest.writeString(head);
        dest.writeString(referee);
        dest.writeString(businessphoto);
        dest.writeString(weixinNickname);
        dest.writeString(company);
        dest.writeString(addr);
        dest.writeString(pid);
        dest.writeString(cid);
        dest.writeString(did);
        dest.writeString(totalRecomend);
        dest.writeString(totalWithdrawlCommission);
        dest.writeString(totalWithdrawl);
        dest.writeString(linkedUrl);
        dest.writeString(qrcode);
        dest.writeString(mbr1StartTime);
        dest.writeString(mbr1EndTime);
        dest.writeString(isGold);
        dest.writeString(isDiamond);
        dest.writeString(mbr2StartTime);
        dest.writeString(mbr2EndTime);
        dest.writeString(createtime);
        dest.writeString(openid);
        dest.writeString(certify);
        // Written as a list rather than a string at position thirty (token is 1, certify is 29),
        // matching createStringArrayList in the constructor.
        dest.writeStringList(iconImages);
        dest.writeString(degrade);
        dest.writeString(isCollect);
        dest.writeString(agentamount);
        dest.writeString(securedamount);
        dest.writeString(isSecured);
        // This is the last value. Appending any new field here, and reading it last in the
        // constructor, keeps every earlier position aligned.
        dest.writeString(isAgent);
    }
}
