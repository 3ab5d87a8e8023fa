/*
 * Checks the launch screen and what follows it: how the app list is loaded from the more-apps
 * server, the delay before MainScreen, the denied-permission exit, a server that cannot be
 * reached, and the store links in both app lists. Each test reads the loaded apps through the
 * static CommonUtils.newApps, which the launch screen fills. MainScreen is reached only by
 * following the launch screen after main-looper time has passed.
 */
package beldalor.videotomp3maker.skyline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import beldalor.videotomp3maker.AppHost;
import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.gallery.SelectVideoFileActivity;
import slideshow.videotomp3.videotoaudioconverter.MainHome;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * These are the names the server returns, in this order. Their count is the wait condition,
     * and the order is checked exactly in one test and ignored in another.
     */
    static final List<String> LISTED_APPS = Arrays.asList("PhotoCollage", "GifMaker", "VoiceRecorder");

    @Before
    public void startHost() {
        AppHost.startHost();
    }

    private static List<String> names(List<AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (AppInfo app : apps) {
            names.add(app.getAppa_name());
        }
        return names;
    }

    private static MainScreen openMainScreenWithApps() throws Exception {
        Activity launchScreen = AppHost.launch(true);
        // The wait is for exactly three loaded apps. The second of looper time after it covers the
        // delay before MainScreen is started.
        AppHost.waitUntil(() -> CommonUtils.newApps.size() == LISTED_APPS.size(), Duration.ofSeconds(5));
        AppHost.idleFor(1000);
        return AppHost.follow(launchScreen);
    }

    private static void tapRow(RecyclerView list, int position) {
        // The click goes to the row's ll_app child, not to the item view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_app).performClick();
    }

    /**
     * getNextStartedActivity consumes the intent, so each call checks the next start only. The
     * helper returns the intent's data URI as a string.
     */
    private static String storePageAsked(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void grantedLaunchLoadsTheAppsAndOpensMainScreenAfterTheDelay() throws Exception {
        Activity launchScreen = AppHost.launch(true);
        AppHost.waitUntil(() -> CommonUtils.newApps.size() == LISTED_APPS.size(), Duration.ofSeconds(5));
        assertEquals(LISTED_APPS, names(CommonUtils.newApps));
        // After 900 ms nothing has been started. After 100 ms more, a start is pending, so the
        // delay falls between 900 and 1000 ms of looper time.
        AppHost.idleFor(900);
        assertNull(shadowOf(launchScreen).peekNextStartedActivity());
        AppHost.idleFor(100);
        MainScreen main = AppHost.follow(launchScreen);
        assertTrue(launchScreen.isFinishing());
        assertEquals(LISTED_APPS.size(), ((RecyclerView) main.findViewById(R.id.rv_apps)).getAdapter().getItemCount());
    }

    /** The app with the more-apps server down: nothing listens at its base URL. */
    public static class ServerDownApplication extends MyApplication {
        @Override
        public String getBaseUrl() {
            // Only the base URL is changed, so requests to the more-apps server are refused.
            return "http://localhost:9/";
        }
    }

    @Test
    @Config(application = ServerDownApplication.class)
    public void withTheServerDownTheLaunchStillReachesMainScreenAndTheListsStayEmpty() throws Exception {
        Activity launchScreen = AppHost.launch(true);
        // lets the refused request end and its failure reach the main thread
        AppHost.waitUntil(() -> false, Duration.ofSeconds(1));
        AppHost.idleFor(1000);
        MainScreen main = AppHost.follow(launchScreen);
        // With no apps loaded, MainScreen's list is empty and the store screen sets no adapter at
        // all.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rv_apps)).getAdapter().getItemCount());
        AppStoreActivity store = AppHost.tapToOpen(main, R.id.btnMoreApps);
        assertNull(((RecyclerView) store.findViewById(R.id.rv_splash)).getAdapter());
    }

    @Test
    public void deniedLaunchShowsTheLongToastAndClosesWithoutMainScreen() throws Exception {
        // With false, launch answers -1 (denied) for every requested permission.
        Activity launchScreen = AppHost.launch(false);
        AppHost.idleFor(2000);
        assertEquals("My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertTrue(launchScreen.isFinishing());
        // The launch screen closes itself without ever starting a next screen.
        assertNull(shadowOf(launchScreen).getNextStartedActivity());
    }

    @Test
    public void mainScreenEntriesOpenTheirScreensAndAPromotedAppItsStorePage() throws Exception {
        MainScreen main = openMainScreenWithApps();
        assertTrue(AppHost.tapToOpen(main, R.id.btnConvert) instanceof SelectVideoFileActivity);
        assertTrue(AppHost.tapToOpen(main, R.id.btnMyAudio) instanceof MainHome);
        assertTrue(AppHost.tapToOpen(main, R.id.btnMoreApps) instanceof AppStoreActivity);
        // Row 1 is tapped, so the URL must carry that row's own package, not the first entry's.
        tapRow(main.findViewById(R.id.rv_apps), 1);
        assertEquals(CommonUtils.playStoreUrl + CommonUtils.newApps.get(1).getPackage_name(), storePageAsked(main));
    }

    @Test
    public void moreAppsShowsTheLoadedAppsAndATapOpensTheStorePageOrTellsThereIsNoStore() throws Exception {
        AppStoreActivity store = AppHost.tapToOpen(openMainScreenWithApps(), R.id.btnMoreApps);
        RecyclerView list = store.findViewById(R.id.rv_splash);
        AppHost.idleFor(100);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            shown.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.appname)).getText().toString());
        }
        // Both sides are compared as sets, so the store screen's order is not checked, only its
        // contents.
        assertEquals(new HashSet<>(LISTED_APPS), new HashSet<>(shown));
        tapRow(list, 0);
        assertEquals(CommonUtils.playStoreUrl + CommonUtils.newApps.get(0).getPackage_name(), storePageAsked(store));

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
        // no activity resolves. The second tap therefore takes the no-store path.
        shadowOf(store.getApplication()).checkActivities(true);
        tapRow(list, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }
}
