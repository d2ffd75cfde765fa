/*
 * Exposes one private EventBus instance through static register, unregister and post calls. The
 * manager and its bus are created lazily by the first register call. Until then, unregister and
 * both postMsgEvent overloads return at once, so events posted before any subscriber registers are
 * dropped.
 */
package com.obmedex.app.zesport2.evenbus;

import org.greenrobot.eventbus.EventBus;

public class EventBusManager {

    private static EventBusManager m_MessageEventBus;

    private EventBus m_EventBuss;

    private EventBusManager() {
        if (m_EventBuss == null) {
            m_EventBuss = new EventBus();
        }
    }

    public static void register(Object subscriber) {
        if (m_MessageEventBus == null) {
            m_MessageEventBus = new EventBusManager();
        }
        m_MessageEventBus.m_EventBuss.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        if (m_MessageEventBus == null) {
            return;
        }
        m_MessageEventBus.m_EventBuss.unregister(subscriber);
    }

    public static void postMsgEvent(int messageID) {
        if (m_MessageEventBus == null) {
            return;
        }

        m_MessageEventBus.m_EventBuss.post(new MessageEvent(messageID));
    }

    /**
     * A null event is ignored rather than handed to the bus.
     */
    public static void postMsgEvent(MessageEvent m) {
        if (m_MessageEventBus == null)
            return;
        if (m == null)
            return;
        m_MessageEventBus.m_EventBuss.post(m);
    }

}
