package com.lanlelix.android.laddu.model;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class User_function {

    /** Clears the stored login, so the next start opens Login. */
    public void logoutUser(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.resetTables("Login_Check");
        databaseHandler.login(0);
    }

    /** The stored driver's id and token as a call sends them: the last stored rows, as the screens read them. */
    public static Map<String, String> driverParams(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        Map<String, String> params = new HashMap<>();
        Cursor cursor = databaseHandler.get_user_detail();
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            params.put("driver_id", cursor.getString(10));
        }
        cursor.close();
        Cursor cursor1 = databaseHandler.get_token_detail();
        for (int i = 0; i < cursor1.getCount(); i++, cursor1.moveToNext()) {
            params.put("oauth_token", cursor1.getString(0));
        }
        cursor1.close();
        return params;
    }
}
