package tap.coin.make.money.online.take.surveys.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.core.AppConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds who is calling to every request: the user's uid and, once signed in, its access token,
 * and the product, country, language and app version it runs for.
 */
public class CommonHeaderInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        AppConfig config = AppConfig.getInstance();
        Request.Builder builder = chain.request().newBuilder()
                .header("uid", String.valueOf(config.getUserUid()))
                .header("app-version", "1.1.10");
        header(builder, "token", config.getUserToken());
        header(builder, "product", config.getProduct());
        header(builder, "country", config.getCountryCode());
        header(builder, "language", config.getLanguage());
        return chain.proceed(builder.build());
    }

    private static void header(Request.Builder builder, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            builder.header(name, value);
        }
    }
}
