/*
 * Shows the logged-in driver's cancelled bookings in a list. onCreate reads the driver id from the
 * local database, picks up the status and date range passed in the Intent, and attaches an adapter
 * over the still-empty feeditem1 list. If there is a connection, it then starts the request. The
 * response handler appends one PastDetails per returned record and notifies the adapter. A success
 * code of 11 opens a dialog that logs the user out and returns to Login.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.adapter.Cancel_Trips_Adapter;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.PastDetails;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Cancel_Trips extends AppCompatActivity {

    RecyclerView recyclerView;
    String str_user_id;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    ProgressDialog pDialog;
    private Cancel_Trips_Adapter mAdapter;
    User_function user_function;
    AlertDialog noInternet;
    Toolbar toolbar;
    /**
     * Start as empty strings, but onCreate overwrites them with getStringExtra, which returns null
     * when the caller did not supply that extra.
     */
    String status = "", s_date = "", e_date = "";

    /**
     * Handed to the adapter in onCreate and filled only by Cancel_History's response handler,
     * which then calls notifyDataSetChanged so the rows appear.
     */
    private List<PastDetails> feeditem1 = new ArrayList<PastDetails>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel__trips);

        user_function = new User_function();
        noInternet = Dialog.noInternet(Cancel_Trips.this);

        Intent intent = getIntent();
        status = intent.getStringExtra("status");
        s_date = intent.getStringExtra("s_date");
        e_date = intent.getStringExtra("e_date");

        // Set Toolbar
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        databaseHandler = new DatabaseHandler(Cancel_Trips.this);
        feeditem = new ArrayList<>();
        // After the loop, str_user_id holds the id from the last row. It stays null if the cursor
        // is null or has no rows.
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail itemData = new User_Detail();
                // The driver id is read from column index 10 of the user-detail row.
                itemData.setId(cursor.getString(10));                       //// Driver ID
                feeditem.add(itemData);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // The adapter is created before any data arrives, so the list starts empty until the
        // response is parsed.
        mAdapter = new Cancel_Trips_Adapter(feeditem1);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The history is requested only once, at creation. When offline, only the shared
        // no-internet dialog is shown, and it is not re-shown if already visible.
        if (Constant.hasConnection(Cancel_Trips.this)) {
            Cancel_History();
        } else {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }

    }

    /**
     * Posts the driver id, status, date range and is_from=1, then fills feeditem1 from the
     * "record" array of a success==1 reply.
     */
    private void Cancel_History() {

        pDialog = new ProgressDialog(Cancel_Trips.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "driverCancelBookingList", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even if the JSON handling below
                // throws.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject objJson = new JSONObject(response);
                    // If the "success" key is missing, getInt throws, and control jumps to the
                    // catch block that reports the error.
                    int success = objJson.getInt("success");
                    if (success == 1) {
                        JSONArray array = objJson.getJSONArray("record");
                        // An empty array only shows a toast. The loop below then adds nothing, and
                        // the adapter is still notified.
                        if (array.length() == 0) {
                            Toast.makeText(getApplicationContext(), "Cancel History not available.", Toast.LENGTH_SHORT).show();
                        }
                        // Each field is read with getString, so a record missing any key throws
                        // JSONException. That stops the loop before notifyDataSetChanged; records
                        // already appended remain in feeditem1.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            PastDetails item = new PastDetails();
                            item.setId(jsobj.getString("ride_booking_id"));
                            item.setSource_Address(jsobj.getString("pickup_location"));
                            item.setDesti_Address(jsobj.getString("destination"));
                            item.setDate(jsobj.getString("start_date"));
                            item.setTime(jsobj.getString("trip_start_time"));
                            item.setCurrency(jsobj.getString("trip_price"));
                            item.setRider_nm(jsobj.getString("full_name"));
                            item.setCash(jsobj.getString("payment_type"));
                            item.setRider_add(jsobj.getString("taxi_name"));
                            item.setRider_img(jsobj.getString("profile_image"));
                            item.setCancel_charge(jsobj.getString("cancel_charge"));
                            feeditem1.add(item);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else if (success == 0) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    } else if (success == 2) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    } else if (success == 3) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    } else if (success == 11) {
                        // Code 11 means the account is active on another device, per the dialog
                        // text.
                        Logout_Alert();
                    }

                } catch (JSONException e1) {
                    Log.e("Error.Response", e1.toString());
                    e1.printStackTrace();
                    // Reports the parse failure with this class name and the driver id.
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e1.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the error is only logged, so the list stays empty with no
                // message to the user.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("driver_id", str_user_id);
                params.put("status", status);
                params.put("s_date", s_date);
                params.put("e_date", e_date);
                params.put("is_from", "1");
                Log.e("params", params.toString());
                return params;
            }

        };
        // Caching is off, so each opening of the screen fetches fresh data.
        sr.setShouldCache(false);
        // Queued on the app-wide request queue. Volley delivers the listener callbacks on the main
        // thread, which is why they can touch dialogs and the adapter directly.
        AppController.getInstance().addToRequestQueue(sr);
    }

    /**
     * Builds a non-cancelable alert whose only button logs out and sends the user to Login.
     */
    private void Logout_Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Cancel_Trips.this);
        alertDialogBuilder.setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.");
        // Not cancelable, so Back or an outside tap cannot dismiss it; the user must press Ok.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Local login data is cleared before Login starts. finishAffinity then closes this
                // and the other activities of the task below it, so Back cannot return to a
                // logged-in screen.
                user_function.logoutUser(getApplicationContext());
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                finishAffinity();
            }
        });
        alertDialogBuilder.setTitle("Alert");
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }


    /**
     * Handles the toolbar's up arrow, enabled in onCreate, by closing this screen. Other items
     * return false so the default handling applies.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean val;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Called right after finish() so the custom slide animation replaces the default
                // exit transition.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                val = true;
                break;
            default:
                val = false;
        }
        return val;
    }

}
