package emitter;

import io.reactivex.ObservableEmitter;

/** Stand-in for RxJava 2's ObservableEmitter under the name io.reactivex.a_2 takes. */
public interface Emitter<T> extends ObservableEmitter<T> {
}
