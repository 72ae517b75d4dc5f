/*
 * No-op implementation of every AdResultListener callback, so subclasses override only the
 * callbacks they use.
 */
package app.ads2;

/**
 * 广告回调接口空实现
 */
public abstract class AdResultAdapter implements AdResultListener {
    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onComplete(boolean result, boolean p, String errorMsg) {

    }

    @Override
    public void onError(int result) {

    }

    @Override
    public void onProgress(int result) {

    }
}
