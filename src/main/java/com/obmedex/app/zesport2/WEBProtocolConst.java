/*
 * String codes for gender and unit, with each value spelled the same as its constant's name.
 */
package com.obmedex.app.zesport2;

public final class WEBProtocolConst {
  /**
   * NOTTOSAY and OTHER have no counterpart among the two integer codes in BTProtocolConst.Gender.
   */
  public static final class GENDER {
    public static final String FEMALE = "FEMALE";

    public static final String MALE = "MALE";

    public static final String NOTTOSAY = "NOTTOSAY";

    public static final String OTHER = "OTHER";
  }

  public static final class UNIT {
    public static final String IMPERIAL = "IMPERIAL";

    public static final String METRIC = "METRIC";
  }
}
