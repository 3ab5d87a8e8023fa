/*
 * Shows the device's video gallery in a fragment and sends the path of a chosen video to
 * VideoConvert. When the converter returns RESULT_OK, this activity also returns RESULT_OK and
 * finishes, so success reaches its own caller. A full wake lock is created in onCreate, acquired
 * in onResume and released in onPause, so the screen stays on only while the activity is in front.
 * Destroying the activity clears the keep-screen-on flag and calls CommonUtils.clearCache.
 */
package beldalor.videotomp3maker.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.skyline.CommonUtils;

import slideshow.videotomp3.videotoaudioconverter.VideoConvert;

public class SelectVideoFileActivity extends AppCompatActivity {


    private WakeLock wakeLock;

    ImageView backButton;



    /**
     * The same path goes under both "videopath" and "song". Request code 1023 is the value
     * onActivityResult checks before passing success back.
     */
    public void openConverter(String path) {

        Intent intent = new Intent(SelectVideoFileActivity.this, VideoConvert.class);

        Bundle extras = new Bundle();
        extras.putString("videopath", path);
        extras.putString("song", path);

        intent.putExtras(extras);
        startActivityForResult(intent, 1023);


    }

    void setupViews() {



        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace, not add, leaves exactly one gallery fragment in the container whenever
        // setupViews runs.
        transaction.replace(R.id.contentContainer, new VideoGalleryFragment());

        transaction.commit();


        backButton = (ImageView) findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return for request 1023 closes this screen. A cancelled conversion
        // leaves the user in the gallery.
        if ((resultCode == Activity.RESULT_OK) && (requestCode == 1023)) {

            setResult(Activity.RESULT_OK);
            finish();

        }

    }

    @SuppressLint({"InvalidWakeLockTag"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_select_videofile);
        // Each acquire in onResume is matched by a release in onPause, so the lock never outlives
        // the foreground period.
        this.wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "SScreen");

        setupViews();





    }

    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
        CommonUtils.clearCache(this);
    }

    protected void onPause() {
        wakeLock.release();
        super.onPause();
    }

    protected void onResume() {
        wakeLock.acquire();
        super.onResume();
    }


}
