/*
 * Posts the trimmed issue text, with the driver's params, to reportIssue. Empty input sets an
 * error and stops before any request. Code 11 opens the session dialog and returns without a
 * toast. Every other code shows the server's "text", and the field is cleared only on success 1,
 * so a failed report keeps what the driver wrote.
 */
package com.lanlelix.android.laddu;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver writes an issue and sends it to the server.
 */
public class ReportIssues extends Fragment {
    EditText issue;
    TextInputLayout i_l_issue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_issues, container, false);
        issue = (EditText) rootView.findViewById(R.id.issue);
        i_l_issue = (TextInputLayout) rootView.findViewById(R.id.i_l_issue);
        rootView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_issue = issue.getText().toString().trim();
                // The text is trimmed first, so whitespace-only text counts as empty and is not
                // sent.
                if (str_issue.length() == 0) {
                    i_l_issue.setError("Please write your issue");
                    issue.requestFocus();
                    return;
                }
                // Cleared only after the text passes, so a rejected attempt keeps its error
                // visible.
                i_l_issue.setErrorEnabled(false);
                Map<String, String> params = User_function.driverParams(getActivity());
                params.put("issue", str_issue);
                ServerCall.post(getActivity(), Config.YOUR_API_URL + "reportIssue", params, new ServerCall.Answer() {
                    @Override
                    public void onAnswer(JSONObject obj) throws JSONException {
                        int success = obj.getInt("success");
                        // Returning here means the dialog is not covered by a toast.
                        if (success == 11) {
                            Dialog.sessionEnded(getActivity()).show();
                            return;
                        }
                        if (success == 1) {
                            // Cleared only on success, so a failed report keeps the driver's text.
                            issue.setText("");
                        }
                        Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        return rootView;
    }
}
