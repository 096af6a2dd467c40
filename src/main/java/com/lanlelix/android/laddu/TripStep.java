package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of an active trip (Arrived, Start_trip, End_Trip): shows the rider and the addresses of
 * Constant.request, and its button moves the trip to the next status through the server, then
 * opens that status's screen.
 */
public abstract class TripStep extends AppCompatActivity {

    TextView action_bar_text, rider_name, source_address, desti_address;
    Button next_step;
    String driver_id, str_token;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;

    /** The title, the button's word, the status the button moves to, and that status's screen. */
    abstract String title();

    abstract String action();

    abstract int nextStatus();

    abstract Class<?> nextScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_step);
        noInternet = Dialog.noInternet(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        action_bar_text = (TextView) findViewById(R.id.action_bar_text);
        action_bar_text.setText(title());
        databaseHandler = new DatabaseHandler(this);
        Cursor cursor = databaseHandler.get_user_detail();
        for (int i = 0; i < cursor.getCount(); i++) {
            driver_id = cursor.getString(10);
            cursor.moveToNext();
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (int i = 0; i < cursor1.getCount(); i++) {
            str_token = cursor1.getString(0);
            cursor1.moveToNext();
        }
        cursor1.close();
        rider_name = (TextView) findViewById(R.id.rider_name);
        source_address = (TextView) findViewById(R.id.source_address);
        desti_address = (TextView) findViewById(R.id.desti_address);
        if (Constant.request != null) {
            rider_name.setText(Constant.request.optString("first_name"));
            source_address.setText(Constant.request.optString("pickup_location"));
            desti_address.setText(Constant.request.optString("destination"));
        }
        next_step = (Button) findViewById(R.id.next_step);
        next_step.setText(action());
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constant.hasConnection(TripStep.this)) {
                    Trip_Status_Api();
                } else if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        });
    }

    private void Trip_Status_Api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "driverTripStatus",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject objJson = new JSONObject(response);
                            int success = objJson.getInt("success");
                            if (success == 1) {
                                Constant.request = objJson.getJSONObject("request");
                                Constant.status = nextStatus();
                                Intent intent = new Intent(getApplicationContext(), nextScreen());
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                finishAffinity();
                            } else if (success == 11) {
                                Dialog.sessionEnded(TripStep.this).show();
                            } else {
                                Toast.makeText(getApplicationContext(), objJson.getString("text"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            Constant.send_crash_reason_server(getClass().getName(), driver_id, e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", driver_id);
                params.put("oauth_token", str_token);
                params.put("ride_booking_id", Constant.request == null ? "" : Constant.request.optString("job_id"));
                params.put("status", String.valueOf(nextStatus()));
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
