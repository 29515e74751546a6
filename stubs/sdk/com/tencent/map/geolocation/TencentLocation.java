// Stand-in for the Tencent location SDK's TencentLocation (com.tencent.map.geolocation), which
// no registry serves here in the version the app needs. Written from its callers: a fix with
// latitude, longitude and, when looked up, province, city and district.
package com.tencent.map.geolocation;

public class TencentLocation {

    private final double latitude;
    private final double longitude;
    private final String province;
    private final String city;
    private final String district;

    TencentLocation(double latitude, double longitude, String province, String city,
                    String district) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    @Override
    public String toString() {
        return "TencentLocation{" + latitude + "," + longitude + " " + province + " " + city + " "
                + district + "}";
    }
}
