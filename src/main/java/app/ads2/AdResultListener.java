/*
 * Result callbacks that AdManager's notify methods deliver once before dropping the listener.
 */
package app.ads2;

/**
 * 广告相关回调监听器
 */
public interface AdResultListener {

    void onResult(boolean result);

    void onComplete(boolean result, boolean response, String errorMsg);

    void onError(int result);

    void onProgress(int result);
}
