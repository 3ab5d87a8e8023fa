/*
 * Backs a list of audio entries: the constructor copies the given list into a static list shared
 * with the static confirmDelete, and getView binds each row's text and album art, then wires its
 * click targets. A tap on the row body opens the file in an external audio app; the selection
 * area, edit and share buttons call into MainHome, so the context must be that activity or the
 * casts throw ClassCastException. Delete goes through confirmDelete, which redraws
 * MusicTabFragment.adapter.
 */
package com.my.adpter.view;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import beldalor.videotomp3maker.R;

import slideshow.videotomp3.videotoaudioconverter.MainHome;

import com.adome.tab.view.slider.MusicTabFragment;

/**
 * List adapter for audio files, built on the ViewHolder pattern.
 */
public final  class MusicAdapter extends BaseAdapter {

    LayoutInflater inflater;
    /**
     * Static, so all instances share one list: each constructor call replaces it with a fresh
     * copy, and the static confirmDelete removes from whichever list the latest instance set.
     */
    static ArrayList<MusicItem> songs;
    /**
     * Static too, and read when a click happens, so every row's handlers and confirmDelete use the
     * context from the latest constructor call.
     */
    static Context context;
    ImageLoader loader =null;

    /**
     * songList must not be null, as addAll would throw; it is copied, so later changes to the
     * caller's list do not reach the rows.
     */
    public MusicAdapter(Context context,ArrayList<MusicItem> songList,ImageLoader imageloader)
    {
        this.context=context;
        this.loader=imageloader;
        songs=new ArrayList<MusicItem>();
        songs.addAll(songList);

        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return songs.size();
    }
    /**
     * Returns null rather than an entry; the get call only checks the index, throwing
     * IndexOutOfBoundsException outside 0 to getCount() - 1.
     */
    public EmptyItem getItem(int i) {
        songs.get(i);
        return null;
    }

    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // With no recycled view, one is inflated without a parent and its children found once; the
        // holder stored as tag lets recycled calls skip findViewById.
        if (view == null) {
            holder = new ViewHolder();
            // Inflate the row layout
            view = inflater.inflate(R.layout.row_music, null);
            holder.titleView    = (TextView)  view.findViewById(R.id.tv_videoName);
            holder.thumbnail    = (ImageView) view.findViewById(R.id.img_thumbnail);
            holder.backgroundLayout     = (LinearLayout) view.findViewById(R.id.ll_background);
            holder.editButton      = (ImageView) view.findViewById(R.id.imgEdit);
            holder.deleteButton      = (ImageView) view.findViewById(R.id.imgDelete);
            holder.shareButton      = (ImageView) view.findViewById(R.id.imgShare);
            holder.selectionLayout      = (LinearLayout) view.findViewById(R.id.lnr_selection);
            holder.durationView      = (TextView) view.findViewById(R.id.fileduration);
            holder.sizeView      = (TextView) view.findViewById(R.id.filesize);
            view.setTag(holder);
        } else {
            // Get the holder of this view
            holder = (ViewHolder) view.getTag();

        }

        // Each bind sets all text, the image and every listener again, so a recycled row keeps
        // nothing from its previous entry.
        holder.titleView.setText(songs.get(position).getTitle());
        holder.durationView.setText("Time : "+songs.get(position).getDuration());
        holder.sizeView.setText("Size : "+songs.get(position).getSize());
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, songs.get(position).getAlbumId());
        // Load the album art asynchronously into the thumbnail
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        // The transparent placeholder and resetViewBeforeLoading clear a recycled thumbnail at
        // once, so the previous entry's art is not left showing while this one loads.
        optionsBuilder.showImageOnLoading(R.color.trans);
        optionsBuilder.resetViewBeforeLoading(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.cacheInMemory();
        optionsBuilder.cacheOnDisc();
        optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
        optionsBuilder.bitmapConfig(Bitmap.Config.ARGB_8888);
        optionsBuilder.delayBeforeLoading(100);
        optionsBuilder.displayer(new RoundedBitmapDisplayer(100));
        // Each decoded bitmap is scaled to exactly 150 by 150 pixels without filtering, losing its
        // aspect ratio, then drawn with 100-pixel rounded corners.
        optionsBuilder.preProcessor(new BitmapProcessor(){
         @Override
         public Bitmap process(Bitmap bmp) {
         return Bitmap.createScaledBitmap(bmp, 150, 150, false);
         } });
        loader.displayImage(albumArtUri.toString(), holder.thumbnail, optionsBuilder.build());

        // position is captured at bind time and listeners are replaced on every bind, so each
        // click uses the latest binding; false goes to showRowMenu here.
        holder.selectionLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome)context).showRowMenu(arg0, songs.get(position).path, position, false);
            }
        });

        holder.backgroundLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                File file = new File(songs.get(position).path);
                intent.setDataAndType(Uri.fromFile(file), "audio/*");
                context.startActivity(intent);
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome)context).openRingEditor(songs.get(position).path);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                confirmDelete(songs.get(position).path,position);

            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ((MainHome)context).shareAudioFile(Uri.fromFile(new File(songs.get(position).path)));

            }
        });

        return view;
    }

    /**
     * Caches the views of a row between getView calls.
     */
    public class ViewHolder {
        ImageView thumbnail, editButton,deleteButton,shareButton;
        LinearLayout backgroundLayout,selectionLayout;
        TextView titleView,durationView,sizeView;
    }
    /**
     * Uses the static context set by the latest constructor. The MediaStore row and the entry are
     * removed only when the file is deleted; a MediaStore delete that throws is ignored. pos must
     * still index the entry for path.
     */
    public static void confirmDelete(final String path,final int pos){
        // Cancel or a tap outside closes the dialog with nothing changed; the static context must
        // be an activity for the dialog window to show.
        new AlertDialog.Builder(context)
                .setMessage("Are you sure you want to delete this file ?")
                .setPositiveButton("Delete",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                File file = new File(path);
                                if (file.delete()) {
                                    try {
                                        // getContentUriForPath picks the internal or external
                                        // audio table from the path, and the row whose DATA column
                                        // equals the path is removed.
                                        context.getContentResolver().delete(
                                                MediaStore.Audio.Media.getContentUriForPath(path),
                                                MediaStore.MediaColumns.DATA + "=?",
                                                new String[]{path});
                                    }
                                    catch (Exception ignored) {

                                    }
                                    // remove shifts later entries down, e.g. removing 2 from five
                                    // entries turns 3 and 4 into 2 and 3; the redraw rebinds rows
                                    // so their listeners take the new positions.
                                    songs.remove(pos);
                                    MusicTabFragment.adapter.notifyDataSetChanged();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setCancelable(true).show();
    }

}
