/*
 * Lists the device's videos from MediaStore, newest first, in a grid of rounded thumbnails. Each
 * onResume empties the shared videos list and starts LoadVideosTask. That task shows a progress
 * dialog the user cannot cancel, then fills the list on a background thread through loadVideos.
 * Back on the UI thread it either attaches a new VideoGridAdapter or shows the empty-state text.
 * onCreateView sets up the image loader, and that runs before any adapter is given it.
 */
package beldalor.videotomp3maker.gallery;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import beldalor.videotomp3maker.R;

import adapter.VideoGridAdapter;
import model.VideoItem;
import util.VideoUtils;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class VideoGalleryFragment extends Fragment {

    /**
     * Written only by loadVideos on the worker thread and read by the adapter after onPostExecute,
     * so the two never touch it at the same time.
     */
    ArrayList<VideoItem> videos = new ArrayList();
    GridView videoGrid;
    ImageLoader imageLoader;
    TextView noVideoText;


    private boolean loadVideos() {
        // "_id DESC" puts the most recently added videos first.
        Cursor videocursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "_display_name", "duration"}, null, null, " _id DESC");
        int videoItemCount = videocursor.getCount();
        // An empty result is closed and reported as false. onPostExecute then hides the grid and
        // shows the no-video text.
        if (videoItemCount <= 0) {
            videocursor.close();
            return false;
        }
        videocursor.moveToFirst();
        for (int videoItemPosition = 0; videoItemPosition < videoItemCount; videoItemPosition++) {
            Uri uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VideoUtils.getVideoId(videocursor));
            // Each row becomes one VideoItem holding the display name, content URI, file path and
            // duration. A missing name column throws, while the path uses the lenient
            // getColumnIndex.
            videos.add(new VideoItem(videocursor.getString(videocursor.getColumnIndexOrThrow("_display_name")), uri, videocursor.getString(videocursor.getColumnIndex("_data")), VideoUtils.getColumnValue(videocursor, "duration")));
            videocursor.moveToNext();
        }
        videocursor.close();
        return true;
    }

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getActivity());
        // WeakMemoryCache lets cached bitmaps be reclaimed under memory pressure. Combined with
        // RGB_565 (2 bytes per pixel instead of 4), this keeps the grid's memory use down.
        configBuilder.memoryCache(new WeakMemoryCache());
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.cacheInMemory();
        optionsBuilder.cacheOnDisc();
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        // thumbnails drawn with rounded corners of radius 20
        optionsBuilder.displayer(new RoundedBitmapDisplayer(20));
        configBuilder.defaultDisplayImageOptions(optionsBuilder.build());
        ImageLoaderConfiguration config = configBuilder.build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so the configuration built here applies to
        // every user of getInstance.
        imageLoader.init(config);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_video, container, false);
        noVideoText = (TextView) rootView.findViewById(R.id.tvnovideo);
        videoGrid = (GridView) rootView.findViewById(R.id.VideogridView);
        initImageLoader();
        // onResume, which always follows, loads the videos.
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // Clearing first stops the same videos being appended again each time the fragment
        // resumes.
        videos.clear();
        new LoadVideosTask().execute();
    }

    @SuppressLint({"NewApi"})
    private class LoadVideosTask extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog progressDialog = null;

        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected Boolean doInBackground(Void... params) {
            return Boolean.valueOf(loadVideos());
        }

        protected void onPostExecute(Boolean result) {
            // The dialog is dismissed before either branch, so it closes whether or not any videos
            // were found.
            progressDialog.dismiss();
            if (result.booleanValue()) {
                noVideoText.setVisibility(View.GONE);
                videoGrid.setVisibility(View.VISIBLE);
                // Each load builds a fresh adapter over the refilled list. The final argument 1 is
                // passed through unchanged.
                videoGrid.setAdapter(new VideoGridAdapter(getActivity(), videos, imageLoader, 1));
                return;
            }
            noVideoText.setVisibility(View.VISIBLE);
            videoGrid.setVisibility(View.GONE);
        }
    }


}
