package beldalor.videotomp3maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the device's part for runs and tests: registers the host stand-ins, starts the manifest's
 * launcher activity, answers the permission request and follows the app from screen to screen.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's media provider and the process-lifecycle initializer, as at process start. */
    public static void startHost() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, context().getPackageName() + ".lifecycle-process");
    }

    /** Starts the activity that the manifest's launcher intent names, and answers its storage-permission request. */
    public static Activity launch(boolean grantStorage) throws Exception {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity launchScreen = start(launcher);
        String[] asked = shadowOf(launchScreen).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        if (grantStorage) {
            shadowOf(launchScreen.getApplication()).grantPermissions(asked);
        } else {
            java.util.Arrays.fill(answers, -1);
        }
        launchScreen.onRequestPermissionsResult(111, asked, answers);
        return launchScreen;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the screen that `from` last asked to start; null when it asked for none. */
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /** Hands the child's result back to the screen that started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lets time pass on the main thread. */
    public static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Runs the main thread until the condition holds, while background work (network, ffmpeg) goes on. */
    public static void waitUntil(BooleanSupplier condition, Duration timeout) throws InterruptedException {
        long end = System.nanoTime() + timeout.toNanos();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.nanoTime() > end) {
                return;
            }
            Thread.sleep(20);
        }
    }
}
