/*
 * Base of MainHome's audio tabs. onCreateView only finds the list and the empty-text view;
 * onResume rebuilds the whole list. It reads the subclass's folder under external storage at
 * Music/<folder_name>/<folderName()> and sorts the entries newest first. Each regular file becomes
 * a MusicItem with its name without extension, its formatted duration and its short size, and a
 * fresh adapter from createAdapter is installed. Because this runs on every resume, files added or
 * deleted elsewhere appear when the tab is shown again.
 */
package com.adome.tab.view.slider;

import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.my.adpter.view.MusicItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import beldalor.videotomp3maker.R;
import slideshow.videotomp3.videotoaudioconverter.PlayerView;

/**
 * A tab of MainHome that lists the audio files of one folder under Music/<folder_name>, newest
 * first, and lists them again each time it is shown.
 */
public abstract class AudioTabFragment extends Fragment {
    ListView listView;
    TextView emptyView;

    /**
     * The folder's name under Music/<folder_name>.
     */
    abstract String folderName();

    /**
     * Makes the tab's adapter over the files and keeps it where the menus refresh it.
     */
    abstract BaseAdapter createAdapter(ArrayList<MusicItem> items, ImageLoader imageLoader);

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_audio_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.lvAudio);
        emptyView = (TextView) rootView.findViewById(R.id.tvNoAudio);
        return rootView;
    }

    public void onResume() {
        super.onResume();
        // For example ".../Music/<folder_name>/ringtones"; the folder need not exist.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/"
                + getString(R.string.folder_name) + "/" + folderName());
        // listFiles returns null when the folder is missing or is not a directory; that case
        // becomes an empty list, so the empty view shows.
        File[] files = folder.listFiles();
        ArrayList<File> audioFiles = new ArrayList<>(files == null ? Collections.<File>emptyList() : Arrays.asList(files));
        // Compares b to a, so larger modification times come first: files modified at 200 and 100
        // sort as 200, then 100.
        Collections.sort(audioFiles, new Comparator<File>() {
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<MusicItem> items = new ArrayList<>();
        for (File file : audioFiles) {
            // Subfolders are dropped here, after sorting, so only files become rows.
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName();
            // Cuts at the last dot: "song.live.mp3" gives "song.live", a name with no dot stays
            // whole, and ".mp3" gives an empty title.
            String title = name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
            items.add(new MusicItem(title, file.getAbsolutePath(), readDuration(file), Formatter.formatShortFileSize(getActivity(), file.length()), null, 0L));
        }
        // The ImageLoader singleton must be initialised before adapters use it; the default
        // configuration is applied only on first use.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        }
        listView.setAdapter(createAdapter(items, imageLoader));
        // The empty view shows only when no regular file was found.
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the duration metadata in milliseconds and formats it. A missing key counts as 0. A
     * file that cannot be opened, or a value that is not a number, throws a RuntimeException,
     * which is caught and also gives the formatted 0. Release runs in finally, and any error it
     * raises is swallowed so it cannot replace the result.
     */
    private static String readDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String millis = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return PlayerView.formatTime(millis == null ? 0 : Long.parseLong(millis));
        } catch (RuntimeException e) {
            return PlayerView.formatTime(0);
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
