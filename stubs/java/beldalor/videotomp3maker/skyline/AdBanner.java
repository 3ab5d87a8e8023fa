// Stand-in for the app's banner and interstitial ads, which need the mobile ad SDK (not served
// here): it loads nothing and shows nothing.
package beldalor.videotomp3maker.skyline;

import android.app.Activity;
import android.widget.LinearLayout;

public class AdBanner {

    /** Would preload an interstitial; there is none to load. */
    public static void load(Activity activity) {
    }

    /** Would put a banner in the container; the container stays empty. */
    public static void loadBanner(Activity activity, LinearLayout container) {
    }

    /** Would show the preloaded interstitial; there is none. */
    public static void showInterstitial(Activity activity) {
    }
}
