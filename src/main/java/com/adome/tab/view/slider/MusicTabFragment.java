/*
 * The "Music" tab. It lists the "music" subfolder and publishes its MusicAdapter through a static
 * field, so code outside the fragment can reach the current list's adapter.
 */
package com.adome.tab.view.slider;

import android.content.Context;
import android.widget.BaseAdapter;

import com.my.adpter.view.MusicAdapter;
import com.my.adpter.view.MusicItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The "Music" tab: the files of Music/<folder_name>/music.
 */
public class MusicTabFragment extends AudioTabFragment {
    /**
     * Replaced on every onResume through createAdapter; null until the tab first resumes.
     */
    public static MusicAdapter adapter;

    public static MusicTabFragment newInstance(int position, Context context) {
        return new MusicTabFragment();
    }

    String folderName() {
        return "music";
    }

    BaseAdapter createAdapter(ArrayList<MusicItem> items, ImageLoader imageLoader) {
        adapter = new MusicAdapter(getActivity(), items, imageLoader);
        return adapter;
    }
}
