// Stand-in for mobile FFmpeg (Android native code, not served as a JVM library): it runs the
// machine's ffmpeg (Debian package ffmpeg) with the same arguments.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);

    /**
     * Runs ffmpeg with the arguments on a background thread and returns its execution id at once;
     * the callback gets ffmpeg's exit code on the main thread.
     */
    public static long executeAsync(String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.incrementAndGet();
        final List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-loglevel", "error"));
        command.addAll(Arrays.asList(arguments));
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                int returnCode;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true)
                            .redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
                    returnCode = process.waitFor();
                } catch (Exception e) {
                    returnCode = 1;
                }
                final int code = returnCode;
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.apply(executionId, code);
                    }
                });
            }
        }, "ffmpeg-" + executionId).start();
        return executionId;
    }
}
