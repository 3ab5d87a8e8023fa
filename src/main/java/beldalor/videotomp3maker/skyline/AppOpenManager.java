/*
 * Loads an app-open ad and shows it whenever the whole process comes to the foreground. It
 * registers for activity callbacks, which track the current activity, and for process lifecycle
 * events, whose ON_START calls showAdIfAvailable. A loaded ad is kept with its load time and
 * counts as available for four hours. If no ad is available, or one is already showing, a new load
 * starts instead. Dismissing the ad clears it and loads the next one.
 */
package beldalor.videotomp3maker.skyline;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m_2;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by every instance. It is set when the ad appears and cleared when it
     * is dismissed, which blocks a second show in the meantime.
     */
    private static boolean isShowingAd = false;
    private d0.a_2 appOpenAd = null;
    private d0.a_2.a_3 loadCallback;
    /**
     * Milliseconds since the epoch. It stays 0 until the first successful load.
     */
    private long loadTime = 0;
    private final MyApplication myApplication;

    public AppOpenManager(MyApplication myApplication) {
        this.myApplication = myApplication;
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // While a fresh ad is held, no new request is made, so repeated foregrounding does not
        // stack loads.
        if (!isAdAvailable()) {
            loadCallback = new d0.a_2.a_3() {
                public void a(m_2 error) {
                }

                public void b(d0.a_2 ad) {
                    AppOpenManager.this.appOpenAd = ad;
                    // This timestamp is what the four-hour availability check measures against.
                    loadTime = new Date().getTime();
                }
            };
            d0.a_2.a(myApplication, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", createAdRequest(), 1, loadCallback);
        }
    }

    private f_2 createAdRequest() {
        return new f_2.a_2().c();
    }

    // a loaded ad is only used for 4 hours
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms. An ad loaded 14,400,001 ms
        // ago is treated as unavailable.
        return new Date().getTime() - loadTime < numHours * DateUtils.HOUR_IN_MILLIS;
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
    }

    public void onActivityDestroyed(Activity activity) {
        // Any destroyed activity clears the reference, even one that was not current, until the
        // next start or resume sets it again.
        currentActivity = null;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
        // Both resume and start record the activity, so the ad is shown over the one most recently
        // brought forward.
        currentActivity = activity;
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    public void onActivityStopped(Activity activity) {
    }

    private Activity currentActivity;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

    public void showAdIfAvailable() {
        if (isShowingAd || !isAdAvailable()) {
            Log.d("AppOpenManager", "Can not show ad.");
            loadAd();
            return;
        }
        Log.d("AppOpenManager", "Will show ad.");
        l_2 contentCallback = new l_2() {
            // Dismissal drops the used ad, clears the showing flag and starts the next load, so a
            // new ad is pending for the next foreground.
            public void a() {
                appOpenAd = null;
                isShowingAd = false;
                loadAd();
            }

            public void b(com.google.android.gms.ads.a_2 error) {
            }

            public void d() {
                isShowingAd = true;
            }
        };
        // The content callback is attached even when the launch-screen check below skips showing.
        appOpenAd.b(contentCallback);
        // the ad is not shown over the launch screen
        if (!currentActivity.getLocalClassName().contains("LaunchScreen")) {
            appOpenAd.c(currentActivity);
        }
    }
}
