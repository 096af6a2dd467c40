/*
 * Builds a Volley StringRequest whose form fields come from the caller's map and queues it on
 * AppController's queue. The caller's Answer runs only for a parsed response; network errors and
 * offline calls never reach it.
 */
package com.lanlelix.android.laddu.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.AppController;
import com.lanlelix.android.laddu.model.Constant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form POST as the screens make it: a progress dialog while it runs, a no-internet dialog
 * instead when offline, the answer handed on as JSON, and a malformed answer reported through
 * Constant.send_crash_reason_server.
 */
public class ServerCall {

    public interface Answer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    public static void post(final Activity activity, String url, final Map<String, String> params, final Answer answer) {
        // When offline, no request is made and the Answer is never called.
        if (!Constant.hasConnection(activity)) {
            Dialog.noInternet(activity).show();
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Please wait...");
        // The dialog cannot be cancelled, so the screen is blocked until the call answers or
        // fails.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                try {
                    answer.onAnswer(new JSONObject(response));
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    Constant.send_crash_reason_server(activity.getClass().getName(), params.get("driver_id"), e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors, including timeouts, are only logged, and the screen gets no callback.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Adds is_from=1 into the caller's own map, which is then sent as the form.
                params.put("is_from", "1");
                return params;
            }
        };
        // The timeout is 30000 ms with one retry, and the backoff of 1.0 doubles the retry's
        // timeout to 60000 ms, so a silent server can keep the dialog up for about 90 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
