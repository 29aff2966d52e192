/*
 * Sets the process's default locale and returns a context built from a copy of the current
 * resource configuration with that locale applied.
 */
package localization;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources speak the given locale.
 */
public class LocaleHelper {

    public static Context wrap(Context context, Locale locale) {
        // The default changes for the whole process, so any Locale-dependent formatting elsewhere
        // follows it too.
        Locale.setDefault(locale);
        // The configuration is copied so the resources of the original context stay unchanged.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
