// Stand-in for mobile FFmpeg (Android native code, not served as a JVM library).
package com.arthenica.mobileffmpeg;

/** Told on the main thread how an FFmpeg run ended: 0 success, 255 cancelled, else failed. */
public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
