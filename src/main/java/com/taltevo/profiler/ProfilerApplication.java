/*
 * Application subclass that, when the process starts, applies the stored UI language to the app's
 * resources and then initializes the FirebaseController singleton. On the first run the stored
 * language is empty, so the device's default language is saved and used.
 */
package com.taltevo.profiler;

import android.app.Application;
import android.content.res.Configuration;

import com.taltevo.profiler.Utils.PreferenceUtils;
import com.taltevo.profiler.firebase.FirebaseController;

import java.util.Locale;

public class ProfilerApplication extends Application {

    public void loadLocalePreferences() {
        String currLang =  PreferenceUtils.getInstance(ProfilerApplication.this).getString(PreferenceUtils.PREF_LANGUAGE);
        // getString returns an empty string both when the key is absent and when the read fails,
        // so empty means no usable saved choice.
        if(currLang.equals("")) {
            currLang = Locale.getDefault().getLanguage();
            PreferenceUtils.getInstance(ProfilerApplication.this).storeString(PreferenceUtils.PREF_LANGUAGE,currLang);
        }
        Configuration config = new Configuration(getResources().getConfiguration());
        config.locale = new Locale(currLang);
        getApplicationContext().getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());

    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadLocalePreferences();
        FirebaseController.getInstance().init();
    }
}
