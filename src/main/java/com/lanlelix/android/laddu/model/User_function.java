package com.lanlelix.android.laddu.model;

import android.content.Context;

public class User_function {

    /** Clears the stored login, so the next start opens Login. */
    public void logoutUser(Context context) {
        DatabaseHandler databaseHandler = new DatabaseHandler(context);
        databaseHandler.resetTables("Login_Check");
        databaseHandler.login(0);
    }
}
