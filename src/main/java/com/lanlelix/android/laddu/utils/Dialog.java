package com.lanlelix.android.laddu.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanlelix.android.laddu.R;

public class Dialog extends AlertDialog{
    protected Dialog(Context context) {
        super(context);
    }
    public static AlertDialog noInternet (final Activity activity){
        AlertDialog dialog = new Dialog(activity);
        dialog.setTitle("Issue");
        dialog.setCanceledOnTouchOutside(false);
        // Back press and outside taps are both blocked, so OK is the only exit.
        dialog.setCancelable(false);
        dialog.setMessage("It seems that you don't have internet connection !! Please turn on cellular data");
        dialog.setIcon(R.drawable.ic_warning_24dp);
        dialog.setButton("OK", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Finishes this activity and every one below it in the task sharing its affinity.
                activity.finishAffinity();
            }
        });
        return dialog;
    }
}
