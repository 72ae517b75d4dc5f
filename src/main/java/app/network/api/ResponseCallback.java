/*
 * Reports a request's success or failure, tagged by an int code, with an untyped payload.
 */
package app.network.api;

public interface ResponseCallback {
    void onResponseFailure(int what, Object object);

    void onResponseSuccess(int what, Object object);

}
