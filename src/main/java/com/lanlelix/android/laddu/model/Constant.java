/*
 * Shared static helpers and global state: a connectivity check, a numeric-string test, an image
 * loader with a fallback icon, and a crash report posted with device details through the app's
 * Volley queue. The fields are public mutable statics that any caller can read or overwrite.
 */
package com.lanlelix.android.laddu.model;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.R;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Constant {

    public static boolean socketStatus = false;
    /**
     * Returns true as soon as Wi-Fi, mobile data or the active network is connected, checked in
     * that order; it returns false only when all three are missing or disconnected.
     */
    public static boolean hasConnection(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    public   static String reg_Id = "",str_status="",str_type="",LATITUDE,LONGITUDE;
    public static int status;

    /**
     * Returns true only if Double.parseDouble accepts the string, e.g. "12.5" gives true and "abc"
     * gives false; a null argument throws inside the try and also gives false.
     */
    public static boolean isDouble(String pString) {
        boolean vl = false;
        try {
            Double.parseDouble(pString);
            vl = true;
        } catch (Exception e) {
            vl = false;
        }
        return vl;
    }

/**
 * Shows dummy_icon while img_path loads and keeps it if loading fails.
 */
public static void SetImage(Activity activity, String img_path, ImageView img)
{
    Picasso.with(activity)
            .load(img_path)
            .error( R.drawable.dummy_icon )
            .placeholder(R.drawable.dummy_icon)
            .into(img);
}

    /**
     * Filled in by each crash report and read again when the request builds its parameters.
     */
    public static String device_name="",device_version="";
    public static void send_crash_reason_server(final String screen_name, final String user_id, final String comment)
    {
        try {
            // Manufacturer and model are joined with a space; a failure here leaves the previous
            // or empty values in place.
            device_name = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
            Log.e("device_name",device_name);
            device_version = android.os.Build.VERSION.RELEASE;
            Log.e("system_version",device_version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        StringRequest request = new StringRequest(com.android.volley.Request.Method.POST, "https://taxi-app.example/cab_app/api/Driver/rider/cresh", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("crash_response",response);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", user_id);
                params.put("device_name", device_name);
                params.put("device_version", device_version);
                params.put("comment", comment);
                // type is always sent as "1".
                params.put("type", "1");
                params.put("screen_name", screen_name);
                Log.e("crash_request", params.toString());
                return params;
            }
        };
        request.setShouldCache(false);
        // 30000 ms timeout with one retry; a backoff multiplier of 1.0 doubles the timeout to
        // 60000 ms for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy( 30000, 1, 1.0f));
        request.setShouldCache(false);
        // The request runs asynchronously on the shared queue; the outcome is only logged, and
        // nothing is returned to the caller.
        com.lanlelix.android.laddu.AppController.getInstance().addToRequestQueue(request);
    }

    public static int map_zoom = 15;
    public static String ride_booking_id = "";
    public static JSONObject request = null;

    public static String assign = "";


}
