/*
 * Process-wide event bus: one lazily created instance wraps a serialized PublishSubject, send
 * pushes plain objects or code-tagged Message wrappers into it, and the toObservable variants
 * filter that single stream by type or code.
 */
package com.obmedex.app.zesport2.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static RxBus instance;

    public synchronized static RxBus getInstance() {
        if (instance == null) {
            instance = new RxBus();
        }
        return instance;
    }

    /**
     * Serialized so send may be called from several threads; a PublishSubject replays nothing, so
     * subscribers only see events sent after they subscribe.
     */
    private Subject<Object> subject = PublishSubject.create().toSerialized();

    private RxBus() {
    }

    public <T> Observable<T> toObservable(final Class<T> cls) {
        return subject.ofType(cls);
    }

    public Observable<Object> toObservable() {
        return subject;
    }

    public <T> Observable<T> toObservable(final String code, final Class<T> cls) {
        // Only Message wrappers with a matching code and a non-null object pass; cast ends the
        // stream with a ClassCastException if the payload is not cls.
        return subject.ofType(Message.class).filter(message -> message.code.equals(code) && message.object != null).map(message -> message.object).cast(cls);
    }

    public void send(final Object object) {
        subject.onNext(object);
    }

    public void send(final String code, final Object object) {
        subject.onNext(new Message(code, object));
    }

    public boolean hasObservers() {
        return subject.hasObservers();
    }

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
}
