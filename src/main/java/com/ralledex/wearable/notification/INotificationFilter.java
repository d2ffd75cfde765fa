package com.ralledex.wearable.notification;

/**
 *@function 通知过滤器接口
 **/
public interface INotificationFilter {
    /**
     * 通知过滤
     * @param pName 包名
     * @param title 标题
     * @param content 内容
     * @return true 通过测试,false 不通过
     */
    boolean pass(String pName, String title, String content);
}
