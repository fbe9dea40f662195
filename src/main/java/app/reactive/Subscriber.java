/*
 * Four-method subscriber contract built on the Reactive Streams Subscription type.
 */
package app.reactive;

import org.reactivestreams.Subscription;

public interface Subscriber<T> {
    void onSubscribe(Subscription subscription);
    void onNext(T t);
    void onComplete();
    void onError(Throwable error);
}
