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
        shadowOf(launchScreen).getNextStartedActivity();
        return launchScreen;
    }

    /** From the app's start, with the permissions granted, to MainScreen. */
    public static Activity openMainScreen() throws Exception {
        Activity launchScreen = launch(true);
        idleFor(1000);
        return follow(launchScreen);
    }

    /** Taps the view and opens the screen that the tap asked for. */
    public static <T extends Activity> T tapToOpen(Activity from, int viewId) throws Exception {
        from.findViewById(viewId).performClick();
        return follow(from);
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
        shadowOf(parent).receiveResult(child.getIntent(),
                shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Makes a media file with the machine's ffmpeg, e.g. a test video from its lavfi sources. */
    public static java.io.File ffmpeg(java.io.File out, String... args) throws Exception {
        out.getParentFile().mkdirs();
        java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error", "-y"));
        command.addAll(java.util.Arrays.asList(args));
        command.add(out.getAbsolutePath());
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) {
            throw new IllegalStateException("ffmpeg failed: " + command);
        }
        return out;
    }

    /** The length of a media file in seconds, as ffprobe reads it. */
    public static double seconds(java.io.File media) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", media.getAbsolutePath()).start();
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        probe.waitFor();
        return Double.parseDouble(out);
    }

    /** Puts a video in the device's media store, as the device's camera or downloads would. */
    public static String addVideo(java.io.File file, long durationMs) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", file.getName());
        row.put("duration", durationMs);
        row.put("mime_type", "video/mp4");
        context().getContentResolver().insert(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file.getAbsolutePath();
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
