// Stand-in for RxJava's Observer under the shrunk name rx.Observer2 (also imported as
// reactive.Observer2, app.rx.Observer2, observer.Observer2): RxJava 3's own Observer.
package rx;

public interface Observer2<T> extends io.reactivex.rxjava3.core.Observer<T> {
}
