/*
 * Gets position moves from one index to another, then a finish notice.
 */
package com.obmedex.app.zesport2.Utility;

public interface ItemTouchListencer {
    void itemMove(int fromPosition, int toPosition);
    void onMoveFinish();
}
