/*
 * Integer ids for the bindable properties device, goal, sport and value, plus _all as 0.
 */
package com.obmedex.app.zesport2;

public class BR {
  public static final int _all = 0;

  public static final int device = 1;

  public static final int goal = 2;

  public static final int sport = 3;

  public static final int value = 4;
}
