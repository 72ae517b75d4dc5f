/*
 * Builds the two ad-service requests, attaching the placement id as an integer wid parameter. The
 * network call and JSON parsing are handed to HttpRequests2, which reports to the caller's
 * callback.
 */
package ads;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import fenreria.core.HttpRequests2;
import fenreria.core.JsonResponseParser;
import fenreria.core.LoadCallback;
import fenreria.core.PreloadResult;
import fenreria.core.RequestCall;
import fenreria.core.RequestParams;

import com.fenreria.sdk.AdArea;

public class AdRequests {
  public static RequestCall loadInterstitial(@Nullable String placementId, LoadCallback<AdArea> loadCallback) {
    final RequestParams params = new RequestParams("https://api.adservice.example/advert/interstitial")
        .put("source", "self");
    // A null, empty or non-integer placement id sends no wid: "42" sends wid=42, while "abc" or
    // "4.2" fail to parse and are dropped without an error.
    if (!TextUtils.isEmpty(placementId)) {
      try {
        int intPlacementId = Integer.parseInt(placementId);
        params.put("wid", intPlacementId);
      } catch (Exception ignored) {
      }
    }

    // The interstitial request is a GET whose parameters travel as a JSON string, and the parser
    // reads the AdArea from the response's data field.
    return HttpRequests2.getRequest(
        params.getUrl(),
        params.toJson().toString(),
        new JsonResponseParser<>(AdArea.class, "data"),
        loadCallback
    );
  }

  public static RequestCall loadPreload(@Nullable String placementId, LoadCallback<PreloadResult> loadCallback) {
    final RequestParams requestParams = new RequestParams("https://api.adservice.example/advert/preload");
    if (!TextUtils.isEmpty(placementId)) {
      try {
        int intPlacementId = Integer.parseInt(placementId);
        requestParams.put("wid", intPlacementId);
      } catch (Exception ignored) {
      }
    }
    // Unlike the interstitial call, preload posts the parameters as a string map, and its parser
    // is given only the PreloadResult class with no field name.
    return HttpRequests2.postRequest(
        requestParams.getUrl(),
        requestParams.toStringMap(),
        new JsonResponseParser<>(PreloadResult.class),
        loadCallback
    );
  }
}
