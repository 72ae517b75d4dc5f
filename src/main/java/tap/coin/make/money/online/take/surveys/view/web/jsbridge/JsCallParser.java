package tap.coin.make.money.online.take.surveys.view.web.jsbridge;

import android.app.Activity;
import android.webkit.WebView;

import app.jsbridge.JsRequestData;

/**
 * js 调用协议解析接口，用于将 js 层发送过来的原始数据解析成 {@link JsRequestData}
 */

public interface JsCallParser {
    /**
     * 解析 js 层发送过来的协议
     *
     * @param activity           Activity 对象
     * @param webView            WebView 对象
     * @param url                js 页面来源的地址
     * @param originalParameters 协议原始字段
     * @return 构造的 JsRequestData 对象
     */
    JsRequestData parse(Activity activity, WebView webView, String url, String originalParameters) throws JSBridgeParseException;

}
