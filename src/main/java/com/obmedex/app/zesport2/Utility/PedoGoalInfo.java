/*
 * Serializable holder for five integer activity goals, with public fields and no logic.
 */
package com.obmedex.app.zesport2.Utility;

import java.io.Serializable;

public class PedoGoalInfo implements Serializable {
    public int pedoGaol;
    public int disGoal;
    public int calGoal;
    public int timeGoal;
    public int weightGoal;
}
