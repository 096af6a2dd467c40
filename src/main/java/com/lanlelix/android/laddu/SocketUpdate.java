/*
 * Pushes the driver's current position and trip state to a Socket.IO server on the "driverList
 * list" event, using static state shared by all callers. updateSocketData loads the driver and
 * taxi ids from the local database and takes the socket from the application object. It then
 * either emits at once or registers listeners and connects, so that onConnect emits. emitData
 * skips sending when position, type and status match the previous call, and a "Logout" type tears
 * the socket down through offSocket.
 */
package com.lanlelix.android.laddu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.service.CurrentLocationService;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketUpdate{
    /**
     * updateSocketData fills these from the last row of the user table. They keep their previous
     * values when the table is empty.
     */
    private static String str_driver_id = "", str_taxi_id = "";
    private static Socket mSocket;
    private static AppController app;
    /**
     * Snapshot from the previous emitData call. It is compared before sending and overwritten on
     * every call, whether or not anything was sent.
     */
    private static Double lastlat = 0.0, lastlong = 0.0;
    private static String laststatus = "";
    public static void updateSocketData(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        List<User_Detail> feeditem = new ArrayList<>();
        Cursor cursor;
        try {
            // Column 10 is read as the driver id and column 3 as the taxi id. With several rows,
            // the loop below keeps only the last row's values.
            cursor = databaseHandler.get_user_detail();
            if (cursor != null) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    User_Detail _User = new User_Detail();
                    _User.setId(cursor.getString(10));
                    _User.setAddress(cursor.getString(3));
                    feeditem.add(_User);
                    cursor.moveToNext();
                }
                cursor.close();
            }
            for (User_Detail cn : feeditem) {
                str_driver_id = cn.getId();
                str_taxi_id = cn.getAddress();

            }
            // With a null context, the app reference from an earlier call is reused. On a first
            // call with null, the next line throws and the catch below only prints it.
            if (context != null) {
                app = (AppController) context.getApplicationContext();
            }
            mSocket = app.getSocket();
            // A connected socket emits straight away. Otherwise emission waits for the connect
            // event, which onConnect handles.
            if (mSocket.connected()) {
                emitData();
            } else {
                socket_location();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void socket_location() {
        // A call made while an earlier one is still connecting does not add the listeners again.
        if (!mSocket.listeners(Socket.EVENT_CONNECT).contains(onConnect)) {
            mSocket.on(Socket.EVENT_CONNECT, onConnect);
            mSocket.on(Socket.EVENT_DISCONNECT, onDisconnect);
            mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.on("driverList list", onNewMessage);
        }
        // connect is called on every pass, including when the listeners were already in place.
        mSocket.connect();
    }
    private static Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {
        }
    };
    private static Emitter.Listener onConnectError = new Emitter.Listener() {

        @Override
        public void call(final Object... args) {

        }

    };


    private static Emitter.Listener onNewMessage = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

        }
    };

    /**
     * Fired by the socket library when the connection opens, so the first update after connecting
     * or reconnecting is sent from here.
     */
    private static Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            emitData();
        }
    };

    @SuppressLint("NewApi")
    public static void emitData() {
        try {
            // Sends only when the position, the type or the status differs from the ones seen on the
            // previous call. Because lastlat and lastlong start at 0.0, a first fix at exactly 0.0,
            // 0.0 with no status set yet is not sent.
            if (!Objects.equals(lastlat, CurrentLocationService.strlat) || !Objects.equals(lastlong, CurrentLocationService.strlong)
                    || !(Constant.str_type + Constant.str_status).equals(laststatus)) {
                JSONObject obj = new JSONObject();
                try {
                    // When no status is set yet, the pair is forced to type "login" and status "0"
                    // before the message is built. The change check above has already run with the
                    // empty values.
                    if(TextUtils.isEmpty(Constant.str_status)){
                        Constant.str_status="0";
                        Constant.str_type="login";
                    }
                    obj.put("latitude", String.valueOf(CurrentLocationService.strlat));
                    obj.put("longitude", String.valueOf(CurrentLocationService.strlong));
                    obj.put("driver_id", str_driver_id);
                    obj.put("type", Constant.str_type);
                    obj.put("status", Constant.str_status);
                    obj.put("taxi_id", str_taxi_id);
                    obj.put("bearing", String.valueOf(CurrentLocationService.bearing));
                    obj.put("accuracy", String.valueOf(CurrentLocationService.accuracy));


                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // The message goes out on the same event name that socket_location listens on.
                mSocket.emit("driverList list", obj);
                Log.d("emit_data", obj.toString());
                // The comparison is case-sensitive, so only the exact type "Logout" closes the
                // socket. It does so after that final update has been sent.
                if (Constant.str_type.equals("Logout")) {
                    offSocket();
                }
            }
            lastlat = CurrentLocationService.strlat;
            lastlong = CurrentLocationService.strlong;
            // Worked example: type "login" with status "0" stores "login0". A later call with the
            // same coordinates and the same pair sends nothing.
            laststatus = Constant.str_type + Constant.str_status;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static void offSocket() {
        try {
            assert mSocket != null;
            // A socket that is not connected keeps its listeners, and the contains check in
            // socket_location keeps them from being added twice.
            if (mSocket.connected()) {
                mSocket.disconnect();
                mSocket.off(Socket.EVENT_CONNECT, onConnect);
                mSocket.off(Socket.EVENT_DISCONNECT, onDisconnect);
                mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
                mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
                mSocket.off("driverList list", onNewMessage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
