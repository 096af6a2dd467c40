/*
 * A fragment with a change-password form for the current driver. onCreateView loads the driver id
 * and OAuth token from the local database and wires the update button. On click, the button
 * validates the three fields and, if online, calls changepassword_api. changepassword_api posts
 * the values with the token. A success code of 1 clears the form. Every code shows the server's
 * "text" message as a toast.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Fragment{
    View rootView;
    EditText old_pswd, new_pswd, confirm_pswd;
    TextInputLayout i_l_old_pswd, i_l_new_pswd, i_l_confirm_pswd;
    Button update;
    /**
     * The three password strings are captured at each click and read again in getParams when
     * Volley builds the request body.
     */
    String str_user_id, str_token, str_old_pswd, str_new_pswd, str_confirm_pswd;
    ProgressDialog pDialog;
    DatabaseHandler databaseHandler;
    private List<User_Detail> feeditem;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_change_password, container, false);

        databaseHandler = new DatabaseHandler(getActivity());
        feeditem = new ArrayList<>();
        noInternet = Dialog.noInternet(getActivity());

        Cursor cursor1 = databaseHandler.get_user_detail();
        if (cursor1 != null) {
            cursor1.moveToFirst();
            for (int i = 0; i < cursor1.getCount(); i++) {
                User_Detail itemData = new User_Detail();
                itemData.setId(cursor1.getString(10));                       //// User ID
                feeditem.add(itemData);
                cursor1.moveToNext();
            }
            cursor1.close();
        }
        // Only the last row's id survives the loop. It is null when the cursor is null or empty.
        for (User_Detail cn : feeditem) {
            str_user_id = cn.getId();
        }
        Log.e("User Id", "userid==>" + str_user_id);

        // The token comes from column 0 of the last row of the token cursor and stays null if
        // there are no rows.
        Cursor cursor = databaseHandler.get_token_detail();
        if (cursor != null) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                str_token = cursor.getString(0);
                cursor.moveToNext();
            }
            cursor.close();
        }

        old_pswd = (EditText) rootView.findViewById(R.id.old_pswd);
        new_pswd = (EditText) rootView.findViewById(R.id.new_pswd);
        confirm_pswd = (EditText) rootView.findViewById(R.id.confirm_pswd);
        i_l_old_pswd = (TextInputLayout) rootView.findViewById(R.id.i_l_old_pswd);
        i_l_new_pswd = (TextInputLayout) rootView.findViewById(R.id.i_l_new_pswd);
        i_l_confirm_pswd = (TextInputLayout) rootView.findViewById(R.id.i_l_confirm_pswd);
        update = (Button) rootView.findViewById(R.id.update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each value is trimmed, so input made only of spaces counts as empty and
                // surrounding spaces are never sent.
                str_old_pswd = old_pswd.getText().toString().trim();

                str_new_pswd = new_pswd.getText().toString().trim();

                str_confirm_pswd = confirm_pswd.getText().toString().trim();

                // Checks run in order: old empty, new empty, then confirm mismatch. Only the first
                // failure gets focus and an error. For example, old "abc" with new "" flags the
                // new field, whatever is in confirm.
                if (str_old_pswd.trim().length() == 0) {
                    old_pswd.requestFocus();
                    old_pswd.setError("Please enter your old password");
                } else if (str_new_pswd.trim().length() == 0) {
                    new_pswd.requestFocus();
                    new_pswd.setError("Please enter your new passwaord");
                } else if (!str_confirm_pswd.equals(str_new_pswd)) {
                    confirm_pswd.requestFocus();
                    confirm_pswd.setError("password do not match");
                } else {
                    // The connection is checked per click, so a later tap can succeed after
                    // connectivity returns.
                    if (Constant.hasConnection(getActivity())) {
                        changepassword_api();
                    } else {
                        if (noInternet != null && !noInternet.isShowing()) {
                            noInternet.show();
                        }
                    }
                }
            }
        });

        return rootView;
    }

    private void changepassword_api() {

        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest sr = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "Change_Password", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first, so the dialog closes even if parsing fails.
                pDialog.dismiss();
                Log.e("Responsesearch", response);
                try {
                    JSONObject objresponse = new JSONObject(response);
                    int success = objresponse.getInt("success");
                    // Only code 1 clears the three fields. Any other code leaves the input in
                    // place for another try.
                    if (success == 1) {
                        String status = objresponse.getString("text");
                        Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                        old_pswd.setText("");
                        new_pswd.setText("");
                        confirm_pswd.setText("");
                    }else if (success == 4){
                        String status = objresponse.getString("text");
                        Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                    }else if (success == 11) {
                        String status = objresponse.getString("text");
                        Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                    } else {
                        String status = objresponse.getString("text");
                        Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("Error.Response", e.toString());
                    e.printStackTrace();
                    Constant.send_crash_reason_server(getClass().getName(), str_user_id, e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.e("Error.Response", error.toString());
                // Unlike the JSON branch, a network failure gives the user a toast to retry.
                Toast.makeText(getActivity(), "Could not reach the server, please try again.", Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("driver_id", str_user_id);
                params.put("old_password", str_old_pswd);
                params.put("new_password", str_new_pswd);
                params.put("confirm_password", str_confirm_pswd);
                // The stored OAuth token is sent with the driver id and passwords. It is null if
                // the token table had no rows.
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }
        };
        // Caching is disabled, so every submit hits the server.
        sr.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(sr);
    }

}
