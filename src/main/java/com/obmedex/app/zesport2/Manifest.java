/*
 * Holds the app's C2D_MESSAGE permission name, prefixed with the app package.
 */
package com.obmedex.app.zesport2;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obmedex.app.zesport2.permission.C2D_MESSAGE";
  }
}
