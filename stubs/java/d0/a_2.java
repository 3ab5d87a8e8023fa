// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package d0;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.f_2;
import com.google.android.gms.ads.l_2;
import com.google.android.gms.ads.m_2;

/** An app-open ad. No ad is ever available here, so no instance is made. */
public abstract class a_2 {

    /** Loads an app-open ad: the callback is told at once that no ad is available. */
    public static void a(Context context, String adUnitId, f_2 request, int orientation, a_3 callback) {
        callback.a(new m_2(m_2.NO_FILL, "No ad available"));
    }

    public abstract void b(l_2 contentCallback);

    public abstract void c(Activity activity);

    /** Told how a load ended: a(error) failed, b(ad) loaded. */
    public abstract static class a_3 {
        public void a(m_2 error) {
        }

        public void b(a_2 ad) {
        }
    }
}
