package tap.coin.make.money.online.take.surveys.net;

import androidx.annotation.NonNull;

import app.core.AppConfig;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import event.RequestAccountEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Watches the answers for the server's "login invalid" code: the stored token no longer holds,
 * so it is dropped and the app is told to load the account again, as a guest.
 */
public class LoginInvalidInterceptor implements Interceptor {
    public static final int CODE_LOGIN_INVALID = 401;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful() || !isLoginInvalid(response.peekBody(64 * 1024).string())) {
            return response;
        }
        AppConfig.getInstance().setUserToken("", true);
        AppConfig.getInstance().setLoginUid(0L, true);
        EventBus.getDefault().post(new RequestAccountEvent());
        return response;
    }

    public static boolean isLoginInvalid(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            return json.has("code") && json.get("code").getAsInt() == CODE_LOGIN_INVALID;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
