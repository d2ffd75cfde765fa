/*
 * Process-wide event bus over a single PublishSubject, serialized so concurrent send calls reach
 * subscribers one at a time. Nothing is replayed: a subscriber sees only events sent after it
 * subscribes, filtered by class or by a string code.
 */
package com.ralledex.ble.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    class Message {
        public String code;
        public Object object;

        public Message() {

        }

        public Message(String code, Object object) {
            this.code = code;
            this.object = object;
        }
    }


    private static RxBus rxBus;
    private Subject<Object> subject = PublishSubject.create().toSerialized();

    public static synchronized RxBus getInstance() {
        if (rxBus == null) {
            rxBus = new RxBus();
        }
        return rxBus;
    }

    private RxBus() {
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return subject.ofType(eventType);
    }

    public Observable<Object> toObservable() {
        return subject;
    }

    /**
     * Matches only events sent with send(String, Object); the payload is cast to eventType, so a
     * mismatched type ends the stream with ClassCastException.
     */
    public <T> Observable<T> toObservable(String code, Class<T> eventType) {
        return subject.ofType(Message.class).filter(event -> event.code.equals(code)).map(event -> event.object).cast(eventType);
    }

    public void send(Object o) {
        subject.onNext(o);
    }

    public void send(String code, Object o) {
        subject.onNext(new Message(code, o));
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }
}
