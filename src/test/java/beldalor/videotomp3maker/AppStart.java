/*
 * Drives the app through AppHost from the launcher screen to whatever screen follows it, and
 * prints each screen's class and visible text instead of asserting anything. It waits on
 * CommonUtils.newApps and then on the launch delay before following the launch screen, because the
 * next screen is only started after both.
 */
package beldalor.videotomp3maker;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beldalor.videotomp3maker.skyline.CommonUtils;

/**
 * Starts the app in its host, Robolectric, as a user would: the launcher screen, storage
 * permissions granted, the launch delay; then prints which screens opened and what they show.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppHost.startHost();
        Activity launchScreen = AppHost.launch(true);
        System.out.println("Opened " + launchScreen.getClass().getSimpleName() + ": " + texts(launchScreen.getWindow().getDecorView()));
        // waitUntil also returns when the five seconds run out, so the run carries on even if no
        // app list ever arrives.
        AppHost.waitUntil(() -> !CommonUtils.newApps.isEmpty(), Duration.ofSeconds(5));
        // LaunchTest shows the next screen starts between 900 and 1000 ms of main-looper time
        // after the apps load, so a full second is let pass first.
        AppHost.idleFor(1000);
        // follow gives null when the launch screen started nothing, for example after it closed on
        // its own.
        Activity main = AppHost.follow(launchScreen);
        System.out.println(launchScreen.getClass().getSimpleName() + (launchScreen.isFinishing() ? " closed" : " still open"));
        if (main == null) {
            System.out.println("No screen opened after the launch screen.");
            return;
        }
        AppHost.idleFor(100);
        System.out.println("Opened " + main.getClass().getSimpleName() + ": " + texts(main.getWindow().getDecorView()));
    }

    /**
     * Walks the view tree depth first, in child order, and collects the text of each shown,
     * non-empty TextView as "[text] ". Buttons are TextViews, so their labels are collected too.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
