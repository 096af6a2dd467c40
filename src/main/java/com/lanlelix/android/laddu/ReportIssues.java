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
 * The driver writes an issue and sends it to the server.
 */
public class ReportIssues extends Fragment {
    EditText issue;
    TextInputLayout i_l_issue;
    Button submit;
    String driver_id, str_token, str_issue;
    ProgressDialog pDialog;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_issues, container, false);
        noInternet = Dialog.noInternet(getActivity());
        DatabaseHandler databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        for (int i = 0; i < cursor.getCount(); i++) {
            driver_id = cursor.getString(10);
            cursor.moveToNext();
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (int i = 0; i < cursor1.getCount(); i++) {
            str_token = cursor1.getString(0);
            cursor1.moveToNext();
        }
        cursor1.close();
        issue = (EditText) rootView.findViewById(R.id.issue);
        i_l_issue = (TextInputLayout) rootView.findViewById(R.id.i_l_issue);
        submit = (Button) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_issue = issue.getText().toString().trim();
                if (str_issue.length() == 0) {
                    i_l_issue.setError("Please write your issue");
                    issue.requestFocus();
                } else if (Constant.hasConnection(getActivity())) {
                    i_l_issue.setErrorEnabled(false);
                    Report_Api();
                } else if (noInternet != null && !noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        });
        return rootView;
    }

    private void Report_Api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, Config.YOUR_API_URL + "reportIssue",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 11) {
                                Dialog.sessionEnded(getActivity()).show();
                                return;
                            }
                            if (success == 1) {
                                issue.setText("");
                                i_l_issue.setErrorEnabled(false);
                            }
                            Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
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
                params.put("issue", str_issue);
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
