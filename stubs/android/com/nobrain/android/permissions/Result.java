/*
 * Stand-in for the runtime-permission helper library (see AndroidPermissions): sorts the answer to
 * a permission request, by its request code, into the all-granted or the some-denied action.
 */
package com.nobrain.android.permissions;

import android.content.pm.PackageManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class Result {

    public interface Action0 {
        void call();
    }

    public interface Action1 {
        void call(String[] hasPermissions, String[] noPermissions);
    }

    private final SparseArray<String[]> requested = new SparseArray<>();
    private final SparseArray<Object[]> actions = new SparseArray<>();

    Result() {
    }

    public Result addPermissions(int requestCode, String... permissions) {
        requested.put(requestCode, permissions);
        return this;
    }

    public Result putActions(int requestCode, Action0 granted, Action1 denied) {
        actions.put(requestCode, new Object[]{granted, denied});
        return this;
    }

    public void result(int requestCode, String[] permissions, int[] grantResults) {
        Object[] pair = actions.get(requestCode);
        if (pair == null || requested.get(requestCode) == null) {
            return;
        }
        List<String> has = new ArrayList<>();
        List<String> no = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            boolean ok = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
            (ok ? has : no).add(permissions[i]);
        }
        if (no.isEmpty() && !has.isEmpty()) {
            ((Action0) pair[0]).call();
        } else {
            ((Action1) pair[1]).call(has.toArray(new String[0]), no.toArray(new String[0]));
        }
    }
}
