package fenreria.core;

import com.fenreria.sdk.core.webview.jsbridge.JsBridgeMethod;

import java.lang.reflect.Method;

import jsbridge.JsRequest;

/**
 * A bridge of page calls to native code: its public methods marked @JsBridgeMethod take a
 * JsRequest and are called by the name the annotation gives.
 */
public class JsBridgeHandler {
    /**
     * False when no method has the request's name.
     */
    public boolean dispatch(JsRequest request) {
        for (Method m : getClass().getMethods()) {
            JsBridgeMethod mark = m.getAnnotation(JsBridgeMethod.class);
            if (mark != null && mark.name().equals(request.method)) {
                try {
                    m.setAccessible(true);
                    m.invoke(this, request);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }
}
