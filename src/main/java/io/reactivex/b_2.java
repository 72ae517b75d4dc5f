/*
 * Same callback shape, but handed a SingleEmitter for a single result.
 */
package io.reactivex;

import emitter.SingleEmitter;

/**
 * 订阅方法
 */
public interface b_2<T> {
    void a(SingleEmitter<T> emitter) throws Exception;
}
