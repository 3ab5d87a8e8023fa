/*
 * Checks the video gallery against a media store that records every cursor it returns over the
 * whole external video collection. Each test opens the gallery from the app's start, waits until
 * the grid has an adapter or the no-video text shows, and then requires that every recorded cursor
 * is closed. One test fills the store with two videos and follows a tap through to the converter
 * and back. The other leaves the store empty.
 */
package beldalor.videotomp3maker.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beldalor.videotomp3maker.AppHost;
import beldalor.videotomp3maker.R;
import slideshow.videotomp3.videotoaudioconverter.VideoConvert;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** The media store, keeping each cursor that it hands out over the whole video collection. */
    public static class CursorKeepingMediaStore extends MediaStoreProvider {
        /**
         * The list is static so the test can reach the provider instance that Robolectric creates.
         * It is cleared before each test, so only that test's queries are checked.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Only queries on the whole external video URI are kept; queries on any other URI pass
            // through unrecorded.
            if (uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
                cursors.add(cursor);
            }
            return cursor;
        }
    }

    @Before
    public void startHost() {
        AppHost.startHost();
        // This provider is registered after startHost under the same "media" authority.
        // openGallery's non-empty check proves that the app's queries reach it.
        Robolectric.setupContentProvider(CursorKeepingMediaStore.class, "media");
        CursorKeepingMediaStore.cursors.clear();
    }

    /** Opens the gallery from the app's start; its media-store cursors are closed once it has loaded. */
    static SelectVideoFileActivity openGallery() throws Exception {
        SelectVideoFileActivity gallery = AppHost.tapToOpen(AppHost.openMainScreen(), R.id.btnConvert);
        GridView grid = gallery.findViewById(R.id.VideogridView);
        View noVideo = gallery.findViewById(R.id.tvnovideo);
        // The wait ends on either outcome, a grid with an adapter or the no-video text made
        // visible, or after five seconds.
        AppHost.waitUntil(() -> grid.getAdapter() != null || noVideo.getVisibility() == View.VISIBLE, Duration.ofSeconds(5));
        // Without this check, an empty list would let the closed-cursor loop below pass without
        // checking anything.
        assertFalse(CursorKeepingMediaStore.cursors.isEmpty());
        for (Cursor cursor : CursorKeepingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
        return gallery;
    }

    private static String cellText(GridView grid, int position, int viewId) {
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(viewId)).getText().toString();
    }

    @Test
    public void gridShowsEachVideoOnceNewestFirstAndATapOpensTheConverter() throws Exception {
        // old.mp4 is inserted first and is 5 s long. The expected order therefore puts the later
        // insertion, new.mp4, at position 0.
        AppHost.addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/old.mp4"), 5000);
        String newPath = AppHost.addVideo(new File(Environment.getExternalStorageDirectory(), "DCIM/new.mp4"), 65000);
        SelectVideoFileActivity gallery = openGallery();
        GridView grid = gallery.findViewById(R.id.VideogridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("new.mp4", cellText(grid, 0, R.id.tvVideoName));
        // 65000 ms is 65 s, which is 1 minute 5 seconds, so the cell reads 01:05.
        assertEquals("01:05", cellText(grid, 0, R.id.tvVideoDuration));
        assertEquals("old.mp4", cellText(grid, 1, R.id.tvVideoName));

        // getView with a null convertView builds a new cell, and clicking it must start the
        // converter with that video's path.
        grid.getAdapter().getView(0, null, grid).performClick();
        VideoConvert converter = AppHost.follow(gallery);
        assertEquals(newPath, converter.getIntent().getStringExtra("videopath"));
        // The converter finishes with RESULT_OK. Handing that result back must make the gallery
        // finish with the same code.
        converter.setResult(Activity.RESULT_OK);
        converter.finish();
        AppHost.returnResult(gallery, converter);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void withNoVideoTheTextShowsAndTheGridHides() throws Exception {
        // No video is added here, so the store is empty and the gallery takes its no-video branch.
        SelectVideoFileActivity gallery = openGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.tvnovideo).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.VideogridView).getVisibility());
    }
}
