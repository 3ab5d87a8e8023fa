/*
 * Static helpers and shared state for the app-promotion screens: store link prefixes, app lists, a
 * network check, cache deletion, icon file naming and a boolean preference writer. The adapters
 * combine getFileExtension and buildIconFileName to decide how and from where each icon is loaded.
 */
package beldalor.videotomp3maker.skyline;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.util.ArrayList;

import model.AppInfo;
import beldalor.videotomp3maker.R;

public class CommonUtils {

    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String blogUrl = "https://devblog.example";
    public static boolean isInitialized = false;
    public static String selectedAppName;
    public static ArrayList<AppInfo> newApps = new ArrayList();
    public static ArrayList<AppInfo> moreApps = new ArrayList();
    /**
     * featuredApps and newApps name the same list object, so adding to one shows in the other.
     */
    public static ArrayList<AppInfo> featuredApps = newApps;
    public static ArrayList<AppInfo> popularApps = new ArrayList();


    public static Boolean isNetworkAvailable(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return Boolean.valueOf(activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }


    public static void clearCache(Context context) {
        try {
            // The cache directory itself is removed as well, since deleteRecursive deletes the
            // given directory last.
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Children are removed before their directory because only an empty directory can be deleted.
     * The first failure stops the walk and returns false, and a null or nonexistent path also
     * returns false.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            for (String str : file.list()) {
                if (!deleteRecursive(new File(file, str))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file == null || !file.isFile()) {
            return false;
        } else {
            return file.delete();
        }
    }


    public static String getFileExtension(String str) {
        // With no dot, lastIndexOf gives -1 and the whole string is returned; "a.b.png" gives
        // "png".
        return str.substring(str.lastIndexOf(".") + 1);
    }

    public static String buildIconFileName(String str, String str2, String str3) {
        // For icon "ab12.png", package "com.x.y" and name "Foo" the result is
        // "ab_com.x.y_Foo.png". The icon name needs at least two characters and a dot, or
        // substring throws.
        return str.substring(0, 2) + "_" + str2 + "_" + str3 + str.substring(str.lastIndexOf("."));
    }

    public static void savePreference(Context context, String str, boolean z) {
        SharedPreferences.Editor edit = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        edit.putBoolean(str, z);
        edit.commit();
    }

}
