// Stand-in for the Tencent location SDK's TencentLocationManager (com.tencent.map.geolocation),
// which no registry serves here in the version the app needs. Written from its callers: a single
// fix is Android's own last known location (GPS, then network), with province, city and district
// from android.location.Geocoder when the request level asks for them.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TencentLocationManager {

    private static final int ERROR_OK = 0;
    private static final int ERROR_NO_PERMISSION = 1;
    private static final int ERROR_NO_FIX = 2;

    private final Context context;

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static TencentLocationManager getInstance(Context context) {
        return new TencentLocationManager(context.getApplicationContext());
    }

    /** Nothing leaves the device in this stand-in, so consent changes nothing here. */
    public static void setUserAgreePrivacy(boolean agree) {
    }

    /**
     * Reports one fix, or a non-zero error with a null location, to listener on looper (the
     * main looper when null). Returns the same error code.
     */
    public int requestSingleFreshLocation(TencentLocationRequest request,
                                          final TencentLocationListener listener, Looper looper) {
        Location fix = null;
        int error = ERROR_OK;
        String reason = "OK";
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            error = ERROR_NO_PERMISSION;
            reason = "location permission denied";
        } else {
            LocationManager manager =
                    (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (fix == null) {
                error = ERROR_NO_FIX;
                reason = "no location available";
            }
        }
        // Levels only switch the Geocoder lookup on or off in this stub, while the Tencent SDK
        // also fills in a place name, an address and nearby places at the levels that ask for
        // them.
        final TencentLocation location = fix == null ? null
                : toTencentLocation(fix, request.requestLevel >= TencentLocationRequest.LEVEL_ADMIN_AREA);
        final int code = error;
        final String why = reason;
        // onStatusUpdate is never called in this stub, while the Tencent SDK reports changes of
        // GPS, Wi-Fi and cell state through it.
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(location, code, why);
            }
        });
        return error;
    }

    private TencentLocation toTencentLocation(Location fix, boolean withAdminArea) {
        String province = null;
        String city = null;
        String district = null;
        if (withAdminArea && Geocoder.isPresent()) {
            try {
                List<Address> addresses = new Geocoder(context)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    province = address.getAdminArea();
                    city = address.getLocality();
                    district = address.getSubLocality();
                }
            } catch (Exception ignored) {
                // No address: the fix is still reported with coordinates only.
            }
        }
        return new TencentLocation(fix.getLatitude(), fix.getLongitude(), province, city, district);
    }
}
