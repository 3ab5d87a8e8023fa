/*
 * Binds a list of VideoItem to grid cells. Each cell shows the video's name, its duration
 * formatted by PlayerView.formatTime, and a thumbnail that the shared ImageLoader loads from the
 * video's content URI. A click passes the video's file path to the hosting
 * SelectVideoFileActivity's openConverter. The adapter keeps the list it was given rather than a
 * copy, so changes to that list show after notifyDataSetChanged.
 */
package adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import beldalor.videotomp3maker.R;
import beldalor.videotomp3maker.gallery.SelectVideoFileActivity;
import model.VideoItem;
import slideshow.videotomp3.videotoaudioconverter.PlayerView;

/**
 * The gallery's cells: each video's thumbnail, name and duration; a tap opens the converter.
 */
public class VideoGridAdapter extends BaseAdapter {
    /**
     * The click listener casts this to SelectVideoFileActivity, so any other activity type fails
     * with ClassCastException on the first tap.
     */
    Activity activity;
    ArrayList<VideoItem> videos;
    ImageLoader imageLoader;
    LayoutInflater inflater;

    /**
     * The activity must be a SelectVideoFileActivity. The gallery has one cell type, 1.
     */
    public VideoGridAdapter(Activity activity, ArrayList<VideoItem> videos, ImageLoader imageLoader, int cellType) {
        this.activity = activity;
        this.videos = videos;
        this.imageLoader = imageLoader;
        this.inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        // One cell per list entry; an empty list gives an empty grid.
        return videos.size();
    }

    public VideoItem getItem(int position) {
        return videos.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled view is reused as it is, so every bound value is set again below; the layout is
     * inflated only when no view is offered.
     */
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.row_video_grid, parent, false);
        }
        // Duration is milliseconds held as text. A null duration shows an empty label, and any
        // other value must be all digits for Long.parseLong.
        final VideoItem video = videos.get(position);
        ((TextView) view.findViewById(R.id.tvVideoName)).setText(video.name);
        ((TextView) view.findViewById(R.id.tvVideoDuration)).setText(video.duration == null ? "" : PlayerView.formatTime(Long.parseLong(video.duration)));
        imageLoader.displayImage(video.uri.toString(), (ImageView) view.findViewById(R.id.ivVideoThumb));
        // A new listener is set on every bind, capturing this position's video, so a recycled cell
        // opens the video it now shows and not the one it showed before.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((SelectVideoFileActivity) activity).openConverter(video.path);
            }
        });
        return view;
    }
}
