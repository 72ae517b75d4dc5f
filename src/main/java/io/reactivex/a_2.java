/*
 * Callback handed an Emitter to push values; it may throw any Exception.
 */
package io.reactivex;

import emitter.Emitter;

/**
 * 订阅方法
 */
public interface a_2<T> {
    void a(Emitter<T> emitter) throws Exception;
}
