/*
 * Extends the firmware-check callbacks with one further hook, callFragment, which implementers
 * must also provide.
 */
package com.obmedex.app.zesport2.view;

public interface IConnectCheckFWView extends IBaseCheckFWView{

    void callFragment();
}
