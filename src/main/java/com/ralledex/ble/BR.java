/*
 * Integer ids 0 through 4, one per constant, with _all fixed at 0.
 */
package com.ralledex.ble;

public class BR {
  public static final int _all = 0;

  public static final int device = 1;

  public static final int goal = 2;

  public static final int sport = 3;

  public static final int value = 4;
}
