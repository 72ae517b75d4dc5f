/*
 * Estimates whether a navigation bar takes screen space. It compares display sizes on API 17 and
 * later and checks hardware keys before that, after first reading two manufacturers' gesture
 * settings.
 */
package fenreria.core;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationBarUtils {

    /**
     * 判断底部有无 navigationBar
     */
    public static boolean hasNavigationBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //4.2 以上
            Display d = activity.getWindowManager().getDefaultDisplay();
            Point realDisplaySize = new Point(); //用来承载屏幕的宽高
            Point displaySize = new Point();
            // getSize gives the usable area and getRealSize the whole screen, so a height gap such
            // as 2340 real against 2210 usable returns true.
            d.getSize(displaySize);
            //这个是关键得到手机真实屏幕的大小
            d.getRealSize(realDisplaySize);
            //返回 true 表示有底部 navigation bar，false 表示没有navigation bar
            return realDisplaySize.y != displaySize.y;
        }

        // Before API 17, a device with neither a permanent menu key nor a back key is taken to
        // show on-screen buttons.
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasEscKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        //判断底部有无 navigationBar
        boolean hasHomeKey = !(hasMenuKey || hasEscKey);
        return hasHomeKey;
    }

    /**
     * 结合小米、vivo 的手势导航设置判断底部有无 navigationBar
     */
    public static boolean isGestureNavigationEnabled(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return hasNavigationBar(activity);
        }
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null) {
            manufacturer = "";
        }
        // A nonzero force_fsg_nav_bar global setting returns false for the first manufacturer, and
        // a nonzero navigation_gesture_on secure setting returns true for the second. Zero, which
        // is also the default when a setting is unset, falls through to hasNavigationBar.
        if ("xiaomi".equalsIgnoreCase(manufacturer)) { // XIAOMI
            // Force Full Screen Gesture Navigation
            if (0 != Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0)) {
                return false;
            }
        } else if ("vivo".equalsIgnoreCase(manufacturer)) { // vivo
            if (0 != Settings.Secure.getInt(activity.getContentResolver(), "navigation_gesture_on", 0)) {
                return true;
            }
        }
        return hasNavigationBar(activity);
    }

}
