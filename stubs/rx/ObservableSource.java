// Stand-in for RxJava's ObservableSource under the shrunk name rx.ObservableSource: what an
// Observable2 operator takes as an inner source. It is RxJava 3's own ObservableSource.
package rx;

public interface ObservableSource<T> extends io.reactivex.rxjava3.core.ObservableSource<T> {
}
