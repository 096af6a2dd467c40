/*
 * Shows a driver's dashboard. When the view is built, it reads the stored user row and token from
 * DatabaseHandler, fills the header name, email and picture, and binds an empty trip list to
 * Dashboard_Adapter. If Constant.hasConnection reports a connection, it posts the id, token and
 * any GPS coordinates through Volley; otherwise it shows the no-internet dialog. A success
 * response fills the summary views and replaces the contents of feeditem2, the list the adapter
 * shares, then notifies the adapter. Other success codes either toast a server message or, for 11,
 * open a logout prompt that clears the login state and restarts at Login.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.adapter.Dashboard_Adapter;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.Dashboard_Details;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks write into the views found in onCreateView, so Dashboard_Api may only run
 * after those lookups, as it does at the end of onCreateView.
 */
public class Dashboard extends Fragment{
    RecyclerView recyclerView;
    User_function userFunction;
    ProgressDialog pDialog;
    DatabaseHandler databaseHandler;
    /**
     * Gets every row of the user table, but only the last row's values reach the str_nav_header
     * fields and str_user_id.
     */
    private List<User_Detail> feeditem = new ArrayList<>();
    /**
     * Dashboard_Adapter holds this same list object, so it is changed in place and never
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private List<Dashboard_Details> feeditem2 = new ArrayList<>();
    private Dashboard_Adapter mAdapter;
    /**
     * str_user_id and str_token stay null when their tables yield no rows, and are then put into
     * the request as null.
     */
    String str_user_id,str_token,str_nav_header_img,str_nav_header_name,str_nav_header_email,strlong = "",strlat = "";
    ImageView nav_header_user_image;
    TextView nav_header_name,nav_header_email,trips_num,trips_payment_num,distance_num,total_commission,pay_commission,latest_trips;
    AlertDialog noInternet;
    GPSTracker gps;
    RatingBar rb;


    /**
     * Empty public constructor, which the framework needs to recreate the fragment.
     */
    public Dashboard() {

    }

    /**
     * The location, user row and token are read before Dashboard_Api runs, because the request's
     * getParams reads those fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        rb = (RatingBar)rootView.findViewById(R.id.ratingBar);
        noInternet = Dialog.noInternet(getActivity());
        userFunction = new User_function();
        gps = new GPSTracker(getActivity());
        // Without a location fix strlat and strlong stay empty and are sent that way in getParams.
        if (gps.canGetLocation()) {
            double longitude = gps.getLongitude();
            double latitude = gps.getLatitude();
            strlat=String.valueOf(latitude);
            strlong=String.valueOf(longitude);
        }
        databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            // Columns are read by position (10 id, 0 name, 2 email, 14 image), so a change to the
            // table's column order would silently swap these values.
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail details = new User_Detail();
                details.setId(cursor.getString(10));
                details.setName(cursor.getString(0));
                details.setEmail(cursor.getString(2));
                details.setImage(cursor.getString(14));
                feeditem.add(details);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Each pass overwrites the four strings, so with three user rows only the third row's
        // values are shown and sent.
        for (User_Detail cn : feeditem) {
            str_user_id=cn.getId();
            str_nav_header_img=cn.getImage();
            str_nav_header_name=cn.getName();
            str_nav_header_email=cn.getEmail();
        }
        Log.e("user_id","=======>"+str_user_id);
        Log.e("image","======>"+str_nav_header_img);
        Log.e("name","=======>"+str_nav_header_name);
        Log.e("email","======>"+str_nav_header_email);

        Cursor cursor1 = databaseHandler.get_token_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            // As with the user row, only the first column of the last token row is kept.
            for (int i = 0; i < cursor1.getCount(); i++) {
                str_token=cursor1.getString(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        Log.e("Mobile Token","mobiletoken"+"==>>"+(str_token != null ? "***" : null));
        nav_header_user_image= (ImageView) rootView.findViewById(R.id.user_image);
        nav_header_email= (TextView) rootView.findViewById(R.id.nav_header_email);
        nav_header_name= (TextView) rootView.findViewById(R.id.nav_header_name);
        nav_header_name.setText(str_nav_header_name);
        nav_header_email.setText(str_nav_header_email);
        // Picasso loads asynchronously; R.mipmap.ic shows while the image loads and also if
        // str_nav_header_img fails to load.
        Picasso.with(getActivity())
                .load(str_nav_header_img)
                .placeholder(R.mipmap.ic)   // optional
                .error(R.mipmap.ic)      // optional
                .into(nav_header_user_image);

        latest_trips= (TextView) rootView.findViewById(R.id.latest_trips);
        recyclerView = (RecyclerView)rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setFocusable(false);
        mAdapter = new Dashboard_Adapter(feeditem2);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        trips_num= (TextView)rootView.findViewById(R.id.trips_num);
        trips_payment_num= (TextView)rootView.findViewById(R.id.trips_payment_num);
        distance_num= (TextView)rootView.findViewById(R.id.distance_num);
        total_commission= (TextView)rootView.findViewById(R.id.total_commission);
        pay_commission= (TextView)rootView.findViewById(R.id.pay_commission);
        // Only onCreateView triggers the API, so with no connection the summary and list stay
        // empty until the view is created again.
        if(Constant.hasConnection(getActivity())){
            Dashboard_Api();
        }else {
            // The isShowing check keeps show from being called again on a dialog already on
            // screen.
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }
        return rootView;
    }

    /**
     * Shows a non-cancelable progress dialog, then queues an uncached POST. The success and error
     * listeners both dismiss that dialog first, so the dialog closes either way.
     */
    private void Dashboard_Api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, "https://rides.example/laddu_app/api/Driver/driverDashboard", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is dismissed before the early return below, so the spinner never
                // outlives the response.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                // A fragment left before the answer came has no activity for its toasts and prompts.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject objJson = new JSONObject(response);
                    // getInt throws JSONException when success is missing or not numeric, and the
                    // catch below then logs and reports it.
                    int success = objJson.getInt("success");
                    // Only success 1 carries the dashboard figures. Code 0 toasts the token field,
                    // codes 2, 3 and 7 toast text, code 11 asks to log out, and any other value
                    // changes nothing.
                    if (success==1) {
                        String total_job = objJson.getString("total_job");
                        String currency = objJson.getString("totalprice");
                        String totaldistance = objJson.getString("totaldistance");
                        String rating = objJson.getString("rating");
                        String total_commissions = objJson.getString("total_commission");
                        String pay_commissions = objJson.getString("pay_commission");
                        // The rating string is parsed to a float for the RatingBar; for example,
                        // "4.5" becomes 4.5f for setRating.
                        Float ratings = Float.parseFloat(rating);
                        trips_num.setText(total_job);
                        if(getActivity()!=null)
                        {
                            // Money values get R.string.currency as a prefix and the distance gets
                            // R.string.km_txt as a suffix, so totaldistance "12" becomes "12"
                            // followed by that suffix.
                            trips_payment_num.setText(getString(R.string.currency) + currency);
                            pay_commission.setText(getString(R.string.currency) + pay_commissions);
                            distance_num.setText(totaldistance + getString(R.string.km_txt));
                            total_commission.setText(getString(R.string.currency) + total_commissions);
                        }
                        rb.setRating(ratings);
                        JSONArray array = objJson.getJSONArray("booking_list");
                        // An empty booking_list still reaches the clear below, so rows from an
                        // earlier call disappear and the list shows nothing.
                        if (array.length() == 0) {
                            Toast.makeText(getActivity(), "No Record Found.", Toast.LENGTH_SHORT).show();
                            latest_trips.setText("Latest Trips not available");
                        } else {
                            latest_trips.setText("Latest Trips");
                        }

                        // The rows of an earlier call are replaced, not added to.
                        feeditem2.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsobj = array.getJSONObject(i);
                            Dashboard_Details details = new Dashboard_Details();
                            details.setDriver_name(jsobj.getString("full_name"));
                            details.setTime(jsobj.getString("trip_start_time"));
                            details.setCurrency( jsobj.getString("trip_price"));
                            details.setImage(jsobj.getString("profile_image"));
                            details.setId(jsobj.getInt("ride_booking_id"));
                            String payment_type=jsobj.getString("payment_type");
                            // payment_type is compared as a string: "0" is Cash and "1" is Wallet,
                            // and any other value, such as "2", is labelled Card.
                            if(payment_type.equals("0"))
                            {
                                details.setCard("Cash");
                            }
                            else if(payment_type.equals("1"))
                            {
                                details.setCard("Wallet");
                            }
                            else
                            {
                                details.setCard("Card");
                            }
                            feeditem2.add(details);
                        }
                        // The whole content was swapped, so notifyDataSetChanged redraws the
                        // entire list.
                        mAdapter.notifyDataSetChanged();
                    }
                    else if (success==0) {
                        // For success 0, the message is taken from the token key, not from text.
                        String msg1 = objJson.getString("token");
                        Toast.makeText(getActivity(), msg1,Toast.LENGTH_LONG).show();
                    }
                    else if(success==2)
                    {
                        String msg2 = objJson.getString("text");
                        Toast.makeText(getActivity(), msg2,Toast.LENGTH_LONG).show();
                    }
                    else if(success==3)
                    {
                        String msg3 = objJson.getString("text");
                        Toast.makeText(getActivity(), msg3,Toast.LENGTH_LONG).show();
                    }
                    else if(success==11)
                    {
                        Logout_Alert();
                    }
                    else if(success==7)
                    {
                        String msg3 = objJson.getString("text");
                        Toast.makeText(getActivity(), msg3,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    // getClass() here names the anonymous listener class, not Dashboard, so that
                    // class name is what gets reported.
                    Constant.send_crash_reason_server(getClass().getName(),str_user_id,e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures only dismiss and log, with no retry. The summary views keep their
                // layout values and the list stays as it was.
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("driver_id", str_user_id);
                params.put("oauth_token", str_token);
                params.put("latitude",strlat);
                params.put("longitude",strlong);
                params.put("is_from", "1");

                // Log the request without the auth token
                Map<String, String> logged = new HashMap<>(params);
                logged.remove("oauth_token");
                Log.e("Insertttt", logged.toString());
                return params;
            }
        };
        // Adding request to request queue
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Builds a non-cancelable prompt. Yes resets the Login_Check table, calls login(0) and moves
     * to Login; No only closes the dialog.
     */
    private void Logout_Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                databaseHandler.resetTables("Login_Check");
                databaseHandler.login(0);
                Intent i = new Intent(getActivity(), Login.class);
                startActivity(i);
                // The transition is applied right after startActivity, so Login slides in from the
                // right while this screen leaves to the left.
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // finishAffinity closes this activity and those below it with the same affinity,
                // so Back from Login leaves the app instead of returning to the dashboard.
                getActivity().finishAffinity();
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
}
