/*
 * Gives named access to seven private SharedPreferences files through SPUtils, each method
 * returning the instance for one fixed file name. Callers choose the file by method, so moving a
 * key between methods means its stored value is no longer found.
 */
package app.core;

import android.content.Context;

import com.blankj.utilcode.util.SPUtils;

/** Named preference files used by the app. */
public final class PrefsStore {

    public static SPUtils tapAppPrefs() {
        return SPUtils.getInstance("tap_app", Context.MODE_PRIVATE);
    }

    public static SPUtils tapAppPkgPrefs() {
        return SPUtils.getInstance("tap_app_pkg", Context.MODE_PRIVATE);
    }

    /**
     * AppConfig reads and writes all of its sp_ keys through this file, so renaming it would lose
     * the stored user and device values.
     */
    public static SPUtils rewardsKolPrefs() {
        return SPUtils.getInstance("rewards_kol", Context.MODE_PRIVATE);
    }

    public static SPUtils offerDetailGamePrefs() {
        return SPUtils.getInstance("tap_offer_detail_game", Context.MODE_PRIVATE);
    }

    public static SPUtils offerDetailPrefs() {
        return SPUtils.getInstance("tap_offer_detail", Context.MODE_PRIVATE);
    }

    public static SPUtils offerDetailShortcutPrefs() {
        return SPUtils.getInstance("tap_offer_detail_shortcut", Context.MODE_PRIVATE);
    }

    public static SPUtils mainTabPrefs() {
        return SPUtils.getInstance("tap_main_tab", Context.MODE_PRIVATE);
    }
}
