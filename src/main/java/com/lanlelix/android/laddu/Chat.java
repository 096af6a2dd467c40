/*
 * Builds a chat list whose adapter renders the shared messages list, and loads the conversation
 * once each time the view is created. Sending a message goes through the same Chat_Api path with a
 * "message" parameter added. Both calls post the driver's params through ServerCall. Every
 * success-1 answer appends its "chat" rows to messages and then notifies the adapter. Code 11
 * opens the session-ended dialog; any other code shows the server's "text".
 */
package com.lanlelix.android.laddu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.ChatMessage;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.ArrayList;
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
    EditText message;
    /**
     * Backing list for the adapter; this class only appends to it. A send answer's rows therefore
     * land after the rows already listed.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ArrayAdapter<ChatMessage> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        adapter = new ArrayAdapter<ChatMessage>(getActivity(), R.layout.chat_item, R.id.body, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses a chat_item view and fills body from toString.
                // The lines below then set body, time, alignment and bubble colour on every call,
                // because a recycled view still carries the previous row's settings.
                View view = super.getView(position, convertView, parent);
                ChatMessage chatMessage = getItem(position);
                ((TextView) view.findViewById(R.id.body)).setText(chatMessage.body);
                ((TextView) view.findViewById(R.id.time)).setText(chatMessage.time);
                ((LinearLayout) view).setGravity(chatMessage.isMine ? Gravity.END : Gravity.START);
                view.findViewById(R.id.bubble).setBackgroundResource(chatMessage.isMine ? R.color.dark_pink : R.color.grey);
                return view;
            }
        };
        ((ListView) rootView.findViewById(R.id.chat_list)).setAdapter(adapter);
        message = (EditText) rootView.findViewById(R.id.message);
        rootView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_message = message.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces counts as empty and
                // nothing is posted.
                if (str_message.length() == 0) {
                    message.setError("Please enter a message");
                } else {
                    Chat_Api(Config.CHAT, str_message);
                }
            }
        });
        // The initial load passes a null message, which Chat_Api reads as a request to list rather
        // than send.
        Chat_Api(Config.CHATLIST, null);
        return rootView;
    }

    /** Lists the conversation, or sends a message; either answer's "chat" rows are added to the list. */
    private void Chat_Api(final String url, String str_message) {
        Map<String, String> params = User_function.driverParams(getActivity());
        // Null is the only thing that tells a list request from a send; an empty string would
        // still be sent as a message.
        if (str_message != null) {
            params.put("message", str_message);
        }
        ServerCall.post(getActivity(), url, params, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject obj) throws JSONException {
                int success = obj.getInt("success");
                if (success == 1) {
                    JSONArray chat = obj.getJSONArray("chat");
                    for (int i = 0; i < chat.length(); i++) {
                        JSONObject c = chat.getJSONObject(i);
                        // isMine is true only when sender is exactly "driver". filetype and
                        // chat_media are stored in the model, but getView does not show them.
                        messages.add(new ChatMessage(c.getString("message"), c.getString("filetype"), c.getString("chat_media"),
                                c.getString("sender").equals("driver"), c.getString("chat_time")));
                    }
                    adapter.notifyDataSetChanged();
                    // The field is cleared only for a send answer, recognised by comparing url
                    // with Config.CHAT. A failed send keeps the text.
                    if (url.equals(Config.CHAT)) {
                        message.setText("");
                    }
                } else if (success == 11) {
                    Dialog.sessionEnded(getActivity()).show();
                } else {
                    Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
