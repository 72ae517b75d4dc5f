/*
 * Builds a Locale from the language and country saved in the rewards_kol preferences, with
 * defaults "en" and "ph", and places it in a context's configuration. From API 25, attachLocale
 * returns a new configuration context; below that it returns the same context with its resources
 * updated. applyLocale instead edits an existing context's configuration and skips the work when
 * isAlreadyLocale finds that the current locale already matches.
 */
package app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import java.util.Locale;

public class LocaleUtils {

    public static Context attachLocale(Context context) {
        String countryCode = "";
        try{
            countryCode = context.getSharedPreferences("rewards_kol", Context.MODE_PRIVATE)
                    .getString("sp_user_country_code","ph");
        }catch (Exception e){
            e.printStackTrace();
        }

        // If the preferences cannot be read, country stays empty and is still passed on, while
        // applyLocale would return early.
        String language = getSavedLanguage(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
           return createContextForLocale(context,language,countryCode);
        } else {
            return applyContextLocale(context,language,countryCode);
        }
    }

    public static void applyLocale(Context context, String country) {
        // An empty country leaves the configuration untouched.
        if (TextUtils.isEmpty(country)) {
            return;
        }
        if (isAlreadyLocale(context,country)) {
            return;
        }

        String language = getSavedLanguage(context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = buildLocale(language, country);
        // From API 24 the locale is set both as the configuration's list and as the default
        // LocaleList for the whole process; older versions use the single locale field and its
        // layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        } else {
            configuration.locale = locale;
            try {
                configuration.setLayoutDirection(locale);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    public static Context createContextForLocale(Context context, String language, String country) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale locale = buildLocale(language, country);
        configuration.setLocale(locale);
        LocaleList localeList = new LocaleList(locale);
        LocaleList.setDefault(localeList);
        configuration.setLocales(localeList);

        return context.createConfigurationContext(configuration);
    }

    /**
     * Returns "en" when no language is saved, and the empty string if the preferences cannot be
     * read.
     */
    public static String getSavedLanguage(Context context) {
        String language = "";
        try {
            language = context.getSharedPreferences("rewards_kol", Context.MODE_PRIVATE)
                    .getString("sp_user_language","en");
        }catch (Exception e){
            e.printStackTrace();
        }
        return language;
    }

    public static Locale buildLocale(String language, String country) {
        // Locale lower-cases the language and upper-cases the country, so ("en", "ph") gives
        // en_PH.
        Locale locale = new Locale(language, country);
        if (AppLog.isEnabled()) {
            AppLog.log("getLocaleByLanguage: " + locale.getDisplayName() + ", " + locale.getLanguage() + ", " + locale.getCountry());
        }
        return locale;
    }

    public static Locale getLocale(Configuration configuration) {
        // From API 24 only the first locale in the list is compared.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0)
                : configuration.locale;
    }

    /**
     * For saved "en" and country "ph", a current en_PH matches because "en" starts with "en" and
     * "PH" starts with the upper-cased "PH". A current locale with no language or country returns
     * false, so the locale gets applied.
     */
    public static boolean isAlreadyLocale(Context context, String country){
        String language = getSavedLanguage(context);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();

        Locale currentLocale = getLocale(configuration);
        String currentLanguage = currentLocale.getLanguage();
        String currentCountry = currentLocale.getCountry();
        if (TextUtils.isEmpty(currentLanguage) || TextUtils.isEmpty(currentCountry)) {
            return false;
        }
        if (currentLanguage.startsWith(language) && currentCountry.startsWith(country.toUpperCase(Locale.ROOT))) {
            return true;
        }

        //印尼语在 Locale 中的语言代码可能是 "in"
        if ("id".equalsIgnoreCase(country) && "id".equalsIgnoreCase(language)) {
            if (TextUtils.isEmpty(currentLanguage) || TextUtils.isEmpty(currentCountry)) {
                return false;
            }
            if ("in".startsWith(currentLanguage) && country.toUpperCase(Locale.ROOT).startsWith(currentCountry)) {
                return true;
            }
            return false;
        }

        return false;
    }

    /**
     * Changes the existing resources and returns the same context, unlike createContextForLocale,
     * which returns a new one.
     */
    public static Context applyContextLocale(Context context, String language, String country){
        Resources resources = context.getResources();

        Configuration configuration = resources.getConfiguration();

        Locale locale = buildLocale(language, country);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        // updateConfiguration is called on every version handled here so the resources pick up
        // the locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
