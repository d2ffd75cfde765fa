/*
 * One-method contract for starting a firmware version check, implemented by CheckFWPresenterImpl
 * and ConnectFWPresenterImpl.
 */
package com.obmedex.app.zesport2.persent;

public interface IFirmWarePresenter {
    void checkUpdateVersion();

}
