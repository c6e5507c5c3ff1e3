/*
 * Switches the language that a Context's resources resolve to. Below API level N, wrap calls
 * applyLanguage, which writes the locale into the Resources configuration and returns the same
 * Context. From N on, wrap builds a configuration context for the language and returns it, so
 * callers must use the returned Context. updateLocale acts only on N and above. currentLocale
 * reads the first configured locale, and applyLanguage keeps it when its language already matches
 * the request.
 */
package com.example.atom.bmobmode.Utils.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Locale;

public class LocaleContextWrapper {
    private static HashMap<String,Locale> localeMap = new HashMap<String,Locale>(8){{
        put("zh", Locale.SIMPLIFIED_CHINESE);
        put("en",Locale.ENGLISH);
        put("ja",Locale.JAPANESE);
        put("ko",Locale.KOREAN);
        put("ms", new Locale("ms","ms"));
        put("th",new Locale("th","th"));
        put("vi",new Locale("vi","vi"));
    }};
    private static Locale currentLocale(Context context) {
        Configuration configuration = context.getResources().getConfiguration();


        // Configuration.getLocales exists only from API N, so older levels read the single locale
        // field instead.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? configuration.getLocales().get(0)
                : configuration.locale;
    }

    public static boolean isLanguage(Locale locale, String language) {
        if ( locale.getLanguage().equals(language) ){
            return true;
        }

        return false;
    }

    private static Context createLocaleContext(Context context, String language) {
        Resources resources = context.getResources();
        // Only a language is set, so the locale carries no country; for example "zh" gives plain
        // Chinese with no region.
        Locale locale = new Locale(language);

        Configuration configuration = resources.getConfiguration();

        configuration.setLocale(locale);
        // setLocales needs API N; this method is reached only through wrap's N-and-above branch.
        configuration.setLocales(new LocaleList(locale));


        return context.createConfigurationContext(configuration);

    }

    public Context wrap(Context context, String language) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            applyLanguage(context, language);
            return context;
        } else {
            return createLocaleContext(context, language);
        }
    }

    public void updateLocale(Context context,Locale newLocale){
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(newLocale);
            config.setLocales(new LocaleList(newLocale));
            resources.updateConfiguration(config, dm);

            context.createConfigurationContext(config);
        }
    }
    /**
     * Applies the given language; the current locale is kept when it already has that language.
     */
    public void applyLanguage(Context context,String language){
        Locale locale = currentLocale(context);

        // A null or empty language keeps the current locale. For example, current en_US with "en"
        // keeps en_US, while "ja" becomes a plain ja locale.
        if (!TextUtils.isEmpty(language) && !isLanguage(locale, language)) {
           locale = new Locale(language);
        }
        Configuration config = context.getResources().getConfiguration();

        config.locale = locale;

        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());


    }
}
