/*
 * Runs HTTP posts off the main thread with RxJava and reports each result on the main thread
 * through a JsonResponseHandler. The three entry points post a string body, a form, or a signed
 * form. All three share one outcome rule: status 200 passes the body to handleResponse, any other
 * status goes to notifyError with the response, and a thrown error goes to notifyError with the
 * exception. Each returns an RxRequestCall that wraps the subscription's Disposable.
 */
package fenreria.core;

import java.security.DigestException;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class HttpRequests2 {

    /**
     * Sends content as the body through HttpRequests.postString.
     */
    public static <T> RequestCall getRequest(String url, String content, JsonParser<T> parser, LoadCallback<T> callback) {
        final JsonResponseHandler<T> handler = new JsonResponseHandler<>(parser, callback);
        Disposable cancellable = Single.create(HttpRequests.postString(url, content))
                .subscribeOn(ExecutorHolder.getRequestScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> resp) {
                        // Only exactly 200 succeeds; 204 or any other code reaches notifyError
                        // with the response and a null error.
                        if (resp.statusCode == 200) {
                            String body = resp.body;
                            handler.handleResponse(body);
                        } else {
                            handler.notifyError(resp, null);
                        }
                    }
                }, e -> handler.notifyError(null, e));
        return new RxRequestCall(cancellable);
    }
    public static <T> RequestCall postRequest(String url, Map<String, String> params, JsonParser<T> parser, LoadCallback<T> callback) {
        final JsonResponseHandler<T> handler = new JsonResponseHandler<>(parser, callback);
        Disposable cancellable = Single.create(HttpRequests.postForm(url, params))
                .subscribeOn(ExecutorHolder.getRequestScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> resp) {
                        if (resp.statusCode == 200) {
                            String body = resp.body;
                            handler.handleResponse(body);
                        } else {
                            handler.notifyError(resp, null);
                        }
                    }
                }, e -> handler.notifyError(null, e));
        return new RxRequestCall(cancellable);
    }

    /**
     * Signing runs first; its result is added to params as "signature", and the whole map is then
     * posted as a form.
     */
    public static <T> RequestCall signedRequest(String url, Map<String, String> params, String appSecret, JsonParser<T> parser, LoadCallback<T> callback) {
        final JsonResponseHandler<T> handler = new JsonResponseHandler<>(parser, callback);
        Disposable cancellable = buildSignedBody(params, appSecret)
                .subscribeOn(q5.a_2.a())
                .flatMap(new Function<String, SingleSource<HttpRequest.HttpResponse<String>>>() {
                    @Override
                    public SingleSource<HttpRequest.HttpResponse<String>> apply(String signature) {
                        // This writes into the caller's map, so params must accept put, and the
                        // map holds the signature once signing completes.
                        params.put("signature", signature);
                        return Single.create(HttpRequests.postForm(url, params));
                    }
                })
                .subscribeOn(ExecutorHolder.getRequestScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<HttpRequest.HttpResponse<String>>() {
                    @Override
                    public void accept(HttpRequest.HttpResponse<String> resp) {
                        if (resp.statusCode == 200) {
                            String body = resp.body;
                            handler.handleResponse(body);
                        } else {
                            handler.notifyError(resp, null);
                        }
                    }
                }, e -> handler.notifyError(null, e));
        return new RxRequestCall(cancellable);
    }

    /**
     * Signs a copy of params with appSecret added under "appSecret", so the secret shapes the
     * signature but is never added to the posted map.
     */
    public static Single<String> buildSignedBody(final Map<String, String> params, final String appSecret) {
        return Single.create((SingleOnSubscribe<String>) emitter -> {
            try {
                Map<String, Object> paramsMap = new HashMap<>();
                for (String key : params.keySet()) {
                    paramsMap.put(key, params.get(key));
                }
                paramsMap.put("appSecret", appSecret);
                String signature = SignUtils.sign(paramsMap);
                emitter.onSuccess(signature);
            } catch (DigestException e) {
                // An exception thrown inside Single.create becomes onError, so a DigestException
                // reaches the error path of signedRequest as "signature error".
                throw new Exception("signature error");
            }
        });
    }
}
