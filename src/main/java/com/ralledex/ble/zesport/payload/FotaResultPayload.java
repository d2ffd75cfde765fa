/*
 * Decodes a firmware-update result from a 32-bit code into a FotaResultAction, and renders it as a
 * labelled string.
 */
package com.ralledex.ble.zesport.payload;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import java.io.EOFException;

public class FotaResultPayload implements IPayload<FotaResultPayload> {

    public FotaResultAction action;

    @Override
    public FotaResultPayload read(ByteArrayReader reader) throws EOFException {
        // The full 32-bit value goes through FotaResultAction.fromValue, so any code other than 0
        // to 3 is stored as FAIL.
        action = FotaResultAction.fromValue(reader.readUint32());
        return this;
    }

    @Override
    public void write(ByteArrayWriter writer) {

    }

    @Override
    public String toString() {
        // If read has not run, action is null, no branch matches, and only the prefix is returned.
        String res = "";
        if (action == FotaResultAction.SUCCESS) {
            res = "成功";
        } else if (action == FotaResultAction.FAIL) {
            res = "失败";
        } else if (action == FotaResultAction.RESET) {
            res = "重发";
        } else if (action == FotaResultAction.LOWBATTERY) {
            res = "低电量提醒";
        }
        return "Fot结果:" + res;
    }
}
