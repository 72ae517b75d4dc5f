/*
 * Builds and hands out one Retrofit client per backend host. Each client is created lazily by its
 * getter and then kept in a static field for reuse. Every getter passes a clientType, which picks
 * the response converter and the extra OkHttp interceptors in the constructor and buildHttpClient.
 * All types share cookie persistence, common headers, logging, timeouts and the TLS setup from
 * SslUtils. Callers get a client and call createService for a Retrofit implementation of an API
 * interface. Two debug-only switches, setRegion and switchEnvironment, rewrite the app's region
 * settings or the kapi base URL.
 */
package app.network.api;

import app.base.AppContext;

import app.base.AppLog;

import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import app.core.AppConfig;
import app.core.PrefsStore;

import app.ui.ToastHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import tap.coin.make.money.online.take.surveys.basemvvm.logging.Level;
import tap.coin.make.money.online.take.surveys.basemvvm.logging.LoggingInterceptor;
import tap.coin.make.money.online.take.surveys.net.ApiHeaderInterceptor;
import tap.coin.make.money.online.take.surveys.net.CommonHeaderInterceptor;
import tap.coin.make.money.online.take.surveys.net.GsonConverterFactory2;
import tap.coin.make.money.online.take.surveys.net.LoginInvalidInterceptor;
import tap.coin.make.money.online.take.surveys.net.ReportEncryptInterceptor;
import tap.coin.make.money.online.take.surveys.net.SignInterceptor;
import tap.coin.make.money.online.take.surveys.net.Utf8ResponseInterceptor;
import tap.coin.make.money.online.take.surveys.utils.CacheUtils;

public class ApiClient {

    /**
     * prodKapiUrl and testKapiUrl are the two targets switchEnvironment copies into kapiUrl, and
     * kapiUrl starts equal to the production one.
     */
    public static String prodKapiUrl = "https://kapi.app-backend.example/";
    public static String testKapiUrl = "https://test-kapi.staging-backend.example/";
    /**
     * Read only when the kapi client is built. A change therefore affects requests only after
     * kapiClient is cleared and rebuilt, as switchEnvironment does.
     */
    public static String kapiUrl = "https://kapi.app-backend.example/"; // 线上环境
    public static String userUrl = "https://user.app-backend.example/";
    public static String gamesUrl = "https://api.partner-one.example/";
    public static String statUrl = "https://stat.app-backend.example/";
    public static String offerUrl = "https://offer.app-backend.example/";
    public static String taskUrl = "https://task.app-backend.example/";
    public static String eventUrl = "https://event.app-backend.example/";
    public static String headlinesStatUrl = "https://stat.partner-two.example/";
    public static String configUrl = "https://config.app-backend.example/";
    /**
     * Cached clients, null until their getter first runs. Each getter fills its field at most once
     * under the class lock, and only switchEnvironment resets one (kapiClient).
     */
    public static ApiClient kapiClient;
    public static ApiClient userClient;
    public static ApiClient offerClient;
    public static ApiClient taskClient;
    public static ApiClient gamesClient;
    public static ApiClient eventClient;
    public static ApiClient statClient;
    public static ApiClient headlinesClient;
    public static ApiClient configClient;
    public final Retrofit retrofit;
    public ClearableCookieJar cookieJar;


    /**
     * clientType 1 and 2 get GsonConverterFactory2 and types 3 and 4 get the stock Gson converter,
     * each with the Gson that reads the models' field-name annotations.
     * Any other value adds no converter and no type-specific interceptors.
     */
    public ApiClient(String baseurl, int clientType) {
        // The cookie jar is assigned before buildHttpClient runs on the next line, because that
        // method reads this field into the OkHttp builder; swapping the two would pass the field
        // while it is still null. Each instance makes its own jar object.
        this.cookieJar =
                new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(AppContext.getApplication()));
        Retrofit.Builder builder = new Retrofit.Builder().client(buildHttpClient(clientType));
        // Getter to type mapping: kapi and offer use 1; user, games, config, event and task use 2;
        // stat uses 3; headlines uses 4.
        if (clientType == 1 || clientType == 2) {
            builder.addConverterFactory(GsonConverterFactory2.create(
                    new com.google.gson.e_2().f().b()
            ));
        }
        if (clientType == 3 || clientType == 4) {
            builder.addConverterFactory(GsonConverterFactory.create(new com.google.gson.e_2().f().b()));
        }
        // Retrofit returns the app's Observable2 through its adapter, which hands on to RxJava 3's.
        builder.addCallAdapterFactory(rx.Observable2.callAdapterFactory());
        // Added after Observable2's factory. Retrofit tries call adapter factories in the order
        // they were added, so RxJava 3's is used only for return types the first one declines.
        retrofit = builder.addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .baseUrl(baseurl).build();
    }

    /**
     * Double-checked lazy init. The unlocked null test skips the lock once the client exists, and
     * the second test inside the lock stops two threads that both saw null from building two
     * clients. The other getters repeat this with their own field, URL and clientType.
     */
    public static ApiClient getUserClient() {
        if (userClient == null) {
            synchronized (ApiClient.class){
                if (userClient == null){
                    userClient = new ApiClient(userUrl, 2);
                }
            }

        }
        return userClient;
    }

    public static ApiClient getGamesClient() {
        if (gamesClient == null) {
            synchronized (ApiClient.class){
                if (gamesClient == null){
                    gamesClient = new ApiClient(gamesUrl, 2);
                }
            }
        }
        return gamesClient;
    }

    public static ApiClient getConfigClient() {
        if (configClient == null) {
            synchronized (ApiClient.class){
                if (configClient == null){
                    configClient = new ApiClient(configUrl, 2);
                }
            }
        }
        return configClient;
    }

    /**
     * The client of calls that name no backend of their own (the tab configuration): the config
     * server's.
     */
    public static ApiClient getDefaultClient() {
        return getConfigClient();
    }

    public static ApiClient getEventClient() {
        if (eventClient == null) {
            synchronized (ApiClient.class){
                if (eventClient == null){
                    eventClient = new ApiClient(eventUrl, 2);
                }
            }
        }
        return eventClient;
    }

    /**
     * Type 1, so requests also pass through LoginInvalidInterceptor. kapiUrl is read at build
     * time, so after switchEnvironment this builds against the newly chosen URL.
     */
    public static ApiClient getKapiClient() {
        if (kapiClient == null) {
            synchronized (ApiClient.class){
                if (kapiClient == null){
                    kapiClient = new ApiClient(kapiUrl, 1);
                }
            }
        }
        return kapiClient;
    }

    public static ApiClient getOfferClient() {
        if (offerClient == null) {
            synchronized (ApiClient.class){
                if (offerClient == null){
                    offerClient = new ApiClient(offerUrl, 1);
                }
            }
        }
        return offerClient;
    }

    /**
     * Type 3 means the stock Gson converter plus Utf8ResponseInterceptor and
     * ReportEncryptInterceptor.
     */
    public static ApiClient getStatClient() {
        if (statClient == null) {
            synchronized (ApiClient.class){
                if (statClient == null){
                    statClient = new ApiClient(statUrl, 3);
                }
            }
        }
        return statClient;
    }

    /**
     * Type 4 differs from the stat client only in adding SignInterceptor instead of
     * ReportEncryptInterceptor.
     */
    public static ApiClient getHeadlinesClient() {
        if (headlinesClient == null) {
            synchronized (ApiClient.class){
                if (headlinesClient == null){
                    headlinesClient = new ApiClient(headlinesStatUrl, 4);
                }
            }
        }
        return headlinesClient;
    }

    public static ApiClient getTaskClient() {
        if (taskClient == null) {
            synchronized (ApiClient.class){
                if (taskClient == null){
                    taskClient = new ApiClient(taskUrl, 2);
                }
            }
        }
        return taskClient;
    }

    /**
     * Returns at once and changes nothing unless AppLog.isDebug is true. Each regionType from 1 to
     * 12 fills product, country code, language and host suffix. Any other value leaves all five
     * strings empty, still writes those empty values to AppConfig and still clears the cache.
     * Types 3 and 12 share the product and country code "in" but differ in language, "hi" versus
     * "en".
     */
    public static void setRegion(int regionType) {
        if (!AppLog.isDebug())
            return;
        String product = "";
        String countryCode = "";
        String language = "";
        String hostSelected = "";
        String hostName = "";
        // 假如修改地域
        if (regionType == 1) {
            hostSelected = "越南(vn)";
            product = "vntapcoin";
            countryCode = "vn";
            language = "vi";
            hostName = ".region-a.example";
        }

        if (regionType == 2) {
            hostSelected = "印尼(id)";
            product = "idtapcoin";
            countryCode = "id";
            language = "id";
            hostName = ".region-a.example";
        }

        if (regionType == 3) {
            hostSelected = "印地(in)";
            product = "intapcoin";
            countryCode = "in";
            language = "hi";
            hostName = ".region-a.example";
        }

        if (regionType == 4) {
            hostSelected = "泰国(th)";
            product = "thtapcoin";
            countryCode = "th";
            language = "th";
            hostName = ".region-a.example";
        }

        if (regionType == 5) {
            hostSelected = "菲律宾(ph)";
            product = "phtapcoin";
            countryCode = "ph";
            language = "en";
            hostName = ".region-a.example";
        }

        if (regionType == 6) {
            hostSelected = "马来西亚(my)";
            product = "mytapcoin";
            countryCode = "my";
            language = "ms";
            hostName = ".region-a.example";
        }

        if (regionType == 7) {
            hostSelected = "巴西(br)";
            product = "brtapcoin";
            countryCode = "br";
            language = "pt";
            hostName = ".region-b.example";
        }

        if (regionType == 8) {
            hostSelected = "埃及(eg)";
            product = "egtapcoin";
            countryCode = "eg";
            language = "ar";
            hostName = ".region-c.example";
        }

        if (regionType == 9) {
            hostSelected = "阿根廷(ar)";
            product = "artapcoin";
            countryCode = "ar";
            language = "es";
            hostName = ".region-b.example";
        }

        if (regionType == 10) {
            hostSelected = "墨西哥(mx)";
            product = "mxtapcoin";
            countryCode = "mx";
            language = "es";
            hostName = ".region-d.example";
        }

        if (regionType == 11) {
            hostSelected = "哥伦比亚(co)";
            product = "cotapcoin";
            countryCode = "co";
            language = "es";
            hostName = ".region-b.example";
        }

        if (regionType == 12) {
            hostSelected = "印地(en)";
            product = "intapcoin";
            countryCode = "in";
            language = "en";
            hostName = ".region-a.example";
        }

        // Besides the region values, the register uid is reset to 0 and the cache is cleared. The
        // toast text tells the user the region was switched and asks them to kill the process and
        // restart.
        AppConfig.getInstance().setProduct(product, true);
        AppConfig.getInstance().setUserCountryCode(countryCode, true);
        AppConfig.getInstance().setLanguage(language, true);
        AppConfig.getInstance().setHost(hostName);
        AppConfig.getInstance().setRegisterUid(0L, true);

        CacheUtils.clearCache(AppContext.getApplication());
        ToastHelper.showTextToast(String.format(Locale.getDefault(), "已调整为%s, 请杀进程后重新启动", hostSelected));
    }

    /**
     *
     * @param name 环境：1 正式环境，2 测试环境
     */
    public static void switchEnvironment(int name) {
        // Debug builds only, as with setRegion.
        if (!AppLog.isDebug())
            return;
        // Clearing the cached client makes the next getKapiClient call build a new one from
        // kapiUrl. Instances already handed out keep the old base URL, and other backends are
        // untouched. A name other than 1 or 2 still clears the client, leaves kapiUrl as it was
        // and shows the toast with an empty name.
        kapiClient = null;
        String hostSelected = "";
        if (name == 1) {
            kapiUrl = prodKapiUrl;
            hostSelected = "正式环境";
        }
        if (name == 2) {
            kapiUrl = testKapiUrl;
            hostSelected = "测试环境";
        }
        // The chosen URL is also saved under the "normalUrl" key of that preference store; nothing
        // in this class reads it back.
        PrefsStore.rewardsKolPrefs().put("normalUrl", kapiUrl);
        ToastHelper.showTextToast(String.format(Locale.getDefault(), "已调整为%s", hostSelected));
    }

    /**
     * 获取各种请求Service
     *
     * @param service 请求service
     * @return 具体service实现
     */
    public <T> T createService(Class<T> service) {
        // Fails fast with a descriptive RuntimeException before Retrofit sees a null interface.
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    public final OkHttpClient buildHttpClient(int clientType) {

        // 注意这里的SSL证书
        SslUtils.SslConfig sslConfig = SslUtils.createDefaultSslConfig();
        // OkHttp runs application interceptors in the order they are added, so the common headers
        // and the logger come before every type-specific interceptor added below. The TLS pair
        // comes from createDefaultSslConfig, which supplies no custom trust manager or
        // certificates and so falls back to the system's trusted CAs.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                .cookieJar(cookieJar)
                .addInterceptor(new CommonHeaderInterceptor())
                .sslSocketFactory(sslConfig.socketFactory, sslConfig.trustManager)
                .hostnameVerifier(SslUtils.hostnameVerifier)
                .addInterceptor(new LoggingInterceptor.LoggingInterceptorBuilder()
                        .setLoggable(false) // 是否需要打印日志
                        .setLevel(Level.BASIC) // 设置日志Level
                        .setLogPriority(4)
                        .setRequestTag("Request") // 请求的Log Tag
                        .setResponseTag("Response") // 返回的Log Tag
                        .build())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS));

        // Types 1 and 2 both add ApiHeaderInterceptor with a fresh map holding a Digest header.
        // Only type 1 adds LoginInvalidInterceptor, placed after it in the chain. Types outside 1
        // to 4 get only the shared interceptors.
        if (clientType == 1) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Digest", "placeholder");
            clientBuilder
                    .addInterceptor(new ApiHeaderInterceptor(headers))
                    .addInterceptor(new LoginInvalidInterceptor());
        }

        if (clientType == 2) {
            Map<String, String> headers = new HashMap<>();
            headers.put("Digest", "placeholder");
            clientBuilder.addInterceptor(new ApiHeaderInterceptor(headers));
        }

        // Types 3 and 4 both run Utf8ResponseInterceptor first, then ReportEncryptInterceptor or
        // SignInterceptor respectively.
        if (clientType == 3) {
            clientBuilder
                    .addInterceptor(new Utf8ResponseInterceptor())
                    .addInterceptor(new ReportEncryptInterceptor());
        }

        if (clientType == 4) {
            clientBuilder
                    .addInterceptor(new Utf8ResponseInterceptor())
                    .addInterceptor(new SignInterceptor());
        }

        return clientBuilder.build();

    }

}
