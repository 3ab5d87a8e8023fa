// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package com.google.android.gms.ads;

/** Told what a full-screen ad does: a() dismissed, b(error) failed to show, d() shown. */
public abstract class l_2 {
    public void a() {
    }

    public void b(a_2 error) {
    }

    public void d() {
    }
}
