/*
 * Shows a driver the fare breakdown for a finished trip and sends the driver's rating of the
 * customer. onCreate reads the driver id and auth token from the local database and copies the
 * booking id from the shared Constant.request JSON into Constant.ride_booking_id. It then binds
 * the views and calls Get_Details when a connection exists. Get_Details posts the booking id and
 * token, fills the text views, and switches layout blocks on the server's show_status. The submit
 * button requires a non-zero rating before calling Rating_API, which posts feedback and rating and
 * on success returns to Navigation_Activity. In both responses, code 11 opens Logout_Alert.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Views are kept as fields so the Volley callbacks, which run after onCreate returns, can fill
 * them once the server answers.
 */
public class Payment extends AppCompatActivity {

    private Toolbar mToolbar;
    /**
     * Each request method puts a new dialog here, and the listeners dismiss whatever this field
     * holds when they run.
     */
    ProgressDialog pDialog;
    DatabaseHandler databaseHandler;
    TextView action_bar_text;
    /**
     * Taken from column 0 of the last token row, and still null if the cursor is null or empty;
     * sent as oauth_token in both requests.
     */
    String str_token;
    TextView fare;
    TextView payment;
    TextView total_distance;
    TextView source_address;
    TextView desti_address;
    TextView txt_coupan;
    TextView rider_name;

    TextView trip_fare;
    TextView trip_distance;
    TextView trip_time;
    TextView total_amt;
    TextView trip_time_price;
    TextView waiting_amount;

    LinearLayout coupon_discount_layout;
    LinearLayout ll_prize_per_mile_value;
    LinearLayout ll_prize_per_km_value;
    LinearLayout ll_base_price;
    LinearLayout ll_show_status_1;
    LinearLayout ll_show_status_2;
    LinearLayout ll_fixed_distance_charge;
    TextView cash_charge;
    LinearLayout cash_charge_layout;
    /**
     * Filled in onCreate from the user-detail rows; only the last entry's id ends up in driver_id.
     */
    private List<User_Detail> feeditem = new ArrayList<>();
    /**
     * Sent with the rating request and with every crash report from this screen; null when the
     * user-detail table gave no rows.
     */
    String driver_id;

    TextView gst_amount;
    TextView Price_per_km,lable_gst,cancel_charge,prize_per_mile_value,prize_per_km_value,prize_per_mint;

    TextView additional_distance,additional_distance_charge,extra_additional_distance_price,extra_additional_distance;

    TextView fixed_distance,fixed_distance_price,fixed_distance_charge,extra_distance_in_fixed,extra_distance_price_in_fixed,fixed_distance_charge_heading;

    LinearLayout cancellation_layout;
    Button submit_payment;
    EditText comment;
    ImageView rider_image;
    RatingBar rating_bar;

    /**
     * Set by the submit click before Rating_API is queued, because that request's getParams reads
     * this field rather than the view.
     */
    String feedback = "";
    /**
     * String.valueOf of the bar's Float, so three stars is sent as "3.0" and half stars as values
     * like "3.5".
     */
    String rating = "";
    /**
     * Built once and reused; every caller checks isShowing first so the same dialog is never shown
     * twice on top of itself.
     */
    AlertDialog noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_payment);


        // Created before the first connectivity check at the end of onCreate, which may need to
        // show it.
        noInternet = Dialog.noInternet(Payment.this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Safe to dereference because setSupportActionBar was just given a toolbar.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        action_bar_text = findViewById(R.id.action_bar_text);
        action_bar_text.setText("Payment");
        action_bar_text.setGravity(Gravity.CENTER);

        databaseHandler = new DatabaseHandler(Payment.this);
        Cursor recordset = databaseHandler.get_user_detail();
        if(recordset != null) {
            // On an empty cursor moveToFirst fails, but getCount is then 0, so the loop never
            // reads a row.
            recordset.moveToFirst();
            int numRows = recordset.getCount();
            for (int i = 0; i < numRows; ++i) {
                User_Detail feedDtl = new User_Detail();
                // Reads the value at column index 10 of each user-detail row.
                feedDtl.setId(recordset.getString(10));
                feeditem.add(feedDtl);
                recordset.moveToNext();
            }
            recordset.close();
        }
        // After this loop driver_id holds the id of the last row, or stays null if the list is
        // empty.
        for (User_Detail insert : feeditem) {
            driver_id = insert.getId();
        }
        // token
        Cursor tokendetail = databaseHandler.get_token_detail();
        // Same pattern as the user rows: every row is read in turn, so the last row's token is the
        // one kept.
        if(tokendetail != null) {
            tokendetail.moveToFirst();
            int numRows = tokendetail.getCount();
            for (int i = 0; i < numRows; ++i) {
                str_token = tokendetail.getString(0);
                tokendetail.moveToNext();
            }
            tokendetail.close();
        }

        try{
            // Constant.request is shared JSON set outside this class; its job_id becomes the
            // static booking id that both requests send. If the key is missing, the exception is
            // reported and ride_booking_id keeps whatever value it already held.
            Constant.ride_booking_id = Constant.request.getString("job_id");

        }catch (JSONException e1) {
            e1.printStackTrace();
            Constant.send_crash_reason_server(Payment.this.getClass().getName(),driver_id,e1.toString());
        }

        fare = findViewById(R.id.fare);
        waiting_amount = findViewById(R.id.waiting_amount);
        payment = findViewById(R.id.payment);
        total_distance = findViewById(R.id.total_distance);
        source_address = findViewById(R.id.source_address);
        desti_address = findViewById(R.id.desti_address);
        txt_coupan = findViewById(R.id.txt_coupan);
        rider_name = findViewById(R.id.rider_name);
        trip_fare = findViewById(R.id.trip_fare);
        trip_distance = findViewById(R.id.trip_distance);
        trip_time = findViewById(R.id.trip_time);
        total_amt = findViewById(R.id.total_amt);
        trip_time_price = findViewById(R.id.trip_time_price);
        cash_charge = findViewById(R.id.cash_charge);
        cash_charge_layout = findViewById(R.id.cash_charge_layout);
        coupon_discount_layout = findViewById(R.id.coupon_discount_layout);
        ll_prize_per_mile_value = findViewById(R.id.ll_prize_per_mile_value);
        ll_prize_per_km_value = findViewById(R.id.ll_prize_per_km_value);
        ll_base_price = findViewById(R.id.ll_base_price);

        ll_show_status_2 = findViewById(R.id.ll_show_status_2);
        ll_show_status_1 = findViewById(R.id.ll_show_status_1);

        ll_fixed_distance_charge = findViewById(R.id.ll_fixed_distance_charge);

        cancel_charge = findViewById(R.id.cancel_charge);
        cancellation_layout = findViewById(R.id.cancellation_layout);
        gst_amount = findViewById(R.id.gst_amount);
        rating_bar = findViewById(R.id.rating_bar);
        lable_gst = findViewById(R.id.lable_gst);

        comment = findViewById(R.id.comment);
        rider_image = findViewById(R.id.rider_image);
        // App icon shown until Picasso replaces it with the customer's photo in Get_Details.
        rider_image.setImageResource(R.mipmap.ic);

        prize_per_mile_value = findViewById(R.id.prize_per_mile_value);
        prize_per_km_value = findViewById(R.id.prize_per_km_value);
        prize_per_mint = findViewById(R.id.prize_per_mint);
        Price_per_km = findViewById(R.id.Price_per_km);

        fixed_distance = findViewById(R.id.fixed_distance);
        fixed_distance_price = findViewById(R.id.fixed_distance_price);
        fixed_distance_charge = findViewById(R.id.fixed_distance_charge);
        extra_distance_in_fixed = findViewById(R.id.extra_distance_in_fixed);

        additional_distance = findViewById(R.id.additional_distance);
        extra_distance_price_in_fixed = findViewById(R.id.extra_distance_price_in_fixed);
        additional_distance_charge = findViewById(R.id.additional_distance_charge);
        extra_additional_distance = findViewById(R.id.extra_additional_distance);
        extra_additional_distance_price = findViewById(R.id.extra_additional_distance_price);

        fixed_distance_charge_heading = findViewById(R.id.fixed_distance_charge_heading);

        // Clears any error marker on the comment box as soon as it holds at least one character;
        // the other two callbacks are required by the interface and do nothing.
        comment.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(comment.getText().length() > 0)
                    comment.setError(null);
            }
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        submit_payment = findViewById(R.id.submit_payment);
        submit_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Feedback may be empty; only the rating is checked before sending.
                feedback = comment.getText().toString();
                Float rating_bar_value = rating_bar.getRating();
                rating = String.valueOf(rating_bar_value);

                // A rating of 0 means no star was chosen, so the request is blocked and only a
                // toast appears.
                if(rating_bar_value == 0.0f) {
                    Toast.makeText(Payment.this, "Please rate your Customer", Toast.LENGTH_SHORT).show();
                }else {
                    // The rating is sent only when a connection exists; otherwise the shared
                    // no-internet dialog is shown and the user must tap submit again.
                    if (Constant.hasConnection(Payment.this)) {
                        Rating_API();
                    } else if (noInternet != null && !noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        });

        // The summary is loaded once here; when offline only the dialog appears and this class
        // does not call Get_Details again.
        if (Constant.hasConnection(Payment.this)) {
            Get_Details();
        } else if (noInternet != null && !noInternet.isShowing()) {
            noInternet.show();
        }

    }

    /**
     * Posts the booking id, token and is_from=1, then fills the summary from the JSON "record" in
     * the response.
     */
    private void Get_Details() {
        // Not cancelable, so input is blocked until the response or error listener dismisses it.
        pDialog = new ProgressDialog(Payment.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://cab-service.example/app_api/api/Driver/driverAfterBooking", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so a malformed response still leaves the screen
                // usable.
                pDialog.dismiss();

                Log.e("Response", response );

                try {
                    JSONObject objJson = new JSONObject(response);
                    // 1 fills the screen; 0, 2, 3 and 7 show the server's "text" as a toast; 11
                    // opens the logout prompt. Any other code does nothing, and a missing key
                    // throws into the catch below.
                    int success = objJson.getInt("success");

                    if (success == 1) {

                        // All of these keys are read before any view is touched, so one missing
                        // key throws and leaves every view unchanged.
                        JSONObject jsonObject = objJson.getJSONObject("record");
                        String destination = jsonObject.getString("destination");
                        String duration = jsonObject.getString("duration");
                        String trip_price = jsonObject.getString("trip_price");
                        // Read as a number: 0 shows Cash, 1 Wallet, and any other value Card.
                        int payment_type = jsonObject.getInt("payment_type");
                        String distance = jsonObject.getString("distance");
                        String str_rider_name = jsonObject.getString("first_name");
                        String str_rider_image = jsonObject.getString("profile_image");
                        String pickup_location = jsonObject.getString("pickup_location");

                        String per_minuts = jsonObject.getString("per_minuts");
                        String per_miles = jsonObject.getString("per_miles");
                        String base_price = jsonObject.getString("base_price");
                        String show_status = jsonObject.getString("show_status");

                        String cancel_charges = jsonObject.getString("cancel_charge");
                        String coupon_discount = jsonObject.getString("coupon_discount");
                        String discount_status = jsonObject.getString("discount_status");

                        String str_waiting_amount = jsonObject.getString("waiting_amount");
                        String str_gst_value = jsonObject.getString("gst_price");
                        String str_lable_gst =  jsonObject.getString("gst");

                        // Optional key; the cash-charge row is only ever made visible here, never
                        // hidden by this code.
                        if(jsonObject.has("cash_charge_rate")){
                            String cash_charge_rate = jsonObject.getString("cash_charge_rate");
                            cash_charge_layout.setVisibility(View.VISIBLE);
                            cash_charge.setText(getString(R.string.currency)+cash_charge_rate);
                        }

                        // The coupon row is hidden unless discount_status is exactly the string
                        // "1".
                        if(!"1".equals(discount_status)){
                            coupon_discount_layout.setVisibility(View.GONE);
                        }
                        waiting_amount.setText(str_waiting_amount);

                        rider_name.setText("Please Rate "+str_rider_name);
                        // The stored file name is appended to a fixed upload path; the icon is
                        // used both while loading and when loading fails.
                        Picasso.with(Payment.this.getApplicationContext()).load("https://cab-service.example/package/upload/rider/profile_image/"+str_rider_image).
                                placeholder(R.mipmap.ic).error(R.mipmap.ic)
                                .into(rider_image);



                        fare.setText(getString(R.string.currency)+trip_price);

                        if(payment_type == 0) {
                            payment.setText("Cash");
                        }else if(payment_type == 1) {
                            payment.setText("Wallet");
                        }else {
                            payment.setText("Card");
                        }

                        // The distance is shown as sent, followed by the km_txt string resource.
                        total_distance.setText(distance+getString(R.string.km_txt));
                        source_address.setText(pickup_location);
                        desti_address.setText(destination);
                        trip_fare.setText(getString(R.string.currency)+base_price);
                        trip_distance.setText(getString(R.string.currency)+per_miles);
                        // For example duration "25" shows as "Trip Time 25 min".
                        trip_time.setText("Trip Time "+duration+" min");
                        trip_time_price.setText(getString(R.string.currency)+per_minuts);
                        total_amt.setText(getString(R.string.currency)+trip_price);
                        cancel_charge.setText(getString(R.string.currency)+cancel_charges);
                        lable_gst.setText("GST "+str_lable_gst+"%");
                        gst_amount.setText(getString(R.string.currency)+str_gst_value);
                        txt_coupan.setText(getString(R.string.currency)+coupon_discount);

                        // For example distance "12.5" gives the label "Price Per Km(12.5km)".
                        Price_per_km.setText("Price Per Km("+distance + "km)");
                        prize_per_mint.setText("Price Per Mint.("+duration + ")");

                        prize_per_mile_value.setText(per_miles);
                        prize_per_km_value.setText(per_minuts);

                        // Compared as text, so the cancellation row hides only when the server
                        // sends exactly "0.00".
                        if(cancel_charges.equals("0.00")) {
                            cancellation_layout.setVisibility(View.GONE);
                        } else {
                            cancellation_layout.setVisibility(View.VISIBLE);
                        }

                        // show_status chooses the layout: "0" shows only the per-unit rows; "1"
                        // replaces them with the fixed-distance block; "2" shows the
                        // additional-distance block next to them. Any other value leaves the
                        // visibility from the layout file.
                        if (show_status.equals("0")) {

                            ll_show_status_2.setVisibility(View.GONE);
                            ll_show_status_1.setVisibility(View.GONE);

                            ll_prize_per_mile_value.setVisibility(View.VISIBLE);
                            ll_prize_per_km_value.setVisibility(View.VISIBLE);
                            ll_base_price.setVisibility(View.VISIBLE);
                        } else if (show_status.equals("1")) {


                            // These keys are read only in this branch, so they are required only
                            // when show_status is "1". If one is missing, the views set above keep
                            // their new text but this block stays unchanged.
                            String str_fixed_distance = jsonObject.getString("fixed_distance");
                            String str_fixed_distance_price = jsonObject.getString("fixed_distance_price");
                            String str_fixed_distance_charge = jsonObject.getString("fixed_distance_charge");
                            String str_extra_distance_in_fixed = jsonObject.getString("extra_distance_in_fixed");
                            String str_extra_distance_price_in_fixed = jsonObject.getString("extra_distance_price_in_fixed");

                            ll_show_status_1.setVisibility(View.VISIBLE);
                            ll_show_status_2.setVisibility(View.GONE);

                            ll_prize_per_mile_value.setVisibility(View.GONE);
                            ll_prize_per_km_value.setVisibility(View.GONE);
                            ll_base_price.setVisibility(View.GONE);

                            // For example "10" becomes "Fixed distance (10 km)".
                            fixed_distance.setText("Fixed distance ("+str_fixed_distance +" km)");

                            fixed_distance_price.setText(str_fixed_distance_price);
                            fixed_distance_charge.setText(str_fixed_distance_charge);

                            extra_distance_in_fixed.setText("Extra Distance "+str_extra_distance_in_fixed);
                            extra_distance_price_in_fixed.setText(str_extra_distance_price_in_fixed);


                            // With no extra-distance price, the extra-distance rows, the fixed
                            // charge and its container are all hidden, leaving only the fixed
                            // distance and its price.
                            if (str_extra_distance_price_in_fixed.equals("0.00")) {

                                extra_distance_price_in_fixed.setVisibility(View.GONE);
                                extra_distance_in_fixed.setVisibility(View.GONE);
                                fixed_distance_charge.setVisibility(View.GONE);

                                ll_fixed_distance_charge.setVisibility(View.GONE);

                            }

                        } else if (show_status.equals("2")) {


                            // Required only when show_status is "2"; a missing key stops this
                            // branch before its block is made visible.
                            String str_additional_distance = jsonObject.getString("additional_distance");
                            String str_additional_distance_charge = jsonObject.getString("additional_distance_charge");
                            String str_extra_additional_distance = jsonObject.getString("extra_additional_distance");
                            String str_extra_additional_distance_price = jsonObject.getString("extra_additional_distance_price");


                            ll_show_status_1.setVisibility(View.GONE);
                            ll_show_status_2.setVisibility(View.VISIBLE);

                            ll_prize_per_mile_value.setVisibility(View.VISIBLE);
                            ll_prize_per_km_value.setVisibility(View.VISIBLE);
                            ll_base_price.setVisibility(View.VISIBLE);

                            additional_distance.setText(str_additional_distance);
                            additional_distance_charge.setText(str_additional_distance_charge);
                            extra_additional_distance_price.setText(str_extra_additional_distance_price);
                            // For example "5" becomes "Distance (5 )km".
                            extra_additional_distance.setText("Distance ("+str_extra_additional_distance + " )km");


                            // With no extra price, the extra-distance rows and the additional
                            // charge are hidden, leaving only the additional distance value.
                            if (str_extra_additional_distance_price.equals("0.00")) {

                                extra_additional_distance_price.setVisibility(View.GONE);
                                extra_additional_distance.setVisibility(View.GONE);
                                additional_distance_charge.setVisibility(View.GONE);
                            }
                        }

                    } else if (success == 0) {
                        // Codes 0, 2, 3 and 7 are handled the same way: the server's message is
                        // shown as a long toast.
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 2) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 3) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    } else if (success == 11) {

                        // Code 11 does not log out directly; it asks the driver first.
                        Logout_Alert();

                    }else if (success == 7) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    // Parse failures are logged and also reported with this class name and
                    // driver_id.
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(),driver_id,e.toString());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog is dismissed and the error logged; the user sees
                // no message and the views stay empty.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ride_booking_id", Constant.ride_booking_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                // keep the token out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("oauth_token");
                Log.e("Insertttt", logParams.toString());
                return params;
            }


        };

		// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley's response cache is turned off so each call reaches the server; the policy above
        // allows 30 seconds per attempt with Volley's default retry count and backoff.
        strReq.setShouldCache(false);
        // Queued on the app-wide Volley queue; Volley delivers the listeners on the main thread,
        // so they may touch views directly.
        AppController.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Sends the driver's rating and comment for the booking; it relies on the click handler having
     * set feedback and rating first.
     */
    private void Rating_API() {
        pDialog = new ProgressDialog(Payment.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST,"https://cab-service.example/app_api/api/Driver/driverReview", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed first for the same reason as in Get_Details: parse errors must not
                // leave the screen blocked.
                pDialog.dismiss();

                Log.e("Responsesearch", response );

                try {
                    JSONObject objJson = new JSONObject(response);
                    int success = objJson.getInt("success");

                    // On success the server's message is shown and the app goes to
                    // Navigation_Activity.
                    if (success == 1) {

                        String msg = objJson.getString("text");
                        // Concatenating with an empty string makes the toast text a String even
                        // though msg already is one.
                        Toast.makeText(Payment.this, ""+msg, Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(Payment.this.getApplicationContext(), Navigation_Activity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                        // finishAffinity closes this activity and the ones below it in the task,
                        // so Back cannot return to the payment summary.
                        finishAffinity();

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

                        // As in Get_Details, code 11 only opens the confirmation prompt.
                        Logout_Alert();

                    }else if (success == 7) {
                        String msg = objJson.getString("text");
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // Reported with the same class name and driver id as the detail request's
                    // parse errors.
                    Constant.send_crash_reason_server(getClass().getName(),driver_id,e.toString());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                // A failed send only logs; the rating stays on screen so the driver can submit
                // again.
                Log.e("Error.Response", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("ride_booking_id", Constant.ride_booking_id);
                // Unlike Get_Details, this request identifies the driver, using the id read in
                // onCreate.
                params.put("driver_id", driver_id);
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                params.put("feedback", feedback);
                // Both values come from the last submit click, not from the current views.
                params.put("rating", rating);
                // keep the token out of the log
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.remove("oauth_token");
                Log.e("Insertttt", logParams.toString());
                return params;
            }


        };

		// Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Same settings as the detail request: no cache, 30-second attempts, default retries.
        strReq.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Asks for confirmation. Yes clears the Login_Check table, calls login(0) and opens Login
     * while closing the task; No only closes the dialog and keeps this screen.
     */
    private void Logout_Alert() {


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Payment.this);

        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");

        // Not cancelable, so the driver must choose one of the two buttons.
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                databaseHandler.resetTables("Login_Check");
                databaseHandler.login(0);

                Intent i = new Intent(getApplicationContext(), Login.class);
                startActivity(i);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // finishAffinity removes this screen and those below it, so Back cannot reach
                // logged-in screens.
                finishAffinity();

            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAffinity();
    }

}
