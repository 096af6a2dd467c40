/*
 * Builds two blocking alert dialogs for an activity. One ends the app's screens when there is no
 * connection. The other logs the user out and returns to Login. The single button on each runs its
 * action, and both factories return the dialog without showing it.
 */
package com.lanlelix.android.laddu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.lanlelix.android.laddu.Login;
import com.lanlelix.android.laddu.R;
import com.lanlelix.android.laddu.model.User_function;

public class Dialog extends AlertDialog{
    /**
     * Protected, so code outside this package and its subclasses gets these dialogs only through
     * the static factories.
     */
    protected Dialog(Context context) {
        super(context);
    }
    public static AlertDialog noInternet (final Activity activity){
        AlertDialog dialog = new Dialog(activity);
        dialog.setTitle("Issue");
        // With both flags off, neither back press nor an outside tap dismisses it, so OK is the
        // only exit.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage("It seems that you don't have internet connection !! Please turn on cellular data");
        dialog.setIcon(R.drawable.ic_warning_24dp);
        dialog.setButton("OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity.
                activity.finishAffinity();
            }
        });
        // The dialog is returned unshown, so the caller must call show().
        return dialog;
    }

    /** Code 11: a newer login replaced this one. OK clears the stored login and opens Login. */
    public static AlertDialog sessionEnded(final Activity activity) {
        AlertDialog dialog = new Dialog(activity);
        dialog.setTitle("Alert");
        dialog.setCancelable(false);
        dialog.setMessage("You have logged in with another device at the moment, please logout the other device and login this device again.");
        dialog.setButton("Ok", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Logout runs first, then Login starts, then finishAffinity clears the older
                // screens so back cannot return to them.
                new User_function().logoutUser(activity);
                activity.startActivity(new Intent(activity, Login.class));
                activity.finishAffinity();
            }
        });
        return dialog;
    }
}
