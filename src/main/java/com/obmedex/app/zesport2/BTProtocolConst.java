/*
 * Integer codes for gender and units: MALE and METRIC are 0, FEMALE and IMPERIAL are 1.
 */
package com.obmedex.app.zesport2;

public final class BTProtocolConst {
  public static final class Gender {
    public static final int FEMALE = 1;

    public static final int MALE = 0;
  }

  public static final class Unit {
    public static final int IMPERIAL = 1;

    public static final int METRIC = 0;
  }
}
