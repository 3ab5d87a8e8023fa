// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package com.google.android.gms.ads;

/** An ad error: a code and a message. */
public class a_2 {
    public final int code;
    public final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
