/*
 * Runs the conversion flow end to end on real media: ffmpeg makes a 6-second clip, the gallery
 * picks it and VideoConvert shows it. The host player is prepared by hand, the slice bar is
 * dragged with synthetic touches, and the cut is converted to an mp3 that PlayerView opens. From
 * there the mp3 is shared through its media-store row and cut again into a ringtone by
 * EditRingActivity. Each screen's result is then handed back up the chain. Other tests start
 * single screens directly with an empty file, to reach the converter's and the editor's failure
 * toasts, and to check the player's share and confirmed delete.
 */
package slideshow.videotomp3.videotoaudioconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.adome.tab.view.slider.RingtoneTabFragment;
import com.my.adpter.view.VideoSliceSeekBar;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import beldalor.videotomp3maker.AppHost;
import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.gallery.SelectVideoFileActivity;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    /**
     * This path is relative to external storage and holds the music and ringtones subfolders.
     */
    static final String FOLDER = "Music/VideoToMp3Maker/";
    File external;

    @Before
    public void startHost() {
        AppHost.startHost();
        external = Environment.getExternalStorageDirectory();
    }

    /** The host's player: the media at this path lasts durationMs. */
    static MediaPlayer playerFor(String path, int durationMs) throws Exception {
        // The media info must be registered before setDataSource and prepare, so the shadow
        // reports this duration. The second argument, 0, is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        return player;
    }

    /** Drags the slice bar's thumb at fromMs to toMs, as a finger would. */
    static void drag(VideoSliceSeekBar bar, int maxMs, int fromMs, int toMs) {
        // The helper assumes a 10 dp margin at each end of the track. A time t maps to x = radius
        // + width * t / maxMs, so with a 600 px track and maxMs 6000, 1000 ms lands at radius +
        // 100.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float width = bar.getWidth() - 2 * radius;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The move goes to the midpoint, for example 500 ms on a drag from 0 to 1000, and the up
        // event lands on the target.
        int[] positions = {fromMs, (fromMs + toMs) / 2, toMs};
        for (int i = 0; i < 3; i++) {
            // All three events share one timestamp, and each is placed at the vertical middle of
            // the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], radius + width * positions[i] / maxMs, bar.getHeight() / 2f, 0));
        }
    }

    static String text(Activity screen, int viewId) {
        return ((TextView) screen.findViewById(viewId)).getText().toString();
    }

    static int shownImage(Activity screen, int viewId) {
        // getCreatedFromResId tells which drawable resource the image was set from, so a play or
        // pause icon can be compared by its id.
        return shadowOf(((ImageView) screen.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    static void answerDialog(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        AppHost.idleFor(10);
    }

    @Test
    public void convertPlayAndCutARingtoneFromTheAppsStart() throws Exception {
        String video = AppHost.ffmpeg(new File(external, "DCIM/clip.mp4"), "-f", "lavfi", "-i", "testsrc=duration=6:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=6", "-c:v", "mpeg4", "-c:a", "aac", "-shortest").getAbsolutePath();
        AppHost.addVideo(new File(video), 6000);
        Activity main = AppHost.openMainScreen();
        SelectVideoFileActivity gallery = AppHost.tapToOpen(main, R.id.btnConvert);
        GridView grid = gallery.findViewById(R.id.VideogridView);
        AppHost.waitUntil(() -> grid.getAdapter() != null, Duration.ofSeconds(5));
        grid.getAdapter().getView(0, null, grid).performClick();
        VideoConvert convert = AppHost.follow(gallery);
        assertEquals("clip.mp4", text(convert, R.id.txt_filename));

        VideoView videoView = convert.findViewById(R.id.videoView);
        // The VideoView is not prepared by the host, so its listener is called by hand with a 6000
        // ms player. This sets the bar's range to 0..6000.
        shadowOf(videoView).getOnPreparedListener().onPrepared(playerFor(video, 6000));
        VideoSliceSeekBar bar = convert.findViewById(R.id.seek_bar);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(6000, bar.getRightProgress());
        assertEquals("00:00:00", text(convert, R.id.left_pointer));
        assertEquals("00:00:06", text(convert, R.id.right_pointer));
        // The left thumb moves from 0 to 1000 and the right thumb from 6000 to 4000. This selects
        // 1 s to 4 s, so a 3-second mp3 is expected.
        drag(bar, 6000, 0, 1000);
        drag(bar, 6000, 6000, 4000);
        assertEquals("00:00:01", text(convert, R.id.left_pointer));
        assertEquals("00:00:04", text(convert, R.id.right_pointer));

        convert.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.ringpause, shownImage(convert, R.id.btnPlayVideo));
        assertTrue(videoView.isPlaying());
        convert.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.ringplay, shownImage(convert, R.id.btnPlayVideo));

        convert.findViewById(R.id.btn_convert).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The wait ends when either the player screen is started or the progress dialog closes,
        // for up to 30 s while ffmpeg works in the background.
        AppHost.waitUntil(() -> shadowOf(convert).peekNextStartedActivity() != null || !progress.isShowing(), Duration.ofSeconds(30));
        assertTrue("the progress dialog stays while ffmpeg runs", shadowOf(convert).peekNextStartedActivity() != null);
        PlayerView player = AppHost.follow(convert);
        AppHost.waitUntil(() -> !progress.isShowing(), Duration.ofSeconds(5));
        assertFalse(progress.isShowing());
        String mp3 = player.getIntent().getStringExtra("song");
        // The file lands in the music folder and is named mp3, then the video's base name clip,
        // then eight digits, an underscore, six digits and .mp3.
        assertTrue(mp3, mp3.matches(external.getAbsolutePath() + "/" + FOLDER + "music/mp3clip\\d{8}_\\d{6}\\.mp3"));
        // The cut from 1 s to 4 s is 3 s long; ffprobe's reading may differ from it by up to one
        // second.
        assertEquals(3.0, AppHost.seconds(new File(mp3)), 1.0);

        String name = new File(mp3).getName();
        // The player's title is the file name without its four-character ".mp3".
        assertEquals(name.substring(0, name.length() - 4), text(player, R.id.txt_filename));
        player.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.ringpause, shownImage(player, R.id.btnPlayVideo));
        player.findViewById(R.id.btnPlayVideo).performClick();
        assertEquals(R.drawable.ringplay, shownImage(player, R.id.btnPlayVideo));

        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Uri shared = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI must resolve in the media store to a row whose _data is the mp3's path.
        Cursor row = player.getContentResolver().query(shared, new String[]{"_data"}, null, null, null);
        assertTrue(row.moveToFirst());
        assertEquals(mp3, row.getString(0));

        // The editor's player must report 3000 ms for the mp3, so the duration is registered
        // before the editor opens.
        playerFor(mp3, 3000);
        EditRingActivity editor = AppHost.tapToOpen(player, R.id.imgbtn_ringtone);
        assertEquals(mp3, editor.getIntent().getStringExtra("filename"));
        // The 10 ms of looper time lets the editor's posted setup run before its bar is read.
        AppHost.idleFor(10);
        bar = editor.findViewById(R.id.seek_bar);
        assertEquals(3000, bar.getRightProgress());
        // Moving the left thumb from 0 to 1000 leaves 1 s to 3 s, which gives the expected
        // 2-second ringtone.
        drag(bar, 3000, 0, 1000);
        assertEquals("00:00:01", text(editor, R.id.left_pointer));
        editor.findViewById(R.id.btn_save).performClick();
        AppHost.waitUntil(editor::isFinishing, Duration.ofSeconds(30));
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // Exactly one file is expected in the ringtones folder, named after the mp3's title
        // followed by an underscore.
        File[] ringtones = new File(external, FOLDER + "ringtones").listFiles();
        assertEquals(1, ringtones.length);
        assertTrue(ringtones[0].getName().startsWith(name.substring(0, name.length() - 4) + "_"));
        assertEquals(2.0, AppHost.seconds(ringtones[0]), 1.0);

        // Each returned result makes the parent finish, from the player down to the gallery, which
        // ends with RESULT_OK.
        AppHost.returnResult(player, editor);
        assertTrue(player.isFinishing());
        AppHost.returnResult(convert, player);
        assertTrue(convert.isFinishing());
        AppHost.returnResult(gallery, convert);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());

        // Reopening My Audio shows the new ringtone as the ringtone tab's only row.
        AppHost.tapToOpen(main, R.id.btnMyAudio);
        assertEquals(1, RingtoneTabFragment.adapter.getCount());
    }

    @Test
    public void aFileThatIsNotAVideoEndsInTryAnotherVideo() throws Exception {
        // addVideo creates an empty file and only records a 2000 ms video row for it, so
        // converting this file fails.
        File notVideo = new File(external, "DCIM/notes.mp4");
        AppHost.addVideo(notVideo, 2000);
        // VideoConvert is started directly with the videopath extra, skipping the gallery.
        VideoConvert convert = AppHost.start(new Intent(AppHost.context(), VideoConvert.class).putExtra("videopath", notVideo.getAbsolutePath()));
        convert.findViewById(R.id.btn_convert).performClick();
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, Duration.ofSeconds(30));
        assertEquals("Try another video.", ShadowToast.getTextOfLatestToast());
        // After the failure toast, nothing has been started.
        assertEquals(null, shadowOf(convert).getNextStartedActivity());
    }

    @Test
    public void aSourceThatIsNotAudioEndsInTheEditorsFailureToast() throws Exception {
        // The file is empty, but the player shadow is told it lasts 2000 ms, so the editor opens
        // normally and only the cut fails.
        File notAudio = new File(external, FOLDER + "music/notes.mp3");
        notAudio.getParentFile().mkdirs();
        notAudio.createNewFile();
        playerFor(notAudio.getAbsolutePath(), 2000);
        EditRingActivity editor = AppHost.start(new Intent(AppHost.context(), EditRingActivity.class).putExtra("filename", notAudio.getAbsolutePath()));
        AppHost.idleFor(10);
        editor.findViewById(R.id.btn_save).performClick();
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null, Duration.ofSeconds(30));
        assertEquals("Ringtone could not be made from this file.", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(0, new File(external, FOLDER + "ringtones").listFiles().length);
    }

    @Test
    public void playerSharesAFileIndexedAfterItOpenedAndDeletesItOnlyWhenConfirmed() throws Exception {
        File mp3 = AppHost.ffmpeg(new File(external, FOLDER + "music/song.mp3"), "-f", "lavfi", "-i", "sine=duration=1");
        // The player opens before the media-store row for the file exists; the row is inserted
        // only afterwards.
        PlayerView player = AppHost.start(new Intent(AppHost.context(), PlayerView.class).putExtra("song", mp3.getAbsolutePath()));
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("_data", mp3.getAbsolutePath());
        Uri row = AppHost.context().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        player.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(player).getNextStartedActivity();
        // The shared stream is exactly the row URI that the insert returned.
        assertEquals(row, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM));

        player.findViewById(R.id.btn_delete).performClick();
        // Cancelling keeps the file, and the player stays open.
        answerDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(mp3.exists());
        assertFalse(player.isFinishing());
        player.findViewById(R.id.btn_delete).performClick();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(mp3.exists());
        assertTrue(player.isFinishing());
        // After the confirmed delete, no media-store row is left for the file's path.
        Cursor rows = player.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, "_data=?", new String[]{mp3.getAbsolutePath()}, null);
        assertEquals(0, rows.getCount());
    }
}
