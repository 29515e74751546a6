// Stand-in for the Tencent location SDK's TencentLocationListener (com.tencent.map.geolocation),
// which no registry serves here in the version the app needs. Written from its callers.
package com.tencent.map.geolocation;

public interface TencentLocationListener {

    /** location is null when error is not 0; reason says why. */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
