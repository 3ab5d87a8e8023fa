// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package com.google.android.gms.ads;

/** The error given when an ad fails to load. */
public class m_2 extends a_2 {
    /** The SDK's code for "no fill": no ad is available. */
    public static final int NO_FILL = 3;

    public m_2(int code, String message) {
        super(code, message);
    }
}
