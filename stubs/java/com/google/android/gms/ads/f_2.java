// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package com.google.android.gms.ads;

/** An ad request. */
public class f_2 {
    /** Builds an ad request. */
    public static class a_2 {
        public f_2 c() {
            return new f_2();
        }
    }
}
