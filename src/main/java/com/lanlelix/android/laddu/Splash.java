/*
 * Entry screen that decides where a driver lands on launch. onCreate loads the driver id from the
 * local user table. Each onResume reads the login flag and, when a connection exists, posts a
 * delayed check of GPS and runtime permissions. Once permissions are held, either already or after
 * the request result, the screen starts the location service and then opens Login or calls
 * Status_Check_api. That call posts the driver id, rewrites the local token, user, cab, licence
 * and login tables from the reply, and routes by the success code, OTP status and trip status.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.service.CurrentLocationService;
import com.lanlelix.android.laddu.utils.Dialog;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.READ_PHONE_STATE;

public class Splash extends AppCompatActivity {

    /**
     * Delay in milliseconds before the GPS and permission checks run after each onResume.
     */
    private static int SPLASH_TIME_OUT = 1000;
    ProgressDialog pDialog;
    /**
     * These hold the values of the last driver entry in a status reply, and they are overwritten
     * by each reply that carries driver entries.
     */
    String json_email,json_mobile,json_first_name, json_last_name, json_profileImage,json_password,json_user_id;
    /**
     * is_login is written in onResume and read by both permission callbacks and by the status
     * response handler. status keeps its value between replies.
     */
    int status, is_login;
    DatabaseHandler databaseHandler;
    SharedPreferences sharedpreferences;
    private List<User_Detail> feeditem = new ArrayList<>();
    /**
     * Stays null when the user table has no rows, and is then posted as the driver_id parameter as
     * it is.
     */
    String driver_id;
    AlertDialog noInternet;
    /**
     * Created on the main thread, so the delayed runnable runs there and can show dialogs and
     * start activities.
     */
    private final Handler handler = new Handler();
    /**
     * Only appended to, here and in Login. Every status response adds its api_key entries again,
     * so repeated checks grow the list.
     */
    public static ArrayList<String> api_keys = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
        databaseHandler = new DatabaseHandler(this);
        noInternet = Dialog.noInternet(this);
        Cursor cursor;
        cursor = databaseHandler.get_user_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            // Columns 10, 0, 2 and 14 are read as id, name, email and image. Afterwards only the
            // id is used, taken from the last row.
            for (int i = 0; i < cursor.getCount(); i++) {
                User_Detail _User = new User_Detail();
                _User.setId(cursor.getString(10));
                _User.setName(cursor.getString(0));
                _User.setEmail(cursor.getString(2));
                _User.setImage(cursor.getString(14));
                feeditem.add(_User);
                cursor.moveToNext();
            }
            cursor.close();
        }
        for (User_Detail cn : feeditem) {
            driver_id = cn.getId();
        }
    }

    @Override
    protected void onResume() {
        Cursor cursor1 = databaseHandler.get_login_data();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            // Only the value from the last row is kept. With no rows, is_login keeps its earlier
            // value, which is 0 on a fresh instance.
            for (int j = 0; j < cursor1.getCount(); j++) {
                is_login = cursor1.getInt(0);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        Log.e("islogin", "=====>"+is_login);

        // Without a connection nothing is posted, so routing waits for a later onResume.
        if (Constant.hasConnection(this)) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The permission answer may already have routed, or started the status check.
                    if (isFinishing() || (pDialog != null && pDialog.isShowing())) {
                        return;
                    }
                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // With GPS off, the dialog either opens location settings, after which coming
                    // back runs onResume and this check again, or it closes the screen.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        showSettingsAlert();
                    }
                    else{
                        AndroidPermissions.check(Splash.this)
                                .permissions(READ_PHONE_STATE, GET_ACCOUNTS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                                .hasPermissions(new Checker.Action0() {
                                    @Override
                                    public void call(String[] permissions) {
                                        // The location service is started before routing, so it
                                        // runs on both the Login path and the status path.
                                        startService(new Intent(Splash.this, CurrentLocationService.class));
                                        // Only a stored flag of 1 triggers the server check. Any
                                        // other value, 0 included, goes straight to Login.
                                        if (is_login == 1){
                                            Status_Check_api();
                                        }
                                        else {
                                            Intent intent=new Intent(Splash.this,Login.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finish();
                                        }
                                    }
                                })
                                .noPermissions(new Checker.Action1() {
                                    @Override
                                    public void call(String[] permissions) {
                                        // Request code 102 must match the code registered in
                                        // onRequestPermissionsResult, or the result will not reach
                                        // the actions there.
                                        ActivityCompat.requestPermissions(
                                                Splash.this,
                                                new String[]{READ_PHONE_STATE, GET_ACCOUNTS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                                                102
                                        );
                                    }
                                })
                                .check();
                    }

                }
            }, SPLASH_TIME_OUT);

        }else {
            // The isShowing check keeps repeated onResume calls from stacking the dialog.
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
        }


        super.onResume();
    }

    @Override
    protected void onPause() {
        // The delayed checks are posted again by the next onResume.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // When all four permissions are granted, this takes the same path as the hasPermissions
        // branch. If any is denied, the screen closes.
        AndroidPermissions.result(this)
                .addPermissions(102, READ_PHONE_STATE, GET_ACCOUNTS, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)
                .putActions(102, new Result.Action0() {
                    @Override
                    public void call() {
                        startService(new Intent(Splash.this, CurrentLocationService.class));

                        if (is_login == 1){
                            Status_Check_api();
                        }
                        else {
                            Intent intent=new Intent(Splash.this,Login.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            finish();
                        }
                    }
                }, new Result.Action1() {
                    @Override
                    public void call(String[] hasPermissions, String[] noPermissions) {
                        // With any permission denied, the activity finishes without showing a
                        // message.
                        finish();
                    }
                }).result(requestCode, permissions, grantResults);
    }

    public void showSettingsAlert(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Splash.this);
        alertDialog.setTitle("GPS settings");
        // The dialog cannot be cancelled, so the user must pick one of the two buttons.
        alertDialog.setCancelable(false);
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu ?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        alertDialog.show();
    }

    //Webservices//
    private void Status_Check_api() {
        // The progress dialog is non-cancelable, and while it shows, the delayed runnable in
        // onResume returns early instead of starting a second check.
        pDialog = new ProgressDialog(Splash.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(Request.Method.POST, "https://taxi-api.example/app/api/Driver/Driver_Runting_status",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it is gone even when parsing
                        // below throws.
                        if (pDialog != null && pDialog.isShowing()) {
                            pDialog.dismiss();
                        }
                        JSONObject jsobj;

                        try {
                            JSONObject objJson = new JSONObject(response);
                            int success = objJson.getInt("success");
                            // This array is parsed before success is checked. A reply without an
                            // api_key array throws here, and none of the branches below run.
                            JSONArray jsonArray = objJson.getJSONArray("api_key");
                            for (int i=0 ; i< jsonArray.length(); i++){
                                String api_key = jsonArray.getString(i);
                                api_keys.add(api_key);
                            }

                            // success 1 stores driver data and routes. Codes 0, 2, 3 and 4 are
                            // handled below, and any other code does nothing.
                            if (success == 1) {

                                JSONArray jsonArr = objJson.getJSONArray("Driverinfo");

                                // Each entry resets the tables before writing them. With several
                                // entries only the last one's data remains, and each entry can
                                // start a screen.
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    jsobj = jsonArr.getJSONObject(i);

                                    //Userinfo
                                    json_user_id = jsobj.getString("driver_id");
                                    json_first_name = jsobj.getString("first_name");
                                    json_last_name = jsobj.getString("last_name");
                                    json_email = jsobj.getString("email_address");
                                    json_mobile = jsobj.getString("contact_number");
                                    String str_otp_status = jsobj.getString("otp_status");
                                    json_profileImage = jsobj.getString("profile_image");

                                    //caninfo
                                    String taxi_id = jsobj.getString("taxi_id");
                                    String location = jsobj.getString("location");
                                    String make_id = jsobj.getString("make_id");
                                    String taximodel_id = jsobj.getString("taximodel_id");
                                    String taxicolor_id = jsobj.getString("taxicolor_id");
                                    String passenger = jsobj.getString("passenger");
                                    String cab_plate_number = jsobj.getString("cab_plate_number");

                                    //licinfo
                                    String license_no = jsobj.getString("license_no");
                                    String str_mobiletoken = jsobj.getString("oauth_token");
                                    String start_date = jsobj.getString("start_date");
                                    String expiry_date = jsobj.getString("expiry_date");
                                    String driving_license_image = jsobj.getString("driving_license_image");
                                    String inspection_report_image = jsobj.getString("inspection_report_image");
                                    String inspection_start_date = jsobj.getString("inspection_start_date");
                                    String inspection_end_date = jsobj.getString("inspection_expiry_date");
                                    String insurance_policy_image = jsobj.getString("insurance_policy_image");
                                    String taxi_image = jsobj.getString("taxi_image");

                                    // The oauth_token from the reply replaces whatever token was
                                    // stored.
                                    databaseHandler.resetTables("token");
                                    databaseHandler.add_token(str_mobiletoken);

                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    // taxi_image and taxi_id go to the MyPrefs file opened in
                                    // onCreate, not to the database.
                                    editor.putString("taxi_image",taxi_image);
                                    editor.putString("taxi_id",taxi_id);
                                    editor.apply();

                                    // Both branches clear Login_Check and write a flag that
                                    // matches is_login as read in onResume.
                                    if (is_login == 1) {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(1);
                                    }
                                    else {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(0);
                                    }

                                    databaseHandler.resetTables("user_info");
                                    databaseHandler.Add_User(json_first_name, json_last_name, json_email, taxi_id, "","",json_mobile,"","",location,json_user_id,"","","",json_profileImage,"","","","");

                                    databaseHandler.resetTables("Cab_info");
                                    databaseHandler.Add_Cab_info(taxi_id,make_id,taximodel_id,taxicolor_id,passenger,cab_plate_number,license_no);

                                    databaseHandler.resetTables("Lic_info");
                                    databaseHandler.Add_Lic_info(license_no,start_date,expiry_date,driving_license_image,inspection_report_image,inspection_start_date,inspection_end_date,insurance_policy_image);

                                    // A missing status defaults to 0, and the value is also
                                    // published in Constant.status.
                                    status = jsobj.optInt("status", 0);
                                    Constant.status = status;
                                    // otp_status "0" takes precedence over the trip status and
                                    // opens VerifyMobile. Otherwise status 0, 1, 2, 4 and 5 each
                                    // open their own screen, and any other value, 3 included,
                                    // leaves the splash open with no navigation.
                                    if (str_otp_status.equals("0")) {
                                        Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                        // finishAffinity closes this activity and those below it
                                        // in the task, so Back does not return to the splash.
                                        finishAffinity();
                                    } else {
                                        if (status == 0) {
                                            Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if (status == 1) {
                                            Intent intent = new Intent(getApplicationContext(), Arrived.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if (status == 2) {
                                            Intent intent = new Intent(getApplicationContext(), Start_trip.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if (status == 4) {
                                            Intent intent = new Intent(getApplicationContext(), End_Trip.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if (status == 5) {
                                            Intent intent = new Intent(getApplicationContext(), Payment.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                    }
                                }
                                // This uses the status of the last entry, or a value from an
                                // earlier reply when Driverinfo is empty. A nonzero status with no
                                // request object throws, and the exception lands in the catch
                                // below.
                                if (status != 0) {
                                    Constant.request = objJson.getJSONObject("request");
                                }


                            } else if (success == 0) {
                                // The server's text field is shown as is, and the splash stays
                                // open with no navigation.
                                String  msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            } else if (success == 3) {
                                // success 3 reads its array under the key Driver_info, not
                                // Driverinfo.
                                JSONArray jsonArr = objJson.getJSONArray("Driver_info");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    jsobj = jsonArr.getJSONObject(i);

                                    //Userinfo
                                    json_user_id = jsobj.getString("driver_id");
                                    json_first_name = jsobj.getString("first_name");
                                    json_last_name = jsobj.getString("last_name");
                                    json_email = jsobj.getString("email_address");
                                    json_mobile = jsobj.getString("contact_number");
                                    String str_otp_status = jsobj.getString("otp_status");
                                    json_profileImage = jsobj.getString("profile_image");

                                    //caninfo
                                    String taxi_id = jsobj.getString("taxi_id");
                                    String make_id = jsobj.getString("make_id");
                                    String taximodel_id = jsobj.getString("taximodel_id");
                                    String taxicolor_id = jsobj.getString("taxicolor_id");
                                    String passenger = jsobj.getString("passenger");
                                    String cab_plate_number = jsobj.getString("cab_plate_number");

                                    //licinfo
                                    String license_no = jsobj.getString("license_no");
                                    String str_mobiletoken = jsobj.getString("oauth_token");
                                    String start_date = jsobj.getString("start_date");
                                    String expiry_date = jsobj.getString("expiry_date");
                                    String driving_license_image = jsobj.getString("driving_license_image");
                                    String inspection_report_image = jsobj.getString("inspection_report_image");
                                    String inspection_start_date = jsobj.getString("inspection_start_date");
                                    String inspection_end_date = jsobj.getString("inspection_expiry_date");
                                    String insurance_policy_image = jsobj.getString("insurance_policy_image");

                                    databaseHandler.resetTables("token");
                                    databaseHandler.add_token(str_mobiletoken);

                                    databaseHandler.resetTables("user_info");
                                    // Unlike the success 1 branch, location is stored empty here,
                                    // and the shared preferences are left unchanged.
                                    databaseHandler.Add_User(json_first_name, json_last_name, json_email, taxi_id, "","",json_mobile,"","","",json_user_id,"","","",json_profileImage,"","","","");

                                    databaseHandler.resetTables("Cab_info");
                                    databaseHandler.Add_Cab_info(taxi_id,make_id,taximodel_id,taxicolor_id,passenger,cab_plate_number,license_no);

                                    databaseHandler.resetTables("Lic_info");
                                    databaseHandler.Add_Lic_info(license_no,start_date,expiry_date,driving_license_image,inspection_report_image,inspection_start_date,inspection_end_date,insurance_policy_image);

                                    if (is_login == 1) {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(1);
                                    }
                                    else {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(0);
                                    }

                                }

                                // Splash is not finished here, so it stays under VerifyMobile in
                                // the back stack.
                                Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);

                                String  msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }
                            else if (success == 4) {
                                // Same handling as success 0: a message only, with no navigation.
                                String  msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                            else if (success == 2) {
                                String  msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                                // Clearing Login_Check means a fresh launch reads is_login as 0
                                // and goes straight to Login.
                                databaseHandler.resetTables("Login_Check");
                                Intent intent = new Intent(Splash.this, Login.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                finish();
                            }
                            else if (success == 0) {
                                String  msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            Log.e("Error.Response", "" + e);
                            // The reported class name is that of the anonymous response listener,
                            // because this refers to that listener here.
                            Constant.send_crash_reason_server(this.getClass().getName(), driver_id, "" + e);

                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error or timeout, the dialog closes and nothing else happens. The
                // splash stays on screen until a later onResume runs the flow again.
                if (pDialog != null && pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.e("Error.Response", "" + error);


            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("driver_id", driver_id);
                // From this screen, is_from is always sent as "1".
                params.put("is_from", "1");
                Log.e("Insertttt", params.toString());
                return params;
            }

        };
        int socketTimeout = 5000;// 5 seconds
        // Worked numbers: the first try waits 5000 ms. With one retry and a backoff multiplier of
        // 1, the retry's timeout grows to 5000 + 5000 × 1 = 10000 ms.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        req.setRetryPolicy(policy);
        // Caching is off, so every check goes to the server instead of reusing an earlier reply.
        req.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }

}
