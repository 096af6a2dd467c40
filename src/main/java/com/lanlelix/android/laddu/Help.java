/*
 * Sets up a RecyclerView over help_list and posts an empty parameter map to help once per view
 * creation. For a success-1 answer, each row becomes a Help_Details with two empty trailing
 * fields, and the adapter is then notified once. Any other code, including 11, only shows the
 * server's "text"; this screen has no session-ended branch.
 */
package com.lanlelix.android.laddu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlelix.android.laddu.adapter.Help_Adapter;
import com.lanlelix.android.laddu.model.Help_Details;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The questions and answers from the server, through Help_Adapter.
 */
public class Help extends Fragment {
    /**
     * This list is shared with Help_Adapter. Rows appear only when they are added here and
     * notifyDataSetChanged is then called.
     */
    private List<Help_Details> help_list = new ArrayList<>();
    private Help_Adapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new Help_Adapter(help_list);
        recyclerView.setAdapter(mAdapter);
        // The map is empty, so no driver params are sent with the request.
        ServerCall.post(getActivity(), Config.YOUR_API_URL + "help", new HashMap<String, String>(), new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject obj) throws JSONException {
                if (obj.getInt("success") == 1) {
                    JSONArray help = obj.getJSONArray("help");
                    for (int i = 0; i < help.length(); i++) {
                        JSONObject h = help.getJSONObject(i);
                        // Arguments are question, answer, then id, then two empty strings that
                        // this screen never fills.
                        help_list.add(new Help_Details(h.getString("question"), h.getString("answer"), h.getString("id"), "", ""));
                    }
                    // Notified once after the loop rather than once per row.
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }
}
