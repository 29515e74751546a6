/*
 * Holds one home-page banner: its title, the link it leads to, its image URL and a wxid, as public
 * fields with plain getters and setters. The sample values in the class comment show the string
 * form each field takes.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途:首页banner
 */

public class BannerInfoBean {

    /**
     * adtitle : 欢迎页标题
     * gourl : https://www.test.com
     * imgurl : https://www.test.com/a.png
     * wxid : AAAAA
     */

    public String adtitle; //标题
    public String gourl;   //跳转链接
    public String imgurl;  //图片
    public String wxid;    //wxid

    public String getAdtitle() {
        return adtitle;
    }

    public String getGourl() {
        return gourl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getWxid() {
        return wxid;
    }

    public void setAdtitle(String adtitle) {
        this.adtitle = adtitle;
    }

    public void setGourl(String gourl) {
        this.gourl = gourl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }
}
