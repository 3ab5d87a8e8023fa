/*
 * Hosts a two-tab screen, Music and Ringtons, backed by a ViewPager whose fragment pages come from
 * MainPagerAdapter. It also makes sure the Music/<folder_name>/music and ringtones folders exist
 * on external storage. onCreate builds two QuickAction pop-up menus that act on audio files: edit,
 * delete and share for the Music tab, plus set-as-ringtone for the Ringtons tab. showRowMenu
 * stores the chosen file's path, Uri and row in fields, and the menus' listeners read those fields
 * on a click, so showRowMenu must run before any menu item is handled. The pager adapter is also
 * published through SharedHolder.homeRef.
 */
package slideshow.videotomp3.videotoaudioconverter;

import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.adome.tab.view.slider.MusicTabFragment;
import com.adome.tab.view.slider.RingtoneTabFragment;
import com.adome.tab.view.slider.SharedHolder;
import com.adome.tab.view.slider.SlidingTabLayout;
import com.my.adpter.view.MusicAdapter;
import com.my.adpter.view.MusicAdapterWithDelete;

import java.io.File;

import quickaction.ActionItem;
import quickaction.QuickAction;

import beldalor.videotomp3maker.R;

public class MainHome extends AppCompatActivity {

    private ImageView backButton;
    SlidingTabLayout slidingTabs;
    /**
     * Index order must match the cases in MainPagerAdapter.getItem, where 0 is the music page and
     * 1 the ringtone page; the array length sets the page count.
     */
    CharSequence[] tabTitles = {"Music", "Ringtons"};
    ViewPager viewPager;
    QuickAction musicTabMenu;
    QuickAction ringtonesTabMenu;
    /**
     * filePath, fileUri and position are set by showRowMenu and read by the menu listeners, so
     * they always describe the last row whose menu was opened.
     */
    String filePath;
    Uri fileUri;
    int position;

    public void createMusicFolders() {
        // mkdirs creates any missing parents, so this first call already makes the base folder.
        // The path is the external storage root, then "Music", then the folder_name string.
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        File file2 = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name) + "/music");
        if (!file2.exists()) {
            file2.mkdirs();
        }
        File file3 = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name) + "/ringtones");
        if (!file3.exists()) {
            file3.mkdirs();
        }
    }


    /**
     * Repeats the music part of createMusicFolders; when called after it in onCreate, the folder
     * already exists and nothing is created.
     */
    public void createMusicSubfolder() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name) + "/music");
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public void createRingtonesSubfolder() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_MUSIC + "/" + getResources().getString(R.string.folder_name) + "/ringtones");
        if (!file.exists()) {
            file.mkdirs();
        }
    }


    /**
     * For ".../ringtones/tone.mp3", fullName is "tone.mp3" and title is "tone". The file name
     * must contain a dot, or substring throws before the try block is reached.
     */
    public void setAsRingtone(String ringtone) {
        String fullName = ringtone.substring(ringtone.lastIndexOf("/") + 1);
        String title = fullName.substring(0, fullName.lastIndexOf("."));
        ContentValues contentValues = new ContentValues();
        // The keys are MediaStore audio column names; the row marks the file as a ringtone only,
        // with the app name as artist.
        contentValues.put("_data", ringtone);
        contentValues.put("title", title);
        contentValues.put("_size", new File(ringtone).length());
        contentValues.put("mime_type", "audio/mp3");
        contentValues.put("artist", getResources().getString(R.string.app_name));
        contentValues.put("is_ringtone", Boolean.valueOf(true));
        contentValues.put("is_notification", Boolean.valueOf(false));
        contentValues.put("is_alarm", Boolean.valueOf(false));
        contentValues.put("is_music", Boolean.valueOf(false));
        try {
            // Any existing row for this path is removed first, so the insert does not leave two
            // entries for the same file.
            Uri contentUriForPath = MediaStore.Audio.Media.getContentUriForPath(ringtone);
            getContentResolver().delete(contentUriForPath, "_data=?", new String[]{ringtone});
            // insert returns the new row's content Uri, which becomes the default phone ringtone.
            // Any exception from delete, insert or the settings write, such as lacking permission
            // to change system settings, ends at the "not applied" toast.
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, getApplicationContext().getContentResolver().insert(contentUriForPath, contentValues));
            Toast.makeText(getApplicationContext(), "Ringtone Applied", Toast.LENGTH_SHORT).show();
        } catch (Exception unused) {
            Toast.makeText(getApplicationContext(), "Ringtone not applied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a row's pop-up menu: the Ringtons tab's rows get ringtonesTabMenu, the Music tab's
     * musicTabMenu, acting on that row's file.
     */
    public void showRowMenu(View anchor, String path, int row, boolean ringtonesTab) {
        filePath = path;
        fileUri = Uri.fromFile(new File(path));
        position = row;
        (ringtonesTab ? ringtonesTabMenu : musicTabMenu).show(anchor);
    }

    public void openRingEditor(String ringtone) {
        Intent intent = new Intent(this, EditRingActivity.class);
        // Uri.parse followed by toString gives back a plain path unchanged, and both extras travel
        // as Strings, so the flag is the text "true" rather than a boolean extra.
        intent.putExtra("filename", Uri.parse(ringtone).toString());
        intent.putExtra("was_get_content_intent", "true");
        startActivity(intent);
    }

    public void shareAudioFile(Uri uri) {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("audio/*");
            // The shared text is the app name followed by a store link for this app's own package;
            // any failure to share is swallowed without a message.
            intent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.putExtra("android.intent.extra.STREAM", uri);
            startActivity(Intent.createChooser(intent, "Share File"));
        } catch (Exception unused) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView or Android throws; together with
        // the fullscreen flag, it hides the title bar and the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_home);

        backButton = (ImageView) findViewById(R.id.icBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        slidingTabs.setDistributeEvenly(true);
        createMusicFolders();
        createMusicSubfolder();
        createRingtonesSubfolder();

        // Action ids, not list positions, drive the listeners: 1 is edit, 2 delete, 4 share and 5
        // set as ringtone. The same item objects are added to both menus.
        ActionItem editItem = new ActionItem(1, "Edit", getResources().getDrawable(R.drawable.ic_edit));
        ActionItem deleteItem = new ActionItem(2, "Delete", getResources().getDrawable(R.drawable.delete_icon));
        ActionItem shareItem = new ActionItem(4, "Share", getResources().getDrawable(R.drawable.share_icon));
        ActionItem setRingtoneItem = new ActionItem(5, "Set as Ringtone", getResources().getDrawable(R.drawable.make_rington_icn));

        musicTabMenu = new QuickAction(this, LinearLayout.VERTICAL);
        musicTabMenu.addActionItem(editItem);
        musicTabMenu.addActionItem(deleteItem);
        musicTabMenu.addActionItem(shareItem);

        musicTabMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                musicTabMenu.getActionItem(pos);
                // pos is only the item's index in this menu, so the branches test actionId; id 5
                // is never added here, so setting a ringtone can come only from the Ringtons menu.
                if (actionId == 1) {
                    openRingEditor(filePath);
                } else {
                    if (actionId == 2) {
                        // Deletion from the Music tab's menu goes through MusicAdapter, and from
                        // the Ringtons tab's menu through MusicAdapterWithDelete.
                        MusicAdapter.confirmDelete(filePath, position);
                    } else {
                        if (actionId == 4) {
                            shareAudioFile(fileUri);
                        }
                    }
                }
            }
        });

        ringtonesTabMenu = new QuickAction(this, LinearLayout.VERTICAL);
        ringtonesTabMenu.addActionItem(editItem);
        ringtonesTabMenu.addActionItem(deleteItem);
        ringtonesTabMenu.addActionItem(shareItem);
        ringtonesTabMenu.addActionItem(setRingtoneItem);
        ringtonesTabMenu.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                ringtonesTabMenu.getActionItem(pos);
                if (actionId == 1) {
                    openRingEditor(filePath);
                } else {
                    if (actionId == 2) {
                        MusicAdapterWithDelete.confirmDelete(filePath, position);
                    } else {
                        if (actionId == 4) {
                            shareAudioFile(fileUri);
                        } else {
                            if (actionId == 5) {
                                setAsRingtone(filePath);
                            }
                        }
                    }
                }
            }
        });
        // The indicator and the divider use line_color for every tab.
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.line_color);
            }

            @Override
            public int getDividerColor(int position) {
                return getResources().getColor(R.color.line_color);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        // Kept in a static field so code outside this activity can reach the pager adapter.
        SharedHolder.homeRef = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(SharedHolder.homeRef);
        slidingTabs.setViewPager(viewPager);

    }

    public class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Only positions 0 and 1 have pages; any other position would return null, which
            // getCount rules out while tabTitles has two entries.
            switch (position) {
                case 0:
                    // The fragments receive the application context, not this activity.
                    f = MusicTabFragment.newInstance(position, getApplicationContext());
                    break;
                case 1:
                    f = RingtoneTabFragment.newInstance(position, getApplicationContext());
                    break;
            }

            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat every page as stale on notifyDataSetChanged,
            // so each page is removed and added again with its view rebuilt.
            return PagerAdapter.POSITION_NONE;
        }
    }

}
