/*
 * Registers for updates from whichever of the network and GPS providers are enabled, and feeds
 * each fix, including a stored last known one, into onLocationChanged. That method overwrites the
 * public statics and then calls SocketUpdate.updateSocketData, so readers see the latest fix from
 * either provider. Updates stop when the service is destroyed.
 */
package com.lanlelix.android.laddu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanlelix.android.laddu.SocketUpdate;

/**
 * Follows the device's position. The last fix is kept in the statics that SocketUpdate sends, and
 * each new fix is passed on to the dispatch socket.
 */
public class CurrentLocationService extends Service implements LocationListener {

    /**
     * Null until the first fix arrives; bearing and accuracy stay 0 until then.
     */
    public static Double strlat, strlong;
    public static float bearing, accuracy;
    /**
     * Per provider, an update comes at most every 5000 ms and only after 5 metres of movement.
     */
    private static final long MIN_TIME = 5000;
    private static final float MIN_DISTANCE = 5;
    private LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Set only once, so repeated start commands do not register the listener again; when
        // permission is missing it is already set too, so later starts do not try again.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            try {
                for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                    if (locationManager.isProviderEnabled(provider)) {
                        locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                        Location last = locationManager.getLastKnownLocation(provider);
                        if (last != null) {
                            // Sends the stored fix at once instead of waiting for the first
                            // update.
                            onLocationChanged(last);
                        }
                    }
                }
            } catch (SecurityException e) {
                Log.e("location", "no location permission", e);
            }
        }
        // The system restarts the service if it kills it.
        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        strlat = location.getLatitude();
        strlong = location.getLongitude();
        bearing = location.getBearing();
        accuracy = location.getAccuracy();
        SocketUpdate.updateSocketData(getApplicationContext());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onDestroy() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
