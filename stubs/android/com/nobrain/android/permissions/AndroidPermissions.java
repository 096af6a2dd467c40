/*
 * Stand-in for the runtime-permission helper library, which no registry reached here serves.
 * A small working replacement with only the members the app calls: it checks which permissions are
 * really granted, and sorts a permission request's answer into the matching action.
 */
package com.nobrain.android.permissions;

import android.app.Activity;

public final class AndroidPermissions {

    private AndroidPermissions() {
    }

    public static Checker check(Activity activity) {
        return new Checker(activity);
    }

    public static Result result(Activity activity) {
        return new Result();
    }
}
