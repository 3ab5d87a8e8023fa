/*
 * Home activity. Three buttons each start another screen through openOnClick. A horizontal
 * RecyclerView shows the promoted apps held in CommonUtils.newApps, and their icon URLs are built
 * from the application's base URL plus icon path. The adapter is made in onCreate, so it already
 * exists when onResume redraws it.
 */
package beldalor.videotomp3maker.skyline;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.gallery.SelectVideoFileActivity;
import slideshow.videotomp3.videotoaudioconverter.MainHome;

/**
 * The home screen: convert a video, my audio, more apps, and a row of promoted apps.
 */
public class MainScreen extends AppCompatActivity {
    MyApplication myApp;
    AdAppsAdapter adapter;

    /**
     * Starts the given activity class on each click. viewId must exist in act_main_screen, or
     * findViewById returns null and the listener call throws.
     */
    private void openOnClick(int viewId, final Class<?> screen) {
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(MainScreen.this, screen));
            }
        });
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.act_main_screen);
        // This cast works only while the manifest names MyApplication as the application class.
        myApp = (MyApplication) getApplication();
        openOnClick(R.id.btnConvert, SelectVideoFileActivity.class);
        openOnClick(R.id.btnMyAudio, MainHome.class);
        openOnClick(R.id.btnMoreApps, AppStoreActivity.class);
        RecyclerView appsView = (RecyclerView) findViewById(R.id.rv_apps);
        appsView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Base URL and icon path each end in "/", so their concatenation is a directory prefix to
        // which an icon file name can be appended.
        adapter = new AdAppsAdapter(this, CommonUtils.newApps, myApp.getBaseUrl() + myApp.getIconPath());
        appsView.setAdapter(adapter);
    }

    protected void onResume() {
        super.onResume();
        // LaunchScreen's request may have added apps since this screen was last shown.
        adapter.notifyDataSetChanged();
    }
}
