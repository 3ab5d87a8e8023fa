// Stand-in for the mobile ad SDK (not served here): it loads no ad and shows nothing.
package g0;

/** Told when the SDK has been initialised. */
public interface c_2 {
    void a(b_2 status);
}
