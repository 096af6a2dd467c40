/*
 * Reads the last cached fix once, in the constructor, and requests no updates, so the values are a
 * snapshot taken at construction. The network provider is read first and GPS second, so a GPS fix
 * overwrites a network fix when both exist. If no enabled provider has a fix, canGetLocation stays
 * false and both coordinates stay 0.0.
 */
package com.lanlelix.android.laddu;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or the network, whichever is on and has one.
 */
public class GPSTracker {

    private boolean canGetLocation = false;
    /**
     * Both stay 0.0 until a fix is read, so check canGetLocation before using them.
     */
    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // The order matters: the last provider with a fix decides the values, so GPS wins over
            // network.
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        canGetLocation = true;
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                    }
                }
            }
        } catch (SecurityException e) {
            // If this is thrown after a network fix was read, the flag is reset but the
            // coordinates keep that fix's values.
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
