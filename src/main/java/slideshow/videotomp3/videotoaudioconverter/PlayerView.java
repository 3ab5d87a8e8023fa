/*
 * Screen that plays one audio file, whose path comes in the "song" launch extra, through a
 * VideoView, with a seek bar, elapsed and total time labels, and buttons to delete, share or open
 * the ringtone editor. onCreate stores the path, asks the media scanner to index it, looks up its
 * media store content URI and wires every listener. Once the player is prepared, duration in
 * milliseconds becomes the seek bar's maximum, so bar progress and player positions share one
 * unit. The play button flips the playing flag and starts or stops progressUpdater, which polls
 * the position on the handler every 200 ms until pause, completion or the end of playback.
 */
package slideshow.videotomp3.videotoaudioconverter;

import util.MediaCursorHelper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Audio;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.skyline.AdBanner;

@SuppressLint("NewApi")
public class PlayerView extends Activity implements OnSeekBarChangeListener, OnClickListener {
	TextView endTimeView;
	TextView fileNameView;
	LinearLayout adContainer;
	ImageView playButton;
	ImageView shareButton;
	SeekBar seekBar;
	TextView startTimeView;
	VideoView videoView;
	ImageView backButton;
	Uri mediaUri;
	Bundle launchExtras;
	/**
	 * Playback length in milliseconds; stays 0 until onPrepared runs.
	 */
	int duration = 0;
	ImageView deleteButton;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread and
	 * may touch views.
	 */
	Handler handler = new Handler();
	boolean playing = false;
	TextView ringtoneButton;
	/**
	 * While playing, copies the position to the bar and start label and reposts itself after 200
	 * ms. When the view is not playing at a tick, the bar and label jump to the full duration and
	 * polling stops.
	 */
	Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			if (videoView.isPlaying()) {
				int currentPosition = videoView.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				startTimeView.setText(formatTime(currentPosition));
				if (currentPosition == duration) {
					seekBar.setProgress(0);
					startTimeView.setText("00:00");
					handler.removeCallbacks(progressUpdater);
					return;
				}
				handler.postDelayed(progressUpdater, 200);
				return;
			}
			seekBar.setProgress(duration);
			startTimeView.setText(formatTime(duration));
			handler.removeCallbacks(progressUpdater);
		}
	};

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String formatTime(long millis) {
		// Minutes are not wrapped at 60, and seconds are the remainder after whole minutes. For
		// example 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, "02:05"; 3725000 ms gives
		// "62:05".
		return String.format("%02d:%02d", Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
	}

	String filePath = "";

	public void confirmDelete() {
		new Builder(this).setTitle("Are you sure?").setMessage("You Want To Delete This MP3?")
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int which) {
						// Nothing happens if the file is already gone or cannot be deleted; the dialog
						// just closes. Otherwise the file is removed first, then its media store row
						// is removed by matching the _data path, and the screen closes.
						File fDelete = new File(PlayerView.this.filePath);
						if (fDelete.delete()) {
							try {
								Uri fileContentUri = Audio.Media.getContentUriForPath(PlayerView.this.filePath);
								getContentResolver().delete(fileContentUri,
										"_data=?", new String[] { PlayerView.this.filePath });
							} catch (Exception e) {
							}
							finish();
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					// Cancel, like tapping outside the cancelable dialog, leaves the file
					// untouched.
					public void onClick(DialogInterface arg0, int arg1) {
					}
				}).setCancelable(true).show();
	}

	public void findMediaUri(Context context, String filePath) {
		// The LIKE pattern wraps the path in %, so any row whose _data contains the path matches.
		// The cursor comes from managedQuery, so the activity manages it and this method does not
		// close it.
		Cursor cursor = managedQuery(Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "_id" },
				"_data  like ?", new String[] { "%" + filePath + "%" }, " _id DESC");
		int count = cursor.getCount();
		if (count > 0) {
			cursor.moveToFirst();
			// Each row overwrites mediaUri, so the value kept is from the last row in _id DESC
			// order, the lowest matching id. With no rows, mediaUri keeps whatever it held before,
			// null on first use.
			for (int i = 0; i < count; i++) {
				this.mediaUri = Uri.withAppendedPath(Audio.Media.EXTERNAL_CONTENT_URI, MediaCursorHelper.readId(cursor));
				cursor.moveToNext();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 101 is the ringtone editor, and a successful edit passes OK back and closes
		// this screen too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Always reports OK to the caller and finishes directly instead of calling the default back
	 * handling.
	 */
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	public void onClick(View v) {
		Intent share = new Intent("android.intent.action.SEND");
		share.setType("audio/*");
		share.putExtra("android.intent.extra.TEXT", getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
		share.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.filePath)));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_view_mp3);
		this.launchExtras = getIntent().getExtras();
		if (this.launchExtras != null) {
			this.filePath = this.launchExtras.getString("song");
		}
		Intent intent;
		if (VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
			intent.setData(Uri.fromFile(new File(this.filePath)));
		} else {
			intent = new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(new File(this.filePath)));
		}
		// The broadcast is asynchronous, so the query right after may run before the file is
		// indexed and leave mediaUri unset; share then looks it up again.
		sendBroadcast(intent);

		findMediaUri(getApplicationContext(), this.filePath);
		this.backButton = (ImageView) findViewById(R.id.btn_back);
		this.deleteButton = (ImageView) findViewById(R.id.btn_delete);
		this.shareButton = (ImageView) findViewById(R.id.btn_share);
		this.videoView = (VideoView) findViewById(R.id.videoView);
		this.seekBar = (SeekBar) findViewById(R.id.sbVideo);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.startTimeView = (TextView) findViewById(R.id.tvStartVideo);
		this.endTimeView = (TextView) findViewById(R.id.tvEndVideo);
		this.playButton = (ImageView) findViewById(R.id.btnPlayVideo);
		this.fileNameView = (TextView) findViewById(R.id.txt_filename);
		this.ringtoneButton = (TextView) findViewById(R.id.imgbtn_ringtone);
		// The shown name drops the folders and the last extension, e.g. "/sdcard/Music/song.mp3"
		// becomes "song".
		String name = this.filePath.substring(this.filePath.lastIndexOf("/") + 1);
		this.fileNameView.setText(name.substring(0, name.lastIndexOf(".")));
		this.backButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PlayerView.this.onBackPressed();
			}
		});
		this.deleteButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				PlayerView.this.confirmDelete();
			}
		});
		this.shareButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// The lookup is repeated on each tap because the scan requested in onCreate
					// may have finished only later. Any exception is swallowed, so a failing share
					// just does nothing.
					findMediaUri(getApplicationContext(), PlayerView.this.filePath);
					Intent share = new Intent("android.intent.action.SEND");
					share.setType("audio/*");
					share.putExtra("android.intent.extra.STREAM", PlayerView.this.mediaUri);
					PlayerView.this.startActivity(Intent.createChooser(share, "Share File"));
				} catch (Exception e) {
				}
			}
		});
		this.videoView.setVideoPath(this.filePath);
		// This early offset does not carry into playback, since the first play seeks to the bar's
		// progress, which starts at 0.
		this.videoView.seekTo(100);
		this.videoView.setOnErrorListener(new OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(PlayerView.this.getApplicationContext(), "Video Player Not Supproting", Toast.LENGTH_SHORT)
						.show();
				// Returning true marks the error handled, so the toast replaces VideoView's own
				// error dialog.
				return true;
			}
		});
		this.videoView.setOnPreparedListener(new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				PlayerView.this.duration = PlayerView.this.videoView.getDuration();
				// Using milliseconds as the bar's range lets onProgressChanged pass progress
				// straight to seekTo.
				PlayerView.this.seekBar.setMax(PlayerView.this.duration);
				PlayerView.this.startTimeView.setText("00:00");
				PlayerView.this.endTimeView.setText(PlayerView.formatTime(PlayerView.this.duration));
			}
		});
		this.videoView.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// The view is hidden at the end of playback and shown again by the next play tap.
				PlayerView.this.videoView.setVisibility(View.GONE);
				PlayerView.this.playButton.setImageResource(R.drawable.ringplay);
				PlayerView.this.playButton.setVisibility(View.VISIBLE);
				PlayerView.this.playing = false;
				PlayerView.this.videoView.seekTo(0);
				PlayerView.this.seekBar.setProgress(0);
				PlayerView.this.startTimeView.setText("00:00");
				PlayerView.this.handler.removeCallbacks(PlayerView.this.progressUpdater);
			}
		});
		this.playButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (PlayerView.this.playing) {
					PlayerView.this.videoView.pause();
					PlayerView.this.handler.removeCallbacks(PlayerView.this.progressUpdater);
					PlayerView.this.playButton.setVisibility(View.VISIBLE);
					PlayerView.this.playButton.setImageResource(R.drawable.ringplay);
				} else {
					// Resuming from the bar's progress means a drag made while paused takes
					// effect, and after completion playback restarts from 0.
					PlayerView.this.videoView.seekTo(PlayerView.this.seekBar.getProgress());
					PlayerView.this.videoView.start();
					PlayerView.this.handler.postDelayed(PlayerView.this.progressUpdater, 200);
					PlayerView.this.videoView.setVisibility(View.VISIBLE);
					PlayerView.this.playButton.setVisibility(View.VISIBLE);
					PlayerView.this.playButton.setImageResource(R.drawable.ringpause);
				}
				// The flag is flipped after the branch, so the branch tests the state from before
				// this tap.
				PlayerView.this.playing = !PlayerView.this.playing;
			}
		});
		this.ringtoneButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(PlayerView.this, EditRingActivity.class);
				intent.putExtra("filename", Uri.parse(PlayerView.this.filePath).toString());
				intent.putExtra("was_get_content_intent", "true");
				// Request code 101 is the one onActivityResult checks, so a successful edit also
				// closes this screen.
				PlayerView.this.startActivityForResult(intent, 101);
				AdBanner.showInterstitial(PlayerView.this);
			}
		});
		this.adContainer = (LinearLayout) findViewById(R.id.ll_ad_container);
		AdBanner.loadBanner(this, this.adContainer);
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only drags seek the player; the setProgress calls from progressUpdater arrive with
		// fromUser false, so they never trigger extra seeks.
		if (fromUser) {
			this.videoView.seekTo(progress);
			this.startTimeView.setText(formatTime(progress));
		}
	}

	/**
	 * Seeking already happens on each change while dragging, so neither the start nor the end of a
	 * touch needs handling.
	 */
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
