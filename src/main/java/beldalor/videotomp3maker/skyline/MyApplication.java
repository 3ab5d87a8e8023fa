package beldalor.videotomp3maker.skyline;

import android.app.Application;

import beldalor.videotomp3maker.R;

/**
 * The app's process: starts the app-open ads and knows where the more-apps server is.
 */
public class MyApplication extends Application {
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }

    /**
     * The more-apps server, ending in "/"; the setting moreapps_base_url.
     */
    public String getBaseUrl() {
        return getString(R.string.moreapps_base_url);
    }

    /**
     * Where the icons lie under the base URL, ending in "/".
     */
    public String getIconPath() {
        return getString(R.string.moreapps_icon_path);
    }
}
