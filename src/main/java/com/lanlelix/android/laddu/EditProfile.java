package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
 * Shows the stored name, email and mobile number; an update is sent to the server, then kept in
 * the stored user row and shown in the drawer header.
 */
public class EditProfile extends Fragment {
    View rootView;
    EditText first_name, last_name, email, mobile;
    TextInputLayout i_l_first_name, i_l_last_name, i_l_email, i_l_mobile;
    Button update;
    String driver_id, str_token, str_first_name, str_last_name, str_email, str_mobile;
    String[] user_row = new String[19];
    ProgressDialog pDialog;
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        noInternet = Dialog.noInternet(getActivity());
        databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        for (int i = 0; i < cursor.getCount(); i++) {
            for (int c = 0; c < user_row.length; c++) {
                user_row[c] = cursor.getString(c);
            }
            cursor.moveToNext();
        }
        cursor.close();
        driver_id = user_row[10];
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (int i = 0; i < cursor1.getCount(); i++) {
            str_token = cursor1.getString(0);
            cursor1.moveToNext();
        }
        cursor1.close();

        first_name = (EditText) rootView.findViewById(R.id.first_name);
        last_name = (EditText) rootView.findViewById(R.id.last_name);
        email = (EditText) rootView.findViewById(R.id.email);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        i_l_first_name = (TextInputLayout) rootView.findViewById(R.id.i_l_first_name);
        i_l_last_name = (TextInputLayout) rootView.findViewById(R.id.i_l_last_name);
        i_l_email = (TextInputLayout) rootView.findViewById(R.id.i_l_email);
        i_l_mobile = (TextInputLayout) rootView.findViewById(R.id.i_l_mobile);
        first_name.setText(user_row[0]);
        last_name.setText(user_row[1]);
        email.setText(user_row[2]);
        mobile.setText(user_row[6]);
        update = (Button) rootView.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_first_name = first_name.getText().toString().trim();
                str_last_name = last_name.getText().toString().trim();
                str_email = email.getText().toString().trim();
                str_mobile = mobile.getText().toString().trim();
                i_l_first_name.setErrorEnabled(false);
                i_l_last_name.setErrorEnabled(false);
                i_l_email.setErrorEnabled(false);
                i_l_mobile.setErrorEnabled(false);
                if (str_first_name.length() == 0) {
                    i_l_first_name.setError("Please enter your first name");
                    first_name.requestFocus();
                } else if (str_last_name.length() == 0) {
                    i_l_last_name.setError("Please enter your last name");
                    last_name.requestFocus();
                } else if (!Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
                    i_l_email.setError("Please enter your email address correctly");
                    email.requestFocus();
                } else if (str_mobile.length() < 6 || str_mobile.length() > 13) {
                    i_l_mobile.setError("Please enter your mobile number with country code");
                    mobile.requestFocus();
                } else if (Constant.hasConnection(getActivity())) {
                    Update_Profile_Api();
                } else if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        });
        return rootView;
    }

    private void Update_Profile_Api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "editProfile",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                String[] r = user_row;
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(str_first_name, str_last_name, str_email, r[3], r[4], r[5], str_mobile, r[7], r[8], r[9],
                                        r[10], r[11], r[12], r[13], r[14], r[15], r[16], r[17], r[18]);
                                Navigation_Activity.nav_header_name.setText(str_first_name);
                                Navigation_Activity.nav_header_email.setText(str_email);
                                Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Dialog.sessionEnded(getActivity()).show();
                            } else {
                                Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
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
                params.put("first_name", str_first_name);
                params.put("last_name", str_last_name);
                params.put("email_address", str_email);
                params.put("contact_number", str_mobile);
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
