/*
 * Int-valued property whose constructor enables read and write on its worker. Cancel, success and
 * delete each write a single result byte through that worker to tell the watch how a course sync
 * ended.
 */
package com.ralledex.ble.zesport;

import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IntProperty;

/**
 * 运动课程属性
 * 获取运动课程格式，以及响应控制
 */
public class SportLengthProperty extends IntProperty {

    public SportLengthProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FBA1-0000-1000-8000-00805F9B34FB");
        worker.enableRead().enableWrite(); //读写打开
    }

    /**
     * 向手表发送取消同步指令
     */
    public void sendCancel() {
        sendResult(-1);
    }

    /**
     * 向手表发送同步成功指令
     */
    public void sendSuccess() {
        sendResult(0);
    }

    /**
     * 向手表发送删除课程指令
     */
    public void sendDelete() {
        sendResult(1);
    }

    private void sendResult(int result) {
        // Each result becomes one uint8 byte: 0 for success, 1 for delete and -1 for cancel,
        // passed to writeUint8 as is.
        worker.write(new ByteArrayWriter().writeUint8(result).toData());
    }

}
