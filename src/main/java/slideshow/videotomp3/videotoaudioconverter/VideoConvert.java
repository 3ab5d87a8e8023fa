/*
 * Lets the user mark a span of a video on a two-thumb seek bar, preview it, and save that span's
 * audio as an mp3 with FFmpeg. onCreate reads the "videopath" extra into videoPath and
 * sliceTracker's label, wires the views and calls initPlayer. Once the video is prepared, the seek
 * bar listener keeps leftMs and rightMs in step with the thumbs. The play button calls
 * togglePlayback, and ProgressHandler then moves the playback marker until the right thumb is
 * reached. The convert button runs ConvertTask, which reads leftMs, rightMs and the label, writes
 * the mp3 through a MediaStore row and opens PlayerView with request code 101.
 */
package slideshow.videotomp3.videotoaudioconverter;

import common.PathHolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.adpter.view.ItemInfo;
import com.my.adpter.view.VideoSliceSeekBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import beldalor.videotomp3maker.FileUtils;
import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.skyline.AdBanner;
import beldalor.videotomp3maker.skyline.CommonUtils;

public class VideoConvert extends Activity {
    String baseName;
    TextView filenameText;
    private TextView nameLabel;
    String endTimeText, startTimeText;
    /**
     * Its label holds the source video path that ConvertTask reads; position and size are set to
     * the left and right thumb times in ms.
     */
    private ItemInfo sliceTracker = new ItemInfo();
    String outputPath;
    private ProgressDialog progressDialog;
    private Bundle extrasBundle;
    /**
     * leftMs and rightMs stay 0 until the seek bar listener first fires in onPrepared, so an early
     * convert uses a 0 to 0 span.
     */
    int leftMs = 0;
    int rightMs = 0;
    private ImageView backButton, playButton;
    ImageView previewView, thumbnailView;
    private TextView convertButton;
    /**
     * Mirrors the play button icon, not the VideoView itself; togglePlayback and ProgressHandler
     * query videoView.isPlaying() for the real state.
     */
    Boolean isPlaying = Boolean.valueOf(false);
    private TextView leftPointerText, rightPointerText;
    private ProgressHandler progressHandler = new ProgressHandler();
    VideoSliceSeekBar sliceSeekBar;
    LinearLayout adContainer;
    VideoView videoView;
    String videoPath, resultPath;
    /**
     * Set anew by each ConvertTask run and used in both the output file name and the MediaStore
     * title.
     */
    String timestamp;

    /**
     * Builds "h:m:ss", with hours and minutes padded to two digits when zeroPad is set. Example:
     * 3,725,000 ms gives hour 1, min 62 and sec (3,725,000 - 3,720,000) / 1000 = 5, so it returns
     * "01:02:05", or "1:2:05" without zeroPad.
     */
    public static String formatTime(int timeInMillis, boolean zeroPad) {
        int hour = timeInMillis / 3600000;
        int min = timeInMillis / 60000;
        int sec = (timeInMillis - ((min * 60) * 1000)) / 1000;
        String strTime = "";
        if (zeroPad && hour < 10) {
            strTime = strTime + "0";
        }
        String strTime2 = strTime + hour + ":";
        if (zeroPad && (min % 60) < 10) {
            strTime2 = strTime2 + "0";
        }
        strTime = strTime2 + (min % 60) + ":";
        if (sec < 10) {
            strTime = strTime + "0";
        }
        return strTime + sec;
    }

    /**
     * Loads videoPath into the VideoView and attaches its listeners. The seek bar range and the
     * play button handler are wired only once the player is prepared.
     */
    private void initPlayer() {
        videoView.setVideoPath(videoPath);

        // Any exception from the 200 ms seek is ignored, so a failing seek does not stop setup.
        try {
            videoView.seekTo(200);
        } catch (Exception e) {
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer arg0) {

                videoView.pause();
                VideoConvert.this.playButton.setImageResource(R.drawable.ringplay);
                VideoConvert.this.isPlaying =false;
            }
        });
        // A touch can only pause playback, never start it, and returning true consumes the event.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (VideoConvert.this.isPlaying) {
                    videoView.pause();
                    VideoConvert.this.isPlaying = false;
                    VideoConvert .this.playButton.setImageResource(R.drawable.ringplay);
                }
                return true;
            }
        });
        // The duration is known only after preparation, so the seek bar maximum, its initial
        // full-length span and the play button listener are all set here.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer arg0) {
                // The listener is set first, so setting the span below fills the labels, leftMs and rightMs.
                sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SliceChangeListener() {
                    public void onSliceChanged(int left, int right) {
                        // The preview frame follows the left edge only while the selected thumb is
                        // 1; moving the other thumb changes the times without seeking.
                        if (sliceSeekBar.getSelectedThumb() == 1) {

                            videoView.seekTo(sliceSeekBar.getLeftProgress());
                        }

                        leftPointerText.setText( formatTime(left, true));
                        rightPointerText .setText( formatTime(right, true));
                        startTimeText = formatTime(left, true);
                        sliceTracker.setPosition(left);
                        endTimeText = formatTime(right, true);
                        sliceTracker.setSize(right);
                        leftMs = left;
                        rightMs = right;
                    }
                });
                 
                 endTimeText = formatTime(arg0.getDuration(), true);
                sliceSeekBar.setMaxValue(arg0.getDuration());
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(arg0.getDuration());
                // A minimum difference of 0 lets both thumbs meet, which gives ConvertTask a
                // duration of "0".
                sliceSeekBar.setProgressMinDiff(0);

                // The flag and icon are flipped first; togglePlayback then acts on what the
                // VideoView reports.
                playButton .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (isPlaying.booleanValue()) {
                            thumbnailView.setVisibility(View.VISIBLE);
                            playButton.setImageResource(R.drawable.ringplay);
                            isPlaying = Boolean.valueOf(false);
                        } else {
                            thumbnailView.setVisibility(View.GONE);
                            playButton.setImageResource(R.drawable.ringpause);
                            isPlaying = Boolean.valueOf(true);
                        }
                        VideoConvert.this.togglePlayback();
                    }
                });
            }
        });
    }

    /**
     * When playing, pauses and removes the marker. Otherwise playback always restarts from the
     * left thumb rather than from where it was paused, and the handler loop is started.
     */
    private void togglePlayback() {

        if (videoView.isPlaying()) {
            videoView.pause();
            sliceSeekBar.setSliceBlocked(false);
            sliceSeekBar.clearPlaybackPosition();
            return;
        }

        videoView.seekTo(sliceSeekBar.getLeftProgress());
        videoView.start();
        sliceSeekBar.setPlaybackPosition(sliceSeekBar.getLeftProgress());
        progressHandler.requestUpdate();
    }
 

    // Moves the seek bar marker with playback and stops at the right thumb.
     private class ProgressHandler extends Handler {
        /**
         * Posted with a 50 ms delay; it runs requestUpdate again, which keeps the polling loop
         * going.
         */
        private Runnable updateTask;
        /**
         * Ensures only one message is queued at a time, so two requestUpdate calls before handling
         * send a single message.
         */
        private boolean updatePending;

        private ProgressHandler() {
            this.updateTask = new Runnable() {
                public void run() {
                    ProgressHandler.this.requestUpdate();
                }
            };
            this.updatePending = false;
        }

        private void requestUpdate() {
            if (!this.updatePending) {
                this.updatePending = true;
                sendEmptyMessage(0);
            }
        }


         /**
          * Moves the marker to the current position and polls again while playback is still before
          * the right thumb. Example: with the right thumb at 10,000 ms, a position of 9,980
          * reposts after 50 ms, and a position of 10,020 pauses the video and resets the play
          * button. If the user has already paused, only the marker is cleared.
          */
         public void handleMessage(Message msg) {
            this.updatePending = false;
            VideoConvert.this.sliceSeekBar.setPlaybackPosition(VideoConvert .this.videoView.getCurrentPosition());
            if (VideoConvert.this.videoView.isPlaying() && VideoConvert.this.videoView.getCurrentPosition() < VideoConvert.this.sliceSeekBar.getRightProgress()) {
                postDelayed(this.updateTask, 50);
                return;
            }
            if (VideoConvert.this.videoView.isPlaying()) {
                VideoConvert.this.videoView.pause();
                VideoConvert.this.isPlaying = Boolean.valueOf(false);
                VideoConvert .this.playButton.setImageResource(R.drawable.ringplay);
            }
            VideoConvert.this.sliceSeekBar.setSliceBlocked(false);
            VideoConvert.this.sliceSeekBar.clearPlaybackPosition();
        }
    }

 

    /**
     * Runs one conversion: onPreExecute shows a blocking dialog, doInBackground builds the paths,
     * inserts the MediaStore row and waits on ffmpeg, and onPostExecute closes the dialog.
     */
    class ConvertTask extends AsyncTask<String, String, String> {

        protected String doInBackground(String... params) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name) + "/music");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            // Both bounds are cut down to whole seconds before subtracting. Example: leftMs 12,345
            // and rightMs 20,999 give start "12" and duration 20 - 12 = "8".
            String startSeconds = String.valueOf(leftMs / 1000);
            String durationSeconds =  String.valueOf(((rightMs / 1000) - (leftMs / 1000)));
            String inputPath =  sliceTracker.getLabel();

            // Example: "/x/clip.v1.mp4" gives fileName "clip.v1.mp4" and baseName "mp3clip.v1",
            // since only the last dot is cut.
            String fileName = inputPath.substring(inputPath.lastIndexOf("/") + 1);
            baseName = "mp3" + fileName.substring(0, fileName.lastIndexOf("."));
            // Output is baseName plus timestamp plus ".mp3" in the music subfolder, so repeated
            // conversions of one video get distinct names.
            outputPath =Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/"
                    + getResources().getString(R.string.folder_name) + "/music/" + baseName + timestamp + ".mp3";

            ContentValues data = new ContentValues();
            String myFilepath ;
            // Above Q the row is given a relative path and display name, and the provider picks
            // the file location. Otherwise the absolute outputPath goes into the DATA column. Both
            // branches take ffmpeg's target path from the new row's Uri.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                data.put(MediaStore.Audio.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_MUSIC + "/"
                                + getResources().getString(R.string.folder_name) + "/music");
                data.put(MediaStore.Audio.Media.TITLE, baseName + timestamp);
                data.put(MediaStore.Audio.Media.DISPLAY_NAME, baseName + timestamp + ".mp3" );
                data.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                data.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
                data.put(MediaStore.Audio.Media.DATE_TAKEN, System.currentTimeMillis());
                Uri newUri = getContentResolver()
                        .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, data);
                myFilepath = FileUtils.getFileFromUri( VideoConvert.this,newUri).getAbsolutePath();
                data.clear();
            }
            else {
                data.put(MediaStore.Audio.Media.DATA, outputPath);
                data.put(MediaStore.Images.Media.TITLE, baseName + timestamp);
                data.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mp3");
                Uri uri1 = MediaStore.Audio.Media.getContentUriForPath(outputPath);
                Uri newUri = getContentResolver().insert(uri1, data);
                myFilepath =  FileUtils.getFileFromUri( VideoConvert.this,newUri).getAbsolutePath();
            }


            String myfilepath2 = myFilepath;
            // -ss before -i seeks the input before decoding. -vn drops the video stream. -t limits
            // the output to durationSeconds. -y lets ffmpeg overwrite the target path resolved
            // from the MediaStore row without prompting.
            String[] ffmpegArgs = new String[]{"-y", "-ss", startSeconds, "-i", inputPath, "-vn", "-t", durationSeconds, "-b:a", "64K", myfilepath2};
            // executeAsync returns without waiting, so doInBackground waits for this callback,
            // and the dialog stays until ffmpeg has ended. The outcome is handled only here.
            final CountDownLatch ffmpegDone = new CountDownLatch(1);
            FFmpeg.executeAsync(ffmpegArgs, new ExecuteCallback() {
                public void apply(long executionId, int returnCode) {//sucess 0  cancel 255
                    // The latch is released before the return code is handled, so onPostExecute
                    // may dismiss the dialog while this method is still starting PlayerView or
                    // showing a toast.
                    ffmpegDone.countDown();
                    if (returnCode == 0) {
                        // The mp3 path goes to PlayerView under "song", and onActivityResult
                        // checks request code 101 when it returns.
                        resultPath = myfilepath2;

                        Intent intent = new Intent(VideoConvert.this, PlayerView.class);
                        Bundle b = new Bundle();
                        b.putString("song", resultPath);
                        intent.putExtras(b);
                        startActivityForResult(intent, 101);
                        return;
                    }
                    // No track was made, so the row inserted for it goes.
                    getContentResolver().delete(MediaStore.Audio.Media.getContentUriForPath(myfilepath2), "_data=?", new String[]{myfilepath2});
                    if (returnCode == 255) {
                        Toast.makeText(VideoConvert.this, "Process Canceled!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(VideoConvert.this, "Try another video.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            try {
                // An interrupt ends the wait early without error, and doInBackground still returns
                // null.
                ffmpegDone.await();
            } catch (InterruptedException e) {
            }
            return null;
        }

        /**
         * dismiss throws IllegalArgumentException when the dialog's window is no longer attached;
         * it is caught so a closed activity does not crash here.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The dialog cannot be cancelled, so the user stays on this screen until the task
         * finishes.
         */
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(VideoConvert.this);
            progressDialog.setMessage(getResources().getString(R.string.pd_adding_mp3));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }
    }


    /**
     * Finds video rows whose DATA contains filePath through a LIKE pattern wrapped in %. Each
     * match overwrites the thumbnail in turn, so with rows in _id DESC order the last, lowest-id
     * match is the one shown. With no match the image is left unchanged.
     */
    public void loadThumbnails(Context context, String filePath) {

         Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media._ID};
        String selection = MediaStore.Images.Media.DATA + "  like ?";
        String[] selectionArgs = { "%" + filePath + "%"};

        Cursor cursor = managedQuery(uri, projection, selection, selectionArgs, " _id DESC");

        int ccount = cursor.getCount();
        if (ccount > 0) {
             cursor.moveToFirst();
        }

        for (int i = 0; i < ccount; i++) {

            long inId= cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));

            Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
                    inId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            thumbnailView.setImageBitmap(thumbnail);
           cursor.moveToNext();
       }

     }



        /**
         * Returns the DATA column of the first row the Uri resolves to; onActivityResult uses it
         * for the returned image.
         */
        public String getPathFromUri(Uri uri)
        {
            Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA},
                    null, null, null);

            int column_index= cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();
            return cursor.getString(column_index);
        }


    /**
     * The bounds-only decode fills outWidth and outHeight without pixels; the second decode loads
     * the image. The Exif rotate tags map to 90, 180 or 270 degrees about the bitmap's centre, and
     * the result is cropped to the bounds size.
     */
    public  Bitmap loadRotatedBitmap(String path) {

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(path, bounds);
        bm = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Orientation 1 is the default when the tag is missing or the file's Exif cannot be read.
        // Flip values leave the angle at 0.
        int orientation =  ExifInterface.ORIENTATION_NORMAL;

        String o = ei == null ? null : ei.getAttribute("Orientation");
        if(o!=null){
            // A tag that is not a number makes parseInt throw NumberFormatException.
            orientation = Integer.parseInt(o);
        }

        int angle = 0;

        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            angle = 90;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            angle = 180;
        }
        else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            angle = 270;
        }

        Matrix mat = new Matrix();
        mat.setRotate(angle, bm.getWidth() / 2f, bm.getHeight() / 2f);
        return Bitmap.createBitmap(bm, 0, 0, bounds.outWidth, bounds.outHeight, mat, true);

    }

    /**
     * A successful return from PlayerView (request 101) passes RESULT_OK back and finishes.
     * finish() does not return, so a non-null intent is still treated as a picked image and
     * previewed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_OK && requestCode == 101) {

            setResult(RESULT_OK);
            finish();
        }

        if (intent != null) {
            PathHolder.selectedPath = getPathFromUri(intent.getData());
            previewView.setImageBitmap(loadRotatedBitmap(PathHolder.selectedPath));
        }
    }



    /**
     * Expects the "videopath" extra, because videoPath is used directly for the thumbnail query
     * and the file name labels.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the video is being trimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_main_convert);

        extrasBundle = getIntent().getExtras();

        if (extrasBundle != null) {
            videoPath = extrasBundle.getString("videopath");
            sliceTracker.setLabel(videoPath);

        }
        
        thumbnailView = findViewById(R.id.ivScreen);
        // A failed thumbnail lookup is ignored and the screen opens without one.
        try {
            loadThumbnails(getApplicationContext(), videoPath);

        } catch (Exception e) {
        }
        
      

          sliceSeekBar = findViewById(R.id.seek_bar);
         videoView = findViewById(R.id.videoView);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
         playButton = findViewById(R.id.btnPlayVideo);
        leftPointerText = (TextView) findViewById(R.id.left_pointer);
        rightPointerText = (TextView) findViewById(R.id.right_pointer);

        filenameText = findViewById(R.id.txt_filename);

        filenameText.setText(new File(videoPath).getName());

 
        nameLabel = findViewById(R.id.txtName);

        nameLabel.setText(new File(videoPath).getName());

        backButton = findViewById(R.id.btn_back);


        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                VideoConvert.this.finish();
            }
        });
 
 
        
         // Must run after the views are found, since its listeners use videoView, sliceSeekBar and
         // playButton.
         initPlayer();

         convertButton = findViewById(R.id.btn_convert);


        convertButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Playback is paused before converting so the flag and icon match a stopped
                // player.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setImageResource(R.drawable.ringplay);
                    isPlaying = Boolean.valueOf(false);
                }
                // The task reads leftMs and rightMs at this moment, so the span is the one the
                // thumbs show when the button is pressed.
                new ConvertTask().execute();
            }
        });
        adContainer = findViewById(R.id.ll_ad_container);
        AdBanner.loadBanner(this, adContainer);
    }

    protected void onDestroy() {
        super.onDestroy();
        // CommonUtils.clearCache runs every time this activity is destroyed, including after a
        // successful conversion finishes it.
        CommonUtils.clearCache(this);
    }

    protected void onResume() {
        super.onResume();
    }

}
