package emitter;

/** Stand-in for RxJava 2's SingleEmitter under the name io.reactivex.b_2 takes. */
public interface SingleEmitter<T> extends io.reactivex.SingleEmitter<T> {
}
