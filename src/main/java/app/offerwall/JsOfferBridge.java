/*
 * Answers named calls from a web page: each method marked with JsMethod reads its parameters from
 * the request's JSON object and, in most cases, replies through the request's callback with a
 * success response. Button clicks and task claims are moved onto the UI thread. Button clicks are
 * turned into EventBus events, and alert shows a dialog whose click or dismiss sends the reply.
 * requestLink runs fetchLink and then preloadLink in an Rx pipeline and never replies to the page.
 * The activity field, set once in the constructor, is used by openOfferwallApp and
 * reportItemConfig, while alert and getAppsInstalled take their context from the request itself.
 */
package app.offerwall;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.jsbridge.JsRequestData;
import app.jsbridge.JsResponse;
import app.jsbridge.JsCallback;
import app.jsbridge.JsHandler;

import app.base.AppLog;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.core.PrefsStore;

import app.scheduler2.MainScheduler;

import app.model.OfferLinkEvent;

import rx.Observable2;
import rx.Observer2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import tap.coin.make.money.online.take.surveys.model.reponse.CultureResponse;
import tap.coin.make.money.online.take.surveys.ui.web.WebBaseActivity;
import tap.coin.make.money.online.take.surveys.ui.web.WebManager;
import tap.coin.make.money.online.take.surveys.utils.DisplayUtils;
import tap.coin.make.money.online.take.surveys.view.web.jsbridge.JsMethod;

public class JsOfferBridge extends JsHandler {

    /**
     * May be null; openOfferwallApp then returns without replying, and reportItemConfig replies
     * with an empty object unless this is a WebBaseActivity.
     */
    public final Activity activity;

    public JsOfferBridge(Activity activity) {
        this.activity = activity;
    }

    @JsMethod(name = "onButtonClick")
    public void onButtonClick(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("onButtonClick");
        }
        // dispatchButtonEvent never calls respond, so the page gets no reply to this call.
        ThreadUtils.runOnUiThread(() -> {
            dispatchButtonEvent(data);
        });
    }

    @JsMethod(name = "openOfferwallApp")
    public void openOfferwallApp(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("openOfferwallApp");
        }
        // Returning here leaves the page's callback unanswered.
        if (null == activity) {
            return;
        }

        JsonObject json = data.getParams();
        // The value is discarded, but the key must be present: if it is absent, get returns null
        // and the call throws before any app is opened.
        json.get("xb_offer_id").getAsInt();
        // Missing pkg_name or dplink becomes an empty string before it is passed to openApp.
        String pkgName = json.has("pkg_name") ? json.get("pkg_name").getAsString() : "";
        String dplink = json.has("dplink") ? json.get("dplink").getAsString() : "";
        boolean result = DisplayUtils.openApp(activity, pkgName, dplink);

        JsonObject resultJson = new JsonObject();
        // Reply shape, for example: {"result":true} when openApp reports success.
        resultJson.addProperty("result", result);
        JsResponse response = JsResponse.success(resultJson);
        data.getJsCall().respond(response);
    }

    @JsMethod(name = "isDistribute")
    public void isDistribute(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("isDistribute");
        }
        JsonObject resultJson = new JsonObject();
        boolean isDistribute = PrefsStore.rewardsKolPrefs().getBoolean("sp_is_distribute");
        resultJson.addProperty("isDistribute", isDistribute);

        JsResponse response = JsResponse.success(resultJson);
        data.getJsCall().respond(response);
    }

    @JsMethod(name = "reportConfig")
    public void reportConfig(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("reportConfig");
        }
        // Sends whatever OfferwallManager holds, which is null until setConfig has been called.
        JsResponse response = JsResponse.success(OfferwallManager.getInstance().getConfig());
        data.getJsCall().respond(response);
    }

    @JsMethod(name = "reportItemConfig")
    public void reportItemConfig(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("reportItemConfig");
        }
        try {
            JsonObject json = new JsonObject();
            // Only a WebBaseActivity host supplies culture data; in every other case the reply is
            // an empty object.
            if (activity instanceof WebBaseActivity) {
                WebBaseActivity webBaseActivity = (WebBaseActivity) activity;
                final CultureResponse.CultureData cultureData = webBaseActivity.getCultureData();
                if (ObjectUtils.isNotEmpty(cultureData)) {
                    // Gson serializes the culture data, the text is parsed again and printed back
                    // as compact JSON, and DisplayUtils.encode turns it into the string stored
                    // under OfferInfos.
                    String cultureJson = new Gson().toJson(cultureData);
                    String originStr = JsonParser.parseString(cultureJson).toString();
                    String dataStr = DisplayUtils.encode(originStr);
                    json.addProperty("OfferInfos", dataStr);
                }
            }

            JsResponse response = JsResponse.success(json);
            data.getJsCall().respond(response);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JsMethod(name = "alert")
    public void alert(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("alert");
        }
        final JsCallback callback = data.getJsCall();
        // Uses the request's own activity, not the field, so a dialog can be shown even when the
        // field is null.
        Activity context = data.getActivity();
        if (null == context) {
            return;
        }

        JsonObject json = data.getParams();
        // Absent keys stay null, and TextUtils.isEmpty treats both null and "" as empty, so those
        // dialog parts and buttons are left out.
        String title = json.has("title") ? json.get("title").getAsString() : null;
        String message = json.has("message") ? json.get("message").getAsString() : null;
        String button1 = json.has("button1") ? json.get("button1").getAsString() : null;
        String button2 = json.has("button2") ? json.get("button2").getAsString() : null;
        String button3 = json.has("button3") ? json.get("button3").getAsString() : null;
        // The dialog can be cancelled unless the page sends cancelable=false.
        boolean cancelable = true;
        if (json.has("cancelable")) {
            cancelable = json.get("cancelable").getAsBoolean();
        }

        // One listener serves all three buttons; the which argument tells them apart (positive -1,
        // negative -2, neutral -3 in DialogInterface).
        DialogInterface.OnClickListener listener = (dialog, which) -> onAlertClick(callback, dialog, which);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (!TextUtils.isEmpty(button1)) {
            builder.setPositiveButton(button1, listener);
        }
        if (!TextUtils.isEmpty(button2)) {
            builder.setNegativeButton(button2, listener);
        }
        if (!TextUtils.isEmpty(button3)) {
            builder.setNeutralButton(button3, listener);
        }
        builder.setCancelable(cancelable);
        // Dismissal replies with clicked 0, a value that matches none of the button codes, so the
        // page can tell a dismissal from a button press.
        builder.setOnDismissListener(dialog -> onAlertDismiss(callback, dialog));
        builder.show();
    }

    @JsMethod(name = "toast")
    public void toast(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("toast");
        }
        JsonObject json = data.getParams();
        // text must be present or get returns null and the call throws; the reply is always an
        // empty object.
        String text = json.get("text").getAsString();

        JsResponse response = JsResponse.success(new JsonObject());
        data.getJsCall().respond(response);
    }

    @JsMethod(name = "requestLink")
    public void requestLink(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("requestLink");
        }
        // The request passes through fetchLink and then preloadLink; the resulting link is only
        // written to the debug log, and the page gets no reply.
        Observable2.just(data).map(rawDate -> {
                    return fetchLink(rawDate);
                })
                .map(link -> {
                    return preloadLink(link);
                })
                .subscribeOn(MainScheduler.getMainScheduler())
                .observeOn(Schedulers.computation())
                .subscribe(new Observer2<String>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String link) {
                        if (AppLog.isDebug()) {
                            AppLog.debug("requestLink-result=" + link);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (AppLog.isDebug()) {
                            AppLog.error("requestLink-error=" + e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts an OfferLinkEvent to the default EventBus, with empty strings for a missing link or
     * linkId.
     */
    public static void dispatchButtonEvent(JsRequestData data) {
        try {
            JsonObject json = data.getParams();
            String eventName = json.has("event") ? json.get("event").getAsString() : "";
            String buttonLink = json.has("link") ? json.get("link").getAsString() : "";
            String buttonId = json.has("linkId") ? json.get("linkId").getAsString() : "";
            // A request without an event name, or with an empty one, posts nothing.
            if (TextUtils.isEmpty(eventName)) {
                return;
            }
            EventBus.getDefault().post(new OfferLinkEvent(eventName, buttonLink, buttonId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SensorsDataInstrumented
    public static void onAlertClick(JsCallback callback, DialogInterface dialog, int which) {
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("clicked", which);
        callback.respond(JsResponse.success(resultJson));
        callback.clear();
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

    /**
     * Reports clicked 0, the value alert reserves for a dismissal.
     */
    public static void onAlertDismiss(JsCallback callback, DialogInterface dialog) {
        JsonObject resultJson = new JsonObject();
        resultJson.addProperty("clicked", 0);
        callback.respond(JsResponse.success(resultJson));
    }

    @JsMethod(name = "receiveTask")
    public void receiveTask(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("receiveTask");
        }
        // claimOffer runs on the UI thread and sends the reply from there.
        ThreadUtils.runOnUiThread(() -> {
            claimOffer(data);
        });
    }

    @JsMethod(name = "getAppsInstalled")
    public void getAppsInstalled(JsRequestData data) {
        if (AppLog.isDebug()) {
            AppLog.debug("getAppsInstalled");
        }
        JsonObject json = data.getParams();
        // apps must be an array, and each entry must hold string pkg_name and dplink values;
        // otherwise the whole call throws and no reply is sent.
        JsonArray apps = json.get("apps").getAsJsonArray();

        // Uses the request's WebView context, so the activity field is not needed.
        Context context = data.getWebView().getContext();
        JsonArray results = new JsonArray();
        for (int i = 0; i < apps.size(); i++) {
            JsonObject obj = apps.get(i).getAsJsonObject();
            String pkg = obj.get("pkg_name").getAsString();
            String dplink = obj.get("dplink").getAsString();
            // Example: [{"pkg_name":"p","dplink":"d"}] with p not installed gives
            // {"apps":[{"pkg_name":"p","dplink":"d","installed":false}]}.
            boolean isInstalled = DisplayUtils.isAppInstalled(context, pkg);

            JsonObject res = new JsonObject();
            res.addProperty("pkg_name", pkg);
            res.addProperty("dplink", dplink);
            res.addProperty("installed", isInstalled);
            results.add(res);
        }

        JsonObject resultJson = new JsonObject();
        resultJson.add("apps", results);
        JsResponse response = JsResponse.success(resultJson);
        data.getJsCall().respond(response);
    }

    /**
     * Logs the offer_claimed_num analytics event with a count of 1, then replies with an empty
     * success object.
     */
    public static void claimOffer(JsRequestData jsRequest) {
        DisplayUtils.logEvent("offer_claimed_num", 1);

        JsResponse reward = JsResponse.success(new JsonObject());
        jsRequest.getJsCall().respond(reward);
    }

    /**
     * Reads the "link" parameter of the request.
     */
    public static String fetchLink(JsRequestData rawData) throws Throwable {
        JsonObject json = rawData.getParams();
        // Throws when link is missing; inside requestLink this becomes the pipeline's onError.
        String result = json.get("link").getAsString();
        if (AppLog.isDebug()) {
            AppLog.debug("requestLink-link=" + result);
        }

        return result;
    }

    /**
     * Preloads the web page for the given link and passes the link on.
     */
    public static String preloadLink(String result) throws Throwable {
        // Returns the link unchanged so that the pipeline emits it after the preload call.
        WebManager.INSTANCE.preLoadWeb(result);
        return result;
    }
}
