/*
 * Reads the file path from the "filename" extra and prepares a MediaPlayer on it only to learn its
 * duration. The slice bar is then set to 0..duration in milliseconds with the whole file selected.
 * Each change of span updates the two time labels. Save runs FFmpeg asynchronously to cut the
 * chosen span into a timestamped mp3 in the ringtones folder. On return code 0 it sets RESULT_OK
 * and finishes; otherwise it deletes the output and shows a toast while staying open.
 */
package slideshow.videotomp3.videotoaudioconverter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.my.adpter.view.VideoSliceSeekBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import beldalor.videotomp3maker.R;

/**
 * Cuts a span of the audio file given in "filename" into Music/<folder_name>/ringtones and returns
 * RESULT_OK.
 */
public class EditRingActivity extends Activity {
    /**
     * Taken from the intent; a missing extra makes new File(filePath) in onCreate throw
     * NullPointerException.
     */
    String filePath;
    VideoSliceSeekBar sliceSeekBar;
    TextView leftPointerText, rightPointerText;
    /**
     * Used only to read the duration; released in onDestroy.
     */
    MediaPlayer player = new MediaPlayer();

    private void showSpan() {
        leftPointerText.setText(VideoConvert.formatTime(sliceSeekBar.getLeftProgress(), true));
        rightPointerText.setText(VideoConvert.formatTime(sliceSeekBar.getRightProgress(), true));
    }

    /**
     * 12345 ms gives "12.345". Locale.US keeps a dot as the decimal mark in every device locale,
     * so FFmpeg can parse the number.
     */
    private static String toSeconds(int millis) {
        return String.format(Locale.US, "%.3f", millis / 1000.0);
    }

    void saveRingtone() {
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/"
                + getResources().getString(R.string.folder_name) + "/ringtones");
        // An existing folder is fine; the result of mkdirs is not checked.
        folder.mkdirs();
        String name = new File(filePath).getName();
        // Drops the last extension, as the audio tabs do for their titles.
        String baseName = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
        // Names are unique only to the second; two saves in the same second share a name, and -y
        // overwrites the first.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        final File ringtone = new File(folder, baseName + "_" + timestamp + ".mp3");
        int left = sliceSeekBar.getLeftProgress();
        int right = sliceSeekBar.getRightProgress();
        // -ss before -i seeks the input, -t sets the length, -vn drops any video and -b:a sets the
        // audio bitrate. For example, left 5000 and right 20000 give -ss 5.000 -t 15.000.
        String[] ffmpegArgs = new String[]{"-y", "-ss", toSeconds(left), "-i", filePath, "-vn", "-t", toSeconds(right - left), "-b:a", "64K", ringtone.getAbsolutePath()};
        FFmpeg.executeAsync(ffmpegArgs, new ExecuteCallback() {
            public void apply(long executionId, int returnCode) {
                if (returnCode == 0) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
                // Removes whatever partial output FFmpeg wrote before failing.
                ringtone.delete();
                Toast.makeText(EditRingActivity.this, "Ringtone could not be made from this file.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_edit_ring);
        filePath = getIntent().getStringExtra("filename");
        ((TextView) findViewById(R.id.txt_filename)).setText(new File(filePath).getName());
        sliceSeekBar = findViewById(R.id.seek_bar);
        leftPointerText = findViewById(R.id.left_pointer);
        rightPointerText = findViewById(R.id.right_pointer);
        sliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBar.SliceChangeListener() {
            public void onSliceChanged(int left, int right) {
                showSpan();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveRingtone();
            }
        });
        // Set before prepareAsync so the prepared callback cannot be missed.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                // Seek bar units are milliseconds of the audio; the span starts as the whole file.
                sliceSeekBar.setMaxValue(mp.getDuration());
                // Left and right are each set through the bar's setters, which fire
                // onSliceChanged, so the labels show the full span.
                sliceSeekBar.setLeftProgress(0);
                sliceSeekBar.setRightProgress(mp.getDuration());
            }
        });
        // setDataSource throws on a path it cannot open; the toast is then shown and the bar keeps
        // its default range.
        try {
            player.setDataSource(filePath);
            player.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(this, "This file cannot be played.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources once the screen is gone.
        player.release();
    }
}
