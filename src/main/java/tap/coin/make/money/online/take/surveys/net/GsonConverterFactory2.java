/*
 * Wraps Retrofit's Gson converter factory around a Gson instance given by the caller. Both body
 * directions go straight to that one delegate, which is built once in the constructor.
 */
package tap.coin.make.money.online.take.surveys.net;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit's JSON converter over the app's own Gson (the one that reads the field-name
 * annotation); the work is handed on to Retrofit's Gson converter.
 */
public final class GsonConverterFactory2 extends Converter.Factory {
    private final GsonConverterFactory delegate;

    private GsonConverterFactory2(Gson gson) {
        delegate = GsonConverterFactory.create(gson);
    }

    public static GsonConverterFactory2 create(Gson gson) {
        // A null Gson fails here, at setup, rather than at the first call that needs converting.
        if (gson == null) throw new NullPointerException("gson == null");
        return new GsonConverterFactory2(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(@NonNull Type type, @NonNull Annotation[] annotations, @NonNull Retrofit retrofit) {
        // The delegate answers for any type, so Retrofit stops at this factory. Converter
        // factories meant for specific types have to be added to Retrofit before it.
        return delegate.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(@NonNull Type type, @NonNull Annotation[] parameterAnnotations,
                                                          @NonNull Annotation[] methodAnnotations, @NonNull Retrofit retrofit) {
        return delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
