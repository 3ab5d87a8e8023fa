/*
 * A full-screen page listing apps from the shared CommonUtils.featuredApps and popularApps lists.
 * Featured apps appear in a two-column vertical grid and popular apps in a single-row horizontal
 * strip. Icon URLs combine the application's base URL and icon path. setupViews runs in onCreate
 * and again on every onResume, so both lists are reshuffled and rebound each time the page
 * returns.
 */
package beldalor.videotomp3maker.skyline;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import model.AppInfo;

import beldalor.videotomp3maker.R;

public class AppStoreActivity extends AppCompatActivity {
    private MyApplication myApp;
    RecyclerView newAppsView;
    RecyclerView splashView;
    AppStoreAdapter adapter;



    private void setupViews() {
        ArrayList<AppInfo> arrayList = CommonUtils.featuredApps;
        // A null or empty list leaves its RecyclerView without an adapter, so that section shows
        // nothing.
        if (arrayList != null && arrayList.size() > 0) {
            // The shuffle works in place on the shared static list, which changes the order for
            // any other reader too.
            Collections.shuffle(CommonUtils.featuredApps);
            splashView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
            // The third argument is 1 here and 0 for the popular list, so the adapter can tell the
            // two layouts apart.
            AppStoreAdapter appStoreAdapter = new AppStoreAdapter(this, CommonUtils.featuredApps, 1, myApp.getBaseUrl() + myApp.getIconPath());
            adapter = appStoreAdapter;
            splashView.setAdapter(appStoreAdapter);
        }
        ArrayList<AppInfo> arrayList2 = CommonUtils.popularApps;
        if (arrayList2 != null && arrayList2.size() > 0) {
            Collections.shuffle(CommonUtils.popularApps);
            newAppsView.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
            AppStoreAdapter appStoreAdapter2 = new AppStoreAdapter(this, CommonUtils.popularApps, 0, myApp.getBaseUrl() + myApp.getIconPath());
            // The adapter field ends up holding whichever adapter was bound last: the popular one
            // when that list is non-empty.
            adapter = appStoreAdapter2;
            newAppsView.setAdapter(appStoreAdapter2);
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_app_ads);
        myApp = (MyApplication) getApplication();
        splashView = (RecyclerView) findViewById(R.id.rv_splash);
        newAppsView = (RecyclerView) findViewById(R.id.rv_new);
        setupViews();
    }

    protected void onResume() {
        super.onResume();
        setupViews();
    }
}
