// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package g0;

/** The SDK's initialisation status; the stand-in has no adapters to report. */
public class b_2 {
}
