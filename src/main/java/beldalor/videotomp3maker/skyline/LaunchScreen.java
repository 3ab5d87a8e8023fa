/*
 * A splash screen that initializes the ads SDK, loads a banner, fetches the "popapp" app list into
 * CommonUtils.newApps, and secures storage permissions before opening MainScreen. On API 23 and
 * up, missing read and write storage permissions are requested with code 111. The app continues
 * only if both end up granted; otherwise it shows a toast and finishes. On older versions it
 * continues directly. The forward step waits 500 ms offline or 1000 ms online, then starts
 * MainScreen and closes this screen.
 */
package beldalor.videotomp3maker.skyline;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.o_2;

import model.AppInfo;
import moreapps.AppListResponse;
import moreapps.AppService;
import moreapps.ServiceGenerator;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import beldalor.videotomp3maker.R;

public class LaunchScreen extends AppCompatActivity {
    MyApplication myApp;

    /**
     * finish removes the splash from the back stack, so Back from MainScreen does not return here.
     */
    private void goToMain() {
        startActivity(new Intent(this, MainScreen.class));
        finish();
    }

    /**
     * Adds the permission to the list whenever it is not granted. It returns false only when it is
     * missing and no rationale should be shown; it returns true when granted, below API 23, or
     * when a rationale is due.
     */
    private boolean addPermissionIfDenied(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            if (!shouldShowRequestPermissionRationale(permission)) {
                return false;
            }
        }
        return true;
    }

    private void proceedAfterDelay() {
        // The delay depends only on connectivity: 500 ms without a network, 1000 ms with one.
        if (!CommonUtils.isNetworkAvailable(this)) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMain();
                }
            }, 500);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMain();
                }
            }, 1000);
        }
    }

    private void requestStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<>();
            List<String> permissionsList = new ArrayList<>();
            if (!addPermissionIfDenied(permissionsList, "android.permission.READ_EXTERNAL_STORAGE")) {
                permissionsNeeded.add("Read Storage");
            }
            if (!addPermissionIfDenied(permissionsList, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                permissionsNeeded.add("Write Storage");
            }
            // If nothing is missing, the system dialog is skipped and the launch continues as if
            // the request succeeded.
            if (permissionsList.size() > 0) {
                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 111);
            } else {
                proceedAfterDelay();
            }
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spapp_launch_screen);
        myApp = (MyApplication) getApplication();
        o_2.a(this, new g0.c_2() {
            public void a(g0.b_2 status) {
            }
        });
        AdBanner.load(this);
        try {
            // The list is cleared before the request so a relaunch does not repeat entries. The
            // response arrives asynchronously and may fill it after MainScreen has already opened.
            CommonUtils.newApps.clear();
            ServiceGenerator.createService(AppService.class, myApp.getBaseUrl()).getMoreApps("popapp").enqueue(new Callback<AppListResponse>() {
                public void onResponse(Call<AppListResponse> call, Response<AppListResponse> response) {
                    if (response.isSuccessful()) {
                        List<AppInfo> responseData = response.body().data;
                        if (responseData != null && responseData.size() > 0) {
                            // copy every listed app except this one
                            for (AppInfo app : responseData) {
                                AppInfo copy = new AppInfo();
                                // Each copy carries only the icon, name and package name of the
                                // listed app.
                                if (!app.getPackage_name().equals(getPackageName())) {
                                    copy.setApp_icon(app.getApp_icon());
                                    copy.setAppa_name(app.getAppa_name());
                                    copy.setPackage_name(app.getPackage_name());
                                    CommonUtils.newApps.add(copy);
                                }
                            }
                        }
                    }
                }

                public void onFailure(Call<AppListResponse> call, Throwable th) {
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        } else {
            proceedAfterDelay();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both entries start as granted, so a permission that was not requested, because it was
        // already held, counts as granted. Example: only WRITE is requested and granted, READ
        // keeps its default, and the launch proceeds.
        Map<String, Integer> perms = new HashMap<>();
        perms.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        perms.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }
        if (perms.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && perms.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            proceedAfterDelay();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(getApplicationContext(), "My App cannot run without Storage Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
