/*
 * Exposes a single Observable2 of T through getSource.
 */
package reactive;

import rx.Observable2;

public interface SourceProvider<T> {
    Observable2<T> getSource();
}
