/*
 * Shows one ride's details to a driver. onCreate reads the stored driver id and auth token from
 * the local database and binds every view. It then posts the booking id from the launching intent
 * to a booking-view endpoint. The response callback fills labels, a rating bar and a rider photo
 * from the JSON reply. A success code of 11 leads instead to a logout confirmation that clears
 * login state and returns to the login screen, and the toolbar's up arrow closes the screen.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.utils.Dialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TripDetails extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Id of the signed-in driver, taken from column 10 of the last user row in onCreate; it stays
     * null when the user table yields no rows, and it is sent with any crash report from parsing.
     */
    String driver_id;
    DatabaseHandler databaseHandler;
    TextView date_time, paymet_type, passenger_name, distance, source_address, desti_address;
    TextView base_fare, base_time, base_distance, Price_per_km, prize_per_mint, prize_per_km_value, prize_per_mile_value;
    TextView waiting_amount, cash_charge, total_amt, billing_amount, alakowe_commission, parent_driver_commission, gst_amount, gst_lable;
    LinearLayout cash_charge_layout, cancellation_layout,parent_driver_commission_ly;
    ImageView rider_image;
    RatingBar rating_bar;
    TextView cancel_charge;
    TextView action_bar_text;
    AlertDialog noInternet;
    /**
     * Holds one User_Detail per user-table row, each carrying only the id; only the last entry's
     * id ends up in driver_id.
     */
    private List<User_Detail> feeditem = new ArrayList<>();
    /**
     * Modal loader created in Get_Trip_Details and dismissed by both the success and the error
     * callback, so the screen stays blocked until the request finishes either way.
     */
    ProgressDialog pDialog;
    /**
     * Auth token from column 0 of the last token row, posted as oauth_token.
     */
    String str_token;
    /**
     * Booking id from the intent extra "id"; if the caller did not set it, the value is null and
     * is still put into the request parameters.
     */
    String ride_booking_id;
    String bank_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_details);
        // Built once up front so the offline branch at the end of onCreate only has to show it.
        noInternet = Dialog.noInternet(TripDetails.this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The support action bar exists here because the toolbar was just installed; the up arrow
        // enabled here is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ride_booking_id = getIntent().getStringExtra("id");
        databaseHandler = new DatabaseHandler(this);
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            // Iterates by count rather than by moveToNext's return value; with an empty cursor the
            // body never runs, so no column is read after moveToFirst fails.
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail item = new User_Detail();
                item.setId(cursor.getString(10));
                feeditem.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Each pass overwrites driver_id, so with several rows the last one wins, e.g. ids 7 then
        // 9 leave 9.
        for (User_Detail cn : feeditem) {
            driver_id = cn.getId();
        }
        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            // Same last-row-wins pattern as the user loop: the token is the first column of the
            // final row.
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token = cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        date_time = (TextView) findViewById(R.id.date_time);
        paymet_type = (TextView) findViewById(R.id.paymet_type);
        passenger_name = (TextView) findViewById(R.id.passenger_name);
        distance = (TextView) findViewById(R.id.distance);
        source_address = (TextView) findViewById(R.id.source_address);
        desti_address = (TextView) findViewById(R.id.desti_address);
        base_fare = (TextView) findViewById(R.id.base_fare);
        base_distance = (TextView) findViewById(R.id.base_distance);
        base_time = (TextView) findViewById(R.id.base_time);
        total_amt = (TextView) findViewById(R.id.total_amt);
        cash_charge = (TextView) findViewById(R.id.cash_charge);
        waiting_amount = (TextView) findViewById(R.id.waiting_amount);
        cash_charge_layout = (LinearLayout) findViewById(R.id.cash_charge_layout);
        gst_lable = (TextView) findViewById(R.id.gst_lable);
        gst_amount = (TextView) findViewById(R.id.gst_charge);

        alakowe_commission = (TextView) findViewById(R.id.alakowe_commission);
        parent_driver_commission = (TextView) findViewById(R.id.parent_driver_commission);
        billing_amount = (TextView) findViewById(R.id.billing_amount);
        prize_per_mile_value = (TextView) findViewById(R.id.prize_per_mile_value);
        prize_per_km_value = (TextView) findViewById(R.id.prize_per_km_value);
        prize_per_mint = (TextView) findViewById(R.id.prize_per_mint);
        Price_per_km = (TextView) findViewById(R.id.Price_per_km);
        rider_image = (ImageView) findViewById(R.id.rider_image);
        rating_bar = (RatingBar) findViewById(R.id.rating_bar);
        cancel_charge = (TextView) findViewById(R.id.cancel_charge);
        cancellation_layout = (LinearLayout) findViewById(R.id.cancellation_layout);
        parent_driver_commission_ly = (LinearLayout) findViewById(R.id.parent_driver_commission_ly);
        // Fetching happens only here; when offline the dialog is shown, the fields keep their
        // layout defaults and this screen makes no later attempt.
        if (Constant.hasConnection(TripDetails.this)) {
            Get_Trip_Details();
        } else {
            if (noInternet != null && !noInternet.isShowing())
                noInternet.show();
        }
    }

    /**
     * Posts the token and booking id with Volley and renders the reply in the response listener,
     * which Volley runs on the main thread; onCreate must already have bound all views and loaded
     * str_token and ride_booking_id.
     */
    private void Get_Trip_Details() {
        // Loader bar showing
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("please wait...");
        // Non-cancelable, so the user cannot dismiss the loader; only the response or error
        // callback closes it.
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST,
                "https://rides.example/laddu_app/api/Driver/driverBookingView",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a thrown JSONException cannot leave the
                        // loader on screen.
                        pDialog.dismiss();
                        Log.e("Response", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                JSONObject jsonObject = obj.getJSONObject("record");
                                String destination = jsonObject.getString("destination");
                                String trip_price = jsonObject.getString("trip_price");
                                int payment_type = jsonObject.getInt("payment_type");
                                String distances = jsonObject.getString("distance");
                                String pickup_location = jsonObject.getString("pickup_location");
                                String trip_start_date = jsonObject.getString("trip_start_date");
                                String per_minuts = jsonObject.getString("per_minuts");
                                String per_miles = jsonObject.getString("per_miles");
                                // Values read here and then discarded still need their keys,
                                // because getString and getInt throw JSONException on a missing
                                // key; that drops into the catch and leaves the rest of the views
                                // unfilled.
                                jsonObject.getString("base_price");
                                String first_name = jsonObject.getString("first_name");
                                String profile_image = jsonObject.getString("profile_image");
                                String cancel_charges = jsonObject.getString("cancel_charge");
                                jsonObject.getString("duration");
                                String alakowe_commissions = jsonObject.getString("commission_price");
                                String parent_driver_commissions = jsonObject.getString("driver_commission");
                                String billing_amounts = jsonObject.getString("billing_amount");
                                String str_waiting_amount = jsonObject.getString("waiting_amount");
                                jsonObject.getInt("statusPerent");
                                String str_gst_amount = jsonObject.getString("gst_price");
                                String str_gst_lable = jsonObject.getString("gst");
                                // cash_charge_rate is optional; when it is absent, the layout
                                // keeps the visibility it already had.
                                if(jsonObject.has("cash_charge_rate")) {
                                    String cash_charge_rate = jsonObject.getString("cash_charge_rate");
                                    cash_charge_layout.setVisibility(View.VISIBLE);
                                    cash_charge.setText(getString(R.string.currency)+cash_charge_rate);
                                }
                                // The parent-driver commission row is always hidden, although its
                                // text is still filled in further down.
                                parent_driver_commission_ly.setVisibility(View.GONE);
                                date_time.setText(trip_start_date);
                                waiting_amount.setText(str_waiting_amount);
                                // Maps the numeric payment type to a label: 0 gives Cash, 1 gives
                                // Wallet, and any other value, e.g. 2 or -1, gives Card.
                                if (payment_type == 0) {
                                    paymet_type.setText("Cash");
                                } else if (payment_type == 1) {
                                    paymet_type.setText("Wallet");
                                } else {
                                    paymet_type.setText("Card");
                                }
                                // Picasso appends the profile file name to the upload path and
                                // loads it asynchronously, showing the app icon while loading and
                                // if the load fails.
                                Picasso.with(TripDetails.this)
                                        .load("https://rides.example/package/upload/rider/profile_image/" + profile_image)
                                        .placeholder(R.mipmap.ic)
                                        .error(R.mipmap.ic)
                                        .into(rider_image);
                                passenger_name.setText(first_name);
                                distance.setText(distances + getString(R.string.km_txt));
                                source_address.setText(pickup_location);
                                desti_address.setText(destination);
                                base_fare.setText(getString(R.string.currency) + trip_price);
                                // base_fare shows trip_price, while base_distance and base_time
                                // show the per-mile and per-minute rates, each with the currency
                                // prefix.
                                base_distance.setText(getString(R.string.currency) + per_miles);
                                base_time.setText(getString(R.string.currency) + per_minuts);

                                // The gst value is shown as a percentage label, e.g. 18 renders as
                                // "GST 18%".
                                gst_lable.setText("GST "+str_gst_lable+"%");
                                gst_amount.setText(getString(R.string.currency) + str_gst_amount);

                                // The driver total is trip price minus commission, rounded to two
                                // decimals: trip_price 12.50 and commission_price 2.25 give 10.25,
                                // and 10 minus 3.333 gives 6.67. String.format uses the device
                                // locale, so the decimal separator can be a comma.
                                Double total = Double.parseDouble(trip_price) - Double.parseDouble(alakowe_commissions);
                                total_amt.setText(getString(R.string.currency) + String.format("%.2f", total));
                                alakowe_commission.setText(getString(R.string.currency) + alakowe_commissions);
                                parent_driver_commission.setText(getString(R.string.currency) + parent_driver_commissions);
                                billing_amount.setText(getString(R.string.currency) + billing_amounts);
                                String rating = jsonObject.getString("rating");
                                // The rating string, e.g. "4.5", is parsed to a float and set
                                // directly on the bar.
                                Float ratings = Float.parseFloat(rating);
                                rating_bar.setRating(ratings);
                                cancel_charge.setText(getString(R.string.currency) + cancel_charges);
                                // Only the exact string "0.00" hides the cancellation row; a reply
                                // of "0" or "0.0" leaves it visible with a zero charge.
                                if (cancel_charges.equals("0.00")) {
                                    cancellation_layout.setVisibility(View.GONE);
                                } else {
                                    cancellation_layout.setVisibility(View.VISIBLE);
                                }
                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Logout_Alert();
                            }

                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            // Inside the listener, this is the anonymous listener object, so the
                            // reported class name is that inner class's name rather than
                            // TripDetails.
                            Constant.send_crash_reason_server(this.getClass().getName(),driver_id,e.toString());
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures and timeouts only dismiss the loader and log; the user
                        // sees no message and the fields stay at their defaults.
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {
            // Volley calls this while building the form-encoded POST body, so str_token and
            // ride_booking_id are read at send time.
            @Override
            protected Map<String, String> getParams() {
                // Posting parameters to booking view url
                Map<String, String> params = new HashMap<String, String>();
                params.put("oauth_token", str_token);
                params.put("ride_booking_id", ride_booking_id);
                params.put("is_from", "1");
                Log.e("Insertttt", "ride_booking_id=" + ride_booking_id + ", is_from=1");
                return params;
            }
        };
        // Sets a 30-second initial timeout with one retry; with a backoff multiplier of 1.0,
        // Volley grows the timeout by its own size, so the retry waits up to 60 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        // Caching is off, so every visit fetches fresh booking data.
        req.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Shows a confirmation with only a Yes button that cannot be cancelled, so the dialog stays
     * until the driver logs out.
     */
    private void Logout_Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TripDetails.this);
        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Clears the Login_Check table and records login state 0 before the login screen
                // opens, so the stored session is gone before Login starts.
                databaseHandler.resetTables("Login_Check");
                databaseHandler.login(0);
                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // finishAffinity closes this activity and those below it in the task, so back
                // cannot return to the logged-in screens.
                finishAffinity();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * The toolbar's up arrow closes this screen; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
