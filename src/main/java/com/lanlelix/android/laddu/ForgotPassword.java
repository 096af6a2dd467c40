package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a new password to the driver's email address.
 */
public class ForgotPassword extends AppCompatActivity {

    EditText email;
    TextInputLayout i_l_email;
    Button submit;
    String str_email;
    ProgressDialog pDialog;
    AlertDialog noInternet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        noInternet = Dialog.noInternet(this);
        email = (EditText) findViewById(R.id.email);
        i_l_email = (TextInputLayout) findViewById(R.id.i_l_email);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                str_email = email.getText().toString().trim();
                if (!Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
                    i_l_email.setError("      Please enter your email address correctly");
                    email.requestFocus();
                } else {
                    i_l_email.setErrorEnabled(false);
                    if (Constant.hasConnection(ForgotPassword.this)) {
                        Forgot_api();
                    } else if (noInternet != null && !noInternet.isShowing()) {
                        noInternet.show();
                    }
                }
            }
        });
    }

    private void Forgot_api() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "forgotPassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject objJson = new JSONObject(response);
                            Toast.makeText(getApplicationContext(), objJson.getString("text"), Toast.LENGTH_LONG).show();
                            if (objJson.getInt("success") == 1) {
                                finish();
                                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            Constant.send_crash_reason_server(getClass().getName(), "", e.toString());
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
                params.put("email_address", str_email);
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
