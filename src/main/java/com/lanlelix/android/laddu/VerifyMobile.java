package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * Checks the otp sent to the stored driver's mobile number. A right one opens the home screen;
 * "resend" asks for a new otp.
 */
public class VerifyMobile extends AppCompatActivity {

    EditText otp;
    TextInputLayout i_l_otp;
    Button verify;
    TextView resend, mobile;
    String driver_id, str_token, str_mobile, str_otp;
    ProgressDialog pDialog;
    AlertDialog noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        noInternet = Dialog.noInternet(this);
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        Cursor cursor = databaseHandler.get_user_detail();
        for (int i = 0; i < cursor.getCount(); i++) {
            driver_id = cursor.getString(10);
            str_mobile = cursor.getString(6);
            cursor.moveToNext();
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (int i = 0; i < cursor1.getCount(); i++) {
            str_token = cursor1.getString(0);
            cursor1.moveToNext();
        }
        cursor1.close();
        otp = (EditText) findViewById(R.id.otp);
        i_l_otp = (TextInputLayout) findViewById(R.id.i_l_otp);
        mobile = (TextView) findViewById(R.id.mobile);
        mobile.setText(str_mobile);
        verify = (Button) findViewById(R.id.verify);
        resend = (TextView) findViewById(R.id.resend);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_otp = otp.getText().toString().trim();
                if (str_otp.length() == 0) {
                    i_l_otp.setError("Please enter the otp");
                    otp.requestFocus();
                } else {
                    i_l_otp.setErrorEnabled(false);
                    Otp_api("verifyOtp");
                }
            }
        });
        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Otp_api("resendOtp");
            }
        });
    }

    private void Otp_api(final String name) {
        if (!Constant.hasConnection(this)) {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
            return;
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + name,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject objJson = new JSONObject(response);
                            Toast.makeText(getApplicationContext(), objJson.getString("text"), Toast.LENGTH_LONG).show();
                            if (objJson.getInt("success") == 1 && name.equals("verifyOtp")) {
                                Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                                finishAffinity();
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
                params.put("otp", str_otp == null ? "" : str_otp);
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
