/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.lanlelix.android.laddu;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lanlelix.android.laddu.permission.C2D_MESSAGE";
  }
}
