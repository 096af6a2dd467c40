package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.ChatMessage;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The driver's conversation with the office: the list from Config.CHATLIST, the driver's own
 * messages on the right, and a new message posted to Config.CHAT.
 */
public class Chat extends Fragment {
    View rootView;
    ListView chat_list;
    EditText message;
    Button send;
    String driver_id, str_token, str_message;
    private List<ChatMessage> messages = new ArrayList<>();
    private ArrayAdapter<ChatMessage> adapter;
    AlertDialog noInternet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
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

        chat_list = (ListView) rootView.findViewById(R.id.chat_list);
        adapter = new ArrayAdapter<ChatMessage>(getActivity(), R.layout.chat_item, R.id.body, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ChatMessage chatMessage = getItem(position);
                ((TextView) view.findViewById(R.id.body)).setText(chatMessage.body);
                ((TextView) view.findViewById(R.id.time)).setText(chatMessage.time);
                ((LinearLayout) view).setGravity(chatMessage.isMine ? Gravity.END : Gravity.START);
                view.findViewById(R.id.bubble).setBackgroundResource(chatMessage.isMine ? R.color.dark_pink : R.color.grey);
                return view;
            }
        };
        chat_list.setAdapter(adapter);
        message = (EditText) rootView.findViewById(R.id.message);
        send = (Button) rootView.findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_message = message.getText().toString().trim();
                if (str_message.length() == 0) {
                    message.setError("Please enter a message");
                } else {
                    Chat_Api(Config.CHAT);
                }
            }
        });
        Chat_Api(Config.CHATLIST);
        return rootView;
    }

    private void Chat_Api(final String url) {
        if (!Constant.hasConnection(getActivity())) {
            if (noInternet != null && !noInternet.isShowing()) {
                noInternet.show();
            }
            return;
        }
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {
                                JSONArray chat = obj.getJSONArray("chat");
                                for (int i = 0; i < chat.length(); i++) {
                                    JSONObject c = chat.getJSONObject(i);
                                    messages.add(new ChatMessage(c.getString("message"), c.getString("filetype"), c.getString("chat_media"),
                                            c.getString("sender").equals("driver"), c.getString("chat_time")));
                                }
                                adapter.notifyDataSetChanged();
                                if (url.equals(Config.CHAT)) {
                                    message.setText("");
                                }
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
                Log.e("Error.Response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", driver_id);
                params.put("oauth_token", str_token);
                if (url.equals(Config.CHAT)) {
                    params.put("message", str_message);
                }
                params.put("is_from", "1");
                return params;
            }
        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
}
