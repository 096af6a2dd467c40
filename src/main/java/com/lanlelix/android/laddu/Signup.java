/*
 * Reads five fields, checks them in order with the shared check helper, and posts them to signup.
 * For success code 3, each "Driver_info" entry replaces the token, user_info, Cab_info, Lic_info
 * and Login_Check tables in the local database. VerifyMobile then opens and this screen finishes.
 * The server's "text" is shown for every answer code.
 */
package com.lanlelix.android.laddu;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new driver. The server answers like Login's code 3: the new driver is stored and
 * the mobile number is verified next.
 */
public class Signup extends AppCompatActivity {

    EditText first_name, last_name, email, mobile, password;
    TextInputLayout i_l_first_name, i_l_last_name, i_l_email, i_l_mobile, i_l_pswd;
    Button sign_up;
    /**
     * Set by signupForm just before Signup_api reads them into the request params.
     */
    String str_first_name, str_last_name, str_email, str_mobile, str_password;
    DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        databaseHandler = new DatabaseHandler(this);
        first_name = (EditText) findViewById(R.id.first_name);
        last_name = (EditText) findViewById(R.id.last_name);
        email = (EditText) findViewById(R.id.email);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        i_l_first_name = (TextInputLayout) findViewById(R.id.i_l_first_name);
        i_l_last_name = (TextInputLayout) findViewById(R.id.i_l_last_name);
        i_l_email = (TextInputLayout) findViewById(R.id.i_l_email);
        i_l_mobile = (TextInputLayout) findViewById(R.id.i_l_mobile);
        i_l_pswd = (TextInputLayout) findViewById(R.id.i_l_pswd);
        sign_up = (Button) findViewById(R.id.sign_up);
        sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signupForm();
            }
        });
    }

    private void signupForm() {
        str_first_name = first_name.getText().toString().trim();
        str_last_name = last_name.getText().toString().trim();
        str_email = email.getText().toString().trim();
        str_mobile = mobile.getText().toString().trim();
        // The password is not trimmed; only its emptiness check uses a trimmed copy. So "  " fails
        // the check, while " a " passes and is sent with its spaces.
        str_password = password.getText().toString();
        // Like EditProfile's && chain, this stops at the first failing field, so only one error is
        // shown and focused. Mobile must be 6 to 13 characters after trimming.
        if (!check(i_l_first_name, first_name, !str_first_name.isEmpty(), "Please enter your first name")
                || !check(i_l_last_name, last_name, !str_last_name.isEmpty(), "Please enter your last name")
                || !check(i_l_email, email, Patterns.EMAIL_ADDRESS.matcher(str_email).matches(), "Please enter your email address correctly")
                || !check(i_l_mobile, mobile, str_mobile.length() >= 6 && str_mobile.length() <= 13, "Please enter your mobile number with country code")
                || !check(i_l_pswd, password, !str_password.trim().isEmpty(), "Please Enter password.")) {
            return;
        }
        Signup_api();
    }

    /** Shows the field's error and focuses it when the check fails, as Login's fields do. EditProfile checks its fields with it too. */
    static boolean check(TextInputLayout layout, EditText field, boolean ok, String error) {
        // On failure, sets the message and moves focus to the field. On success,
        // setErrorEnabled(false) clears any earlier message.
        if (!ok) {
            layout.setError(error);
            field.requestFocus();
            return false;
        }
        layout.setErrorEnabled(false);
        return true;
    }

    private void Signup_api() {
        // The new driver has no stored session yet, so the map holds only the form values.
        Map<String, String> params = new HashMap<>();
        params.put("first_name", str_first_name);
        params.put("last_name", str_last_name);
        params.put("email_address", str_email);
        params.put("contact_number", str_mobile);
        params.put("password", str_password);
        ServerCall.post(this, Config.YOUR_API_URL + "signup", params, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject objJson) throws JSONException {
                if (objJson.getInt("success") == 3) {
                    JSONArray array = objJson.getJSONArray("Driver_info");
                    // Every table is reset inside the loop, so with several entries only the last
                    // one's data remains. With zero entries nothing is stored, yet VerifyMobile
                    // still opens.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsobj = array.getJSONObject(i);
                        String taxi_id = jsobj.getString("taxi_id");
                        String license_no = jsobj.getString("license_no");
                        databaseHandler.resetTables("token");
                        databaseHandler.add_token(jsobj.getString("oauth_token"));
                        databaseHandler.resetTables("user_info");
                        // Positions follow the user_info slots that EditProfile reads back by
                        // index: 0 first name, 1 last name, 2 email, 3 taxi id, 6 contact number,
                        // 9 location, 10 driver id, 14 profile image. All other positions are
                        // empty strings.
                        databaseHandler.Add_User(jsobj.getString("first_name"), jsobj.getString("last_name"), jsobj.getString("email_address"), taxi_id, "", "", jsobj.getString("contact_number"), "", "", jsobj.getString("location"), jsobj.getString("driver_id"), "", "", "", jsobj.getString("profile_image"), "", "", "", "");
                        databaseHandler.resetTables("Cab_info");
                        // taxi_id is stored in the user row as well as here, and license_no is
                        // shared with the Lic_info row below.
                        databaseHandler.Add_Cab_info(taxi_id, jsobj.getString("make_id"), jsobj.getString("taximodel_id"), jsobj.getString("taxicolor_id"), jsobj.getString("passenger"), jsobj.getString("cab_plate_number"), license_no);
                        databaseHandler.resetTables("Lic_info");
                        // This argument order is what License_Information indexes: 0 number, 1 and
                        // 2 dates, 3 and 4 images, 5 and 6 inspection dates, 7 insurance image.
                        databaseHandler.Add_Lic_info(license_no, jsobj.getString("start_date"), jsobj.getString("expiry_date"), jsobj.getString("driving_license_image"), jsobj.getString("inspection_report_image"), jsobj.getString("inspection_start_date"), jsobj.getString("inspection_expiry_date"), jsobj.getString("insurance_policy_image"));
                        databaseHandler.resetTables("Login_Check");
                        databaseHandler.login(0);
                    }
                    Intent intent = new Intent(getApplicationContext(), VerifyMobile.class);
                    startActivity(intent);
                    // Called after startActivity and before finish, which is when it sets the
                    // transition.
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    finish();
                }
                // Shown for every code, including 3, after the screen has started to finish.
                Toast.makeText(getApplicationContext(), objJson.getString("text"), Toast.LENGTH_LONG).show();
            }
        });
    }
}
