/*
 * Holds the platform's customer-service contact details as public fields with plain getters and no
 * setters. A nested class holds the company coordinates as strings.
 */
package com.valvora.xjh.bean;

/**
 * 类的用途: 平台客服信息
 */
public class CSInfoBean {

    public String official_mobile;   //客服电话
    public String customer_mobile;   //客服手机
    public String company_name;      //公司名称
    public String company_address;   //公司地址
    /**
     * Two QR-code values, stored and returned unchanged; like every field here, they stay null
     * unless the parser sets them.
     */
    public String customer_qrcode_one;
    public String customer_qrcode_two;
    public CompanyAdBean company_ad; //公司坐标

    public String getOfficial_mobile() {
        return official_mobile;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCustomer_qrcode_one() {
        return customer_qrcode_one;
    }

    public String getCustomer_qrcode_two() {
        return customer_qrcode_two;
    }

    public CompanyAdBean getCompany_ad() {
        return company_ad;
    }

    /**
     * Latitude and longitude are strings, so callers must parse them before any numeric use.
     */
    public static class CompanyAdBean {
        public String latitude;
        public String longitude;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
