/*
 * Checks the My Audio screen against three real mp3 files that ffmpeg builds before each test: two
 * in the music folder and one in the ringtones folder. Robolectric's metadata retriever does not
 * read files, so each file's duration is registered by path. The tests then read the static
 * adapters of MusicTabFragment and RingtoneTabFragment directly. The tests drive each row's
 * buttons and its pop-up menu, and follow what each action starts, deletes or applies through the
 * started intents, the files, the dialogs and the media store.
 */
package com.adome.tab.view.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import beldalor.videotomp3maker.AppHost;
import beldalor.videotomp3maker.R;
import slideshow.videotomp3.videotoaudioconverter.MainHome;

@RunWith(RobolectricTestRunner.class)
public class MyAudioTest {
    /**
     * Rebuilt before each test: older and newer in music, tone in ringtones.
     */
    File older, newer, tone;

    @Before
    public void filesAndHost() throws Exception {
        AppHost.startHost();
        File folder = new File(Environment.getExternalStorageDirectory(), "Music/VideoToMp3Maker");
        older = mp3(new File(folder, "music/older.mp3"), 1);
        newer = mp3(new File(folder, "music/newer.mp3"), 2);
        tone = mp3(new File(folder, "ringtones/tone.mp3"), 1);
        // older is set one minute before newer, and the tests expect newer at music row 0 and
        // older at row 1.
        older.setLastModified(newer.lastModified() - 60000);
    }

    private static File mp3(File file, int seconds) throws Exception {
        // The lavfi sine source makes a tone lasting the given seconds. AppHost.ffmpeg appends the
        // output path.
        AppHost.ffmpeg(file, "-f", "lavfi", "-i", "sine=duration=" + seconds);
        // The duration is registered in milliseconds: 2 seconds becomes "2000", which the row
        // shows as "Time : 00:02".
        ShadowMediaMetadataRetriever.addMetadata(file.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
        return file;
    }

    private static MainHome openMyAudio() throws Exception {
        return AppHost.tapToOpen(AppHost.openMainScreen(), R.id.btnMyAudio);
    }

    private static View row(BaseAdapter adapter, int position) {
        // The FrameLayout is only a throwaway parent. The null convertView makes each call build a
        // new row.
        return adapter.getView(position, null, new FrameLayout(AppHost.context()));
    }

    private static String text(View row, int viewId) {
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    private static Intent asked(MainHome home) {
        // This consumes the next started intent, so successive calls read successive starts.
        return shadowOf(home).getNextStartedActivity();
    }

    private static Uri sharedStream(MainHome home) {
        Intent chooser = asked(home);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT. That intent's EXTRA_STREAM is
        // the URI being shared.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The 10 ms of looper time lets the work posted by the dialog button run before the next
        // assertion.
        AppHost.idleFor(10);
    }

    /** Opens the row's pop-up menu and taps its item. */
    private static void menu(View row, int item, int itemCount) {
        // Tapping lnr_selection opens the pop-up. Its content view's children are the menu items,
        // and their count is checked so the index picks the expected item.
        row.findViewById(R.id.lnr_selection).performClick();
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(itemCount, items.getChildCount());
        items.getChildAt(item).performClick();
    }

    @Test
    public void tabsListTheirFoldersAndEachRowPlaysEditsSharesAndDeletes() throws Exception {
        MainHome home = openMyAudio();
        // The tab strip's first child holds one TextView per tab, in page order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(0);
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals("Music", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("Ringtons", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        // The pager is moved back by code. The tab's selected state shows that the strip follows
        // the pager, not just taps.
        pager.setCurrentItem(0);
        assertTrue(tabs.getChildAt(0).isSelected());

        // Only the two music files appear; the ringtone lives on the other tab.
        assertEquals(2, MusicTabFragment.adapter.getCount());
        View first = row(MusicTabFragment.adapter, 0);
        assertEquals("newer", text(first, R.id.tv_videoName));
        // newer is the 2-second file, so its row shows 00:02.
        assertEquals("Time : 00:02", text(first, R.id.fileduration));
        assertEquals("Size : " + Formatter.formatShortFileSize(home, newer.length()), text(first, R.id.filesize));

        first.findViewById(R.id.ll_background).performClick();
        Intent play = asked(home);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("audio/*", play.getType());
        assertEquals(Uri.fromFile(newer), play.getData());
        first.findViewById(R.id.imgEdit).performClick();
        assertEquals(newer.getAbsolutePath(), asked(home).getStringExtra("filename"));
        first.findViewById(R.id.imgShare).performClick();
        assertEquals(Uri.fromFile(newer), sharedStream(home));

        assertEquals(1, RingtoneTabFragment.adapter.getCount());
        View ringtoneRow = row(RingtoneTabFragment.adapter, 0);
        ringtoneRow.findViewById(R.id.imgDelete).performClick();
        // Cancelling keeps both the file and the row.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(tone.exists());
        assertEquals(1, RingtoneTabFragment.adapter.getCount());
        ringtoneRow.findViewById(R.id.imgDelete).performClick();
        // Confirming deletes the file and drops the adapter to zero rows.
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(tone.exists());
        assertEquals(0, RingtoneTabFragment.adapter.getCount());
    }

    @Test
    public void eachMenuActsOnItsRowsFileAndSetAsRingtoneAppliesIt() throws Exception {
        // A media-store row for tone is inserted before the screen opens. Applying it as the
        // ringtone can then be seen to produce a different row id.
        ContentValues oldRow = new ContentValues();
        oldRow.put("_data", tone.getAbsolutePath());
        Uri oldUri = AppHost.context().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, oldRow);
        MainHome home = openMyAudio();

        // Music rows have three menu items. Here index 0 opens the editor, index 2 shares and
        // index 1 deletes, all on row 1, which is older.
        menu(row(MusicTabFragment.adapter, 1), 0, 3);
        assertEquals(older.getAbsolutePath(), asked(home).getStringExtra("filename"));
        menu(row(MusicTabFragment.adapter, 1), 2, 3);
        assertEquals(Uri.fromFile(older), sharedStream(home));
        menu(row(MusicTabFragment.adapter, 1), 1, 3);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertEquals(1, MusicTabFragment.adapter.getCount());

        // Ringtone rows have a fourth item, at index 3, which sets the file as the ringtone.
        menu(row(RingtoneTabFragment.adapter, 0), 3, 4);
        assertEquals("Ringtone Applied", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(home, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone must point to a new id. The query below then finds exactly one row
        // for tone's path, with that id and with is_ringtone set to 1.
        assertNotEquals(oldUri.getLastPathSegment(), ringtone.getLastPathSegment());
        Cursor rows = home.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "is_ringtone"}, "_data=?", new String[]{tone.getAbsolutePath()}, null);
        assertEquals(1, rows.getCount());
        assertTrue(rows.moveToFirst());
        assertEquals(ringtone.getLastPathSegment(), rows.getString(0));
        assertEquals(1, rows.getInt(1));
    }
}
