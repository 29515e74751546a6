// Stand-in for the Tencent location SDK's TencentLocationRequest (com.tencent.map.geolocation),
// which no registry serves here in the version the app needs. Written from its callers.
package com.tencent.map.geolocation;

public class TencentLocationRequest {

    /** Level at which province, city and district are looked up too (callers pass 3). */
    static final int LEVEL_ADMIN_AREA = 3;

    String qq;
    int requestLevel;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setQQ(String qq) {
        this.qq = qq;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }
}
