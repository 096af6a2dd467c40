/*
 * Signs a driver in. The email and password fields are checked as they are typed and again when
 * the login button is tapped. A POST then sends the credentials, a push-messaging token and device
 * details that are gathered after a runtime permission check. The token is read from shared
 * preferences and read again by a local broadcast receiver, which is registered in onResume and
 * removed in onPause. The server's success code decides what is written to the local database and
 * preferences and which screen opens next; for success 1, otp_status and the trip status decide
 * too.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.service.MyFirebaseInstanceIDService;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.NotificationUtils;
import com.nobrain.android.permissions.AndroidPermissions;
import com.nobrain.android.permissions.Checker;
import com.nobrain.android.permissions.Result;

import io.socket.client.Socket;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {

    DatabaseHandler databaseHandler;
    EditText email, password;
    TextInputLayout i_l_email, i_l_pswd;
    Button sign_up, login;
    CheckBox keep_me;
    /**
     * str_email and str_password are refilled by the validators on every check and read later when
     * the request body is built. The json_ fields hold values from the last parsed response entry.
     */
    String str_email, str_password, json_first_name, json_last_name,
            json_email, json_mobile,json_profileImage,json_user_id,device_id;
    /**
     * Set only by an entry whose otp_status is "1". After the success-1 loop it decides whether
     * the response's request object is read again.
     */
    int status;
    ProgressDialog pDialog;
    TextView forgot_pswd;
    private static final String TAG = Login.class.getSimpleName();
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    String regId;
    AlertDialog noInternet;
    private Socket mSocket;
    /**
     * These start as empty strings and are replaced only once the permissions are granted, so
     * after a denial the request sends empty values.
     */
    String CurrentVersion="", system_version="", device_name="";
    SharedPreferences sharedpreferences;
    /**
     * Shared by the permission request in onCreate and by onRequestPermissionsResult, which
     * registers its actions under this same code.
     */
    public static final int REQUEST_CODE = 102;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_login);
        noInternet=Dialog.noInternet(this);
        AppController app = (AppController) getApplication();
        mSocket = app.getSocket();
        sharedpreferences = getSharedPreferences("MyPrefs",
                Context.MODE_PRIVATE);
        // The socket comes from the application object rather than this activity, so this closes
        // the shared instance. off() also removes all of its listeners.
        if (mSocket.connected()){
            mSocket.close();
            mSocket.disconnect();
            mSocket.off();


        }

        databaseHandler = new DatabaseHandler(this);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        i_l_email = (TextInputLayout) findViewById(R.id.i_l_email);
        i_l_pswd = (TextInputLayout) findViewById(R.id.i_l_pswd);
        // Each watcher runs the matching validator after every edit, so error hints appear and
        // clear while the user types.
        email.addTextChangedListener(new MyTextWatcher(email));
        password.addTextChangedListener(new MyTextWatcher(password));
        sign_up = (Button) findViewById(R.id.sign_up);
        login = (Button) findViewById(R.id.login);
        forgot_pswd = (TextView) findViewById(R.id.forgot_pswd);
        keep_me = (CheckBox) findViewById(R.id.keep_me);
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, Signup.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginForm();

            }
        });

        forgot_pswd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, ForgotPassword.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });


        // broadcast receiver is registered in onResume() method,
        // so you might not get the broadcast on registration complete as the service
        // may already be called before the activity is started.
        // So we fetch the reg id from shared pref
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals(Config.REGISTRATION_COMPLETE)) {
                    FirebaseMessaging.getInstance().subscribeToTopic(Config.TOPIC_GLOBAL);
                    displayFirebaseRegId();

                } else if (intent.getAction().equals(Config.PUSH_NOTIFICATION)) {

                }
            }
        };
        // Reads any token that is already saved. If there is none, a toast is shown and the ID
        // service is started, and the receiver above picks up the later broadcast while the
        // activity is resumed.
        displayFirebaseRegId();
        // get the device unique number
        AndroidPermissions.check(Login.this)
                .permissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .hasPermissions(new Checker.Action0() {
                    @Override
                    public void call(String[] permissions) {
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        // getDeviceId can return null; getParams sends that as an empty string.
                        device_id = tm.getDeviceId();
                        try {

                            device_name = Build.MANUFACTURER  +" " + Build.MODEL ;
                            // If the package lookup throws, device_name is already set but
                            // CurrentVersion and system_version keep their earlier values.
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            CurrentVersion = pInfo.versionName;
                            system_version = Build.VERSION.RELEASE;
                            Log.d("Device Detail", CurrentVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        Log.e("device_id",""+device_id);
                    }
                }).noPermissions(new Checker.Action1() {
            @Override
            public void call(String[] permissions) {
                ActivityCompat.requestPermissions(Login.this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE);
            }
        })
                .check();

    }

    /**
     * Stops at the first failed check, so a bad email leaves the password unvalidated. With no
     * connection, only the no-internet dialog is shown, and only if it is not already showing.
     */
    private void loginForm() {
        if (!validate_email()) {
            return;
        }
        if (!validate_password()) {
            return;
        }
        if(Constant.hasConnection(Login.this)) {
            // Only null is tested here, so an empty string stored under regId still counts as
            // present. Example: with no stored token (regId null) and Constant.reg_Id set, the
            // second branch sends Constant.reg_Id.
            if (regId != null) {
                Login_api(regId);
            } else if (!Constant.reg_Id.equals("")) {
                Login_api(Constant.reg_Id);

            } else {
                // Starting the service asks for a token again. When REGISTRATION_COMPLETE arrives,
                // the receiver re-reads regId, so a later tap may find it.
                startService(new Intent(Login.this, MyFirebaseInstanceIDService.class));
                Toast.makeText(Login.this, "GCM ID not found." ,Toast.LENGTH_SHORT).show();
            }
        }
        else {
            if(noInternet!=null){
                if(!noInternet.isShowing()){
                    noInternet.show();
                }
            }
        }

    }

    private boolean validate_email() {
        str_email = email.getText().toString().trim();
        if (str_email.isEmpty() || !isValidEmail(str_email)) {
            i_l_email.setError("      Please enter your email address correctly");
            requestFocus(email);
            return false;
        } else {
            i_l_email.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Only the trimmed length is tested, but the untrimmed text is stored. So "   " is rejected,
     * while " pw " is accepted and sent with its spaces.
     */
    private boolean validate_password() {
        str_password = password.getText().toString();
        if (str_password.trim().length() == 0) {
            i_l_pswd.setError("      Please Enter password.");
            requestFocus(password);
            return false;
        } else {
            i_l_pswd.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * TextUtils.isEmpty also covers null, and the pattern must match the whole string, not just a
     * part of it.
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetching the firebase id from shared preferences
     * and logging it
     */
    private void displayFirebaseRegId() {

        // The token comes from the Config.SHARED_PREF file under "regId". This file is separate
        // from the MyPrefs file that holds the taxi values.
        SharedPreferences pref = this.getApplicationContext().getSharedPreferences(Config.SHARED_PREF, MODE_PRIVATE);
        regId = pref.getString("regId", null);

        if (!TextUtils.isEmpty(regId))
        {
            Log.e(TAG, "Firebase reg id: " + regId);
        }

        else {
            Toast.makeText(Login.this, "Please Wait..", Toast.LENGTH_SHORT).show();
            startService(new Intent(Login.this, MyFirebaseInstanceIDService.class));
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for REQUEST_CODE are passed to the permission library. The first action handles
        // a grant and repeats the collection done in onCreate; the second handles the other case.
        AndroidPermissions.result(Login.this)
                .addPermissions(REQUEST_CODE, android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION)
                .putActions(REQUEST_CODE, new Result.Action0() {
                    @Override
                    public void call() {

                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        device_id = tm.getDeviceId();
                        try {

                            device_name = Build.MANUFACTURER  +" " + Build.MODEL ;
                            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                            CurrentVersion = pInfo.versionName;
                            system_version = Build.VERSION.RELEASE;
                            Log.d("Device Detail", CurrentVersion);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        Log.e("device_id",""+device_id);
                    }
                }, new Result.Action1() {
                    // On denial nothing is collected. device_id stays null and is sent as "", and
                    // the version and device strings keep their initial "".
                    @Override
                    public void call(String[] hasPermissions, String[] noPermissions) {


                    }
                })
                .result(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.REGISTRATION_COMPLETE));

        // register new push message receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter(Config.PUSH_NOTIFICATION));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());
    }



    @Override
    protected void onPause() {
        // Broadcasts sent while the activity is paused are not handled, so regId keeps its old
        // value until it is next read from preferences.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    /**
     * Shows a progress dialog that cannot be cancelled; both the response and error listeners
     * dismiss it. The regId parameter shadows the field, so getParams sends the token chosen in
     * loginForm, for example Constant.reg_Id when the field was null.
     */
    private void Login_api(final String regId){
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        StringRequest req = new StringRequest(
                com.android.volley.Request.Method.POST,
                "https://taxi-backend.example/driver_app/api/Driver/Login",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                        try {
                            // api_key is read before success is checked. A response without that
                            // array throws JSONException here, no branch runs, and the exception
                            // is only logged.
                            JSONObject objJson = new JSONObject(response);
                            int success = objJson.getInt("success");
                            JSONArray jsonArray = objJson.getJSONArray("api_key");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String api_key = jsonArray.getString(i);
                                // Keys are appended to Splash.api_keys without clearing it, so
                                // each completed request adds its keys after any already held.
                                Splash.api_keys.add(api_key);

                            }
                            Log.d("API Key",""+Splash.api_keys);


                            // For each login_data entry, this stores the token, taxi_id and
                            // taxi_image, and the Login_Check value (1 when keep_me is ticked,
                            // else 0). Then otp_status picks the route.
                            if (success == 1) {
                                JSONArray array = objJson.getJSONArray("login_data");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);

                                    json_user_id = jsobj.getString("driver_id");
                                    json_first_name = jsobj.getString("first_name");
                                    json_last_name = jsobj.getString("last_name");
                                    json_email = jsobj.getString("email_address");
                                    json_mobile = jsobj.getString("contact_number");
                                    String str_otp_status = jsobj.getString("otp_status");
                                    String location = jsobj.getString("location");
                                    json_profileImage=jsobj.getString("profile_image");
                                    String taxi_id = jsobj.getString("taxi_id");
                                    String make_id = jsobj.getString("make_id");
                                    String taximodel_id = jsobj.getString("taximodel_id");
                                    String taxicolor_id = jsobj.getString("taxicolor_id");
                                    String passenger = jsobj.getString("passenger");
                                    String cab_plate_number = jsobj.getString("cab_plate_number");
                                    String license_no = jsobj.getString("license_no");
                                    String start_date = jsobj.getString("start_date");
                                    String expiry_date = jsobj.getString("expiry_date");
                                    String driving_license_image=jsobj.getString("driving_license_image");
                                    String inspection_report_image= jsobj.getString("inspection_report_image");
                                    String inspection_start_date = jsobj.getString("inspection_start_date");
                                    String inspection_end_date = jsobj.getString("inspection_expiry_date");
                                    String insurance_policy_image= jsobj.getString("insurance_policy_image");
                                    String str_mobiletoken = jsobj.getString("oauth_token");
                                    String taxi_image= jsobj.getString("taxi_image");

                                    // These writes run once per entry, and the same steps are
                                    // repeated in the success-3 branch. A change to what is stored
                                    // has to be made in both places.
                                    databaseHandler.resetTables("token");
                                    databaseHandler.add_token(str_mobiletoken);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("taxi_id",taxi_id);
                                    editor.putString("taxi_image",taxi_image);
                                    editor.apply();
                                    if (keep_me.isChecked()) {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(1);
                                    } else {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(0);
                                    }

                                    // otp_status "0" saves the profile, cab and licence data and
                                    // opens VerifyMobile. finishAffinity clears this task's stack,
                                    // but the loop and the code after it still run.
                                    if(str_otp_status.equals("0")){
                                        databaseHandler.resetTables("user_info");
                                        databaseHandler.Add_User(json_first_name, json_last_name, json_email, taxi_id, "", "", json_mobile, "", "", location,json_user_id,"","","",json_profileImage,"","","","");
                                        databaseHandler.resetTables("Cab_info");
                                        databaseHandler.Add_Cab_info(taxi_id, make_id, taximodel_id, taxicolor_id, passenger, cab_plate_number, license_no);
                                        databaseHandler.resetTables("Lic_info");
                                        databaseHandler.Add_Lic_info(license_no, start_date, expiry_date, driving_license_image, inspection_report_image, inspection_start_date, inspection_end_date, insurance_policy_image);
                                        Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                        finishAffinity();
                                    }

                                    // otp_status "1" saves the same data. Then the trip status,
                                    // which defaults to 0 when absent, is copied into
                                    // Constant.status and chooses the screen.
                                    if(str_otp_status.equals("1")){
                                        databaseHandler.resetTables("user_info");
                                        databaseHandler.Add_User(json_first_name, json_last_name, json_email, taxi_id, "", "", json_mobile, "", "", location,json_user_id,"","","",json_profileImage,"","","","");
                                        databaseHandler.resetTables("Cab_info");
                                        databaseHandler.Add_Cab_info(taxi_id, make_id, taximodel_id, taxicolor_id, passenger, cab_plate_number, license_no);
                                        databaseHandler.resetTables("Lic_info");
                                        databaseHandler.Add_Lic_info(license_no, start_date, expiry_date, driving_license_image, inspection_report_image, inspection_start_date, inspection_end_date, insurance_policy_image);

                                        status=jsobj.optInt("status",0);
                                        Constant.status=status;

                                        // Status 0 opens Navigation_Activity, 1 Arrived, 2
                                        // Start_trip, 4 End_Trip and 5 Payment. Any other value,
                                        // such as 3, stores the data but opens no screen, so Login
                                        // stays open.
                                        if(status==0)
                                        {
                                            Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();

                                        }

                                        if(status==1)
                                        {
                                            Intent intent = new Intent(getApplicationContext(), Arrived.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if(status==2)
                                        {
                                            Intent intent = new Intent(getApplicationContext(), Start_trip.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if(status==4)
                                        {
                                            Intent intent = new Intent(getApplicationContext(), End_Trip.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }
                                        if(status==5)
                                        {
                                            // Payment reads Constant.request, so it is stored
                                            // before the screen starts. If the object is missing,
                                            // getJSONObject throws and the navigation is skipped.
                                            Constant.request=objJson.getJSONObject("request");
                                            Intent intent = new Intent(getApplicationContext(),Payment.class);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                            finishAffinity();
                                        }

                                    }
                                }

                                // This runs after the loop for every success-1 response. When
                                // status is non-zero, request must be present, or the toast below
                                // is skipped. That includes a value kept from an earlier attempt
                                // if no entry here had otp_status "1".
                                if(status!=0) {
                                    Constant.request=objJson.getJSONObject("request");}
                                // The server's text is shown even when a new screen has just been
                                // started.
                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            } else if (success == 0) {
                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 3) {
                                // success 3 stores each Driver_info entry much like a completed
                                // login, but without taxi_image. After the loop it opens
                                // VerifyMobile, even for an empty array. finishAffinity is not
                                // called, so Login stays beneath it.
                                JSONArray array = objJson.getJSONArray("Driver_info");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);

                                    json_user_id = jsobj.getString("driver_id");
                                    json_first_name = jsobj.getString("first_name");
                                    json_last_name = jsobj.getString("last_name");
                                    json_email = jsobj.getString("email_address");
                                    json_mobile = jsobj.getString("contact_number");
                                    // The value is discarded, but the call still throws
                                    // JSONException when otp_status is missing, which skips the
                                    // rest of this response.
                                    jsobj.getString("otp_status");
                                    json_profileImage=jsobj.getString("profile_image");
                                    String taxi_id = jsobj.getString("taxi_id");
                                    String location = jsobj.getString("location");
                                    String make_id = jsobj.getString("make_id");
                                    String taximodel_id = jsobj.getString("taximodel_id");
                                    String taxicolor_id = jsobj.getString("taxicolor_id");
                                    String passenger = jsobj.getString("passenger");
                                    String cab_plate_number = jsobj.getString("cab_plate_number");
                                    String license_no = jsobj.getString("license_no");
                                    String start_date = jsobj.getString("start_date");
                                    String expiry_date = jsobj.getString("expiry_date");
                                    String driving_license_image=jsobj.getString("driving_license_image");
                                    String inspection_report_image= jsobj.getString("inspection_report_image");
                                    String inspection_start_date = jsobj.getString("inspection_start_date");
                                    String inspection_end_date = jsobj.getString("inspection_expiry_date");
                                    String insurance_policy_image= jsobj.getString("insurance_policy_image");
                                    String str_mobiletoken = jsobj.getString("oauth_token");

                                    databaseHandler.resetTables("token");
                                    databaseHandler.add_token(str_mobiletoken);
                                    SharedPreferences.Editor editor = sharedpreferences.edit();
                                    editor.putString("taxi_id",taxi_id);
                                    editor.apply();

                                    databaseHandler.resetTables("user_info");
                                    databaseHandler.Add_User(json_first_name, json_last_name, json_email, taxi_id, "", "", json_mobile, "", "", location,json_user_id,"","","",json_profileImage,"","","","");
                                    databaseHandler.resetTables("Cab_info");
                                    databaseHandler.Add_Cab_info(taxi_id, make_id, taximodel_id, taxicolor_id, passenger, cab_plate_number, license_no);
                                    databaseHandler.resetTables("Lic_info");
                                    databaseHandler.Add_Lic_info(license_no, start_date, expiry_date, driving_license_image, inspection_report_image, inspection_start_date, inspection_end_date, insurance_policy_image);


                                    if (keep_me.isChecked()) {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(1);
                                    } else {
                                        databaseHandler.resetTables("Login_Check");
                                        databaseHandler.login(0);
                                    }

                                }
                                Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }

                            else if (success == 4) {

                                // Codes 4, 2 and 5 only show the server's text. Nothing is stored,
                                // and the user stays on this screen.
                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                            else if (success == 2) {

                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                            else if (success == 5) {

                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }
                            else if (success == 0) {

                                String msg = objJson.getString("text");
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                            }


                        } catch (JSONException e) {
                            // Malformed JSON or a missing required key ends here. The dialog has
                            // already been dismissed, and the user sees no message.
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(final VolleyError error) {
                        // Network failures and timeouts close the dialog and say so.
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                        Toast.makeText(getApplicationContext(), "Could not reach the server, please try again.", Toast.LENGTH_LONG).show();
                    }
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email_address", str_email);
                params.put("password", str_password);
                params.put("is_register", "1");
                params.put("device_id", device_id == null ? "" : device_id);
                params.put("token", regId);
                params.put("is_from", "1");
                params.put("app_version", CurrentVersion);
                params.put("device_name",  device_name);
                params.put("system_version", system_version);
                return params;
            }

        };


        // The first timeout is 5000 ms, with one retry and multiplier 1. DefaultRetryPolicy adds
        // timeout × multiplier on each retry, so the retry waits 10000 ms and the error listener
        // can fire after about 15 s. On a retry the POST is sent again.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1,
                1f));
        // Responses are never served from Volley's cache, so each attempt reaches the network.
        req.setShouldCache(false);

// Adding request to request queue
        AppController.getInstance().addToRequestQueue(req);

    }

    /**
     * Dispatches on the id of the view it was built with, and only afterTextChanged does any work.
     * Because the validators also refresh str_email and str_password, those fields follow the
     * latest text.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.email:
                    validate_email();
                    break;
                case R.id.password:
                    validate_password();
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {

        // finishAffinity closes this activity and those below it in the task, so back leaves the
        // app instead of returning to an earlier screen.
        finishAffinity();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

}
