/*
 * The ringtone tab. It lists the "ringtones" subfolder, where EditRingActivity saves its cuts,
 * through a MusicAdapterWithDelete published in a static field.
 */
package com.adome.tab.view.slider;

import android.content.Context;
import android.widget.BaseAdapter;

import com.my.adpter.view.MusicAdapterWithDelete;
import com.my.adpter.view.MusicItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The "Ringtons" tab: the files of Music/<folder_name>/ringtones.
 */
public class RingtoneTabFragment extends AudioTabFragment {
    /**
     * Set again on each onResume; null before the tab has first resumed.
     */
    public static MusicAdapterWithDelete adapter;

    public static RingtoneTabFragment newInstance(int position, Context context) {
        return new RingtoneTabFragment();
    }

    String folderName() {
        return "ringtones";
    }

    BaseAdapter createAdapter(ArrayList<MusicItem> items, ImageLoader imageLoader) {
        adapter = new MusicAdapterWithDelete(getActivity(), items, imageLoader);
        return adapter;
    }
}
