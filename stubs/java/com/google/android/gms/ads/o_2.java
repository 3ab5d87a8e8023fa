// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/** The SDK's entry point: initialisation completes at once, with nothing to load. */
public class o_2 {
    public static void a(Context context, g0.c_2 listener) {
        listener.a(new g0.b_2());
    }
}
