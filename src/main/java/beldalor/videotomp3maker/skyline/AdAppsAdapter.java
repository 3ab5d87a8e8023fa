/*
 * Fills a RecyclerView with promoted apps from a list of AppInfo. Each row shows the app's name
 * and an icon that Glide downloads from iconBaseUrl, then "splashapp/", then a name built by
 * CommonUtils.buildIconFileName. Tapping a row opens the store details page for that app's package
 * through an ACTION_VIEW intent, and shows a toast when no activity can handle it. The adapter
 * keeps the caller's list itself rather than a copy, so the rows follow that list's contents.
 */
package beldalor.videotomp3maker.skyline;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import model.AppInfo;
import beldalor.videotomp3maker.R;

public class AdAppsAdapter extends RecyclerView.Adapter<AdAppsAdapter.AdAppViewHolder> {

    /**
     * Replaced by the constructor's list; positions are looked up in whatever list this field
     * holds at bind and click time.
     */
    ArrayList<AppInfo> apps = new ArrayList();
    Context context;
    String iconBaseUrl;
    LayoutInflater inflater;


    public AdAppsAdapter(Context context, ArrayList<AppInfo> list, String iconBaseUrl) {
        this.context = context;
        apps = list;
        this.iconBaseUrl = iconBaseUrl;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public AdAppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new AdAppViewHolder(inflater.inflate(R.layout.appdata_ad_items, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(AdAppViewHolder adAppViewHolder, int i) {
        adAppViewHolder.name.setText(apps.get(i).getAppa_name());
        // The extension test is case-sensitive: "logo.gif" takes the animated GIF branch, while
        // "logo.GIF" or "logo.png" go through asBitmap, which shows a single still frame.
        if (CommonUtils.getFileExtension(apps.get(i).getApp_icon()).equals("gif")) {
            Glide.with(context).asGif().load(iconBaseUrl + "splashapp/" + CommonUtils.buildIconFileName(apps.get(i).getApp_icon(), apps.get(i).getPackage_name(), apps.get(i).getAppa_name())).centerCrop().into(adAppViewHolder.logo);
        } else {
            Glide.with(context).asBitmap().load(iconBaseUrl + "splashapp/" + CommonUtils.buildIconFileName(apps.get(i).getApp_icon(), apps.get(i).getPackage_name(), apps.get(i).getAppa_name())).centerCrop().into(adAppViewHolder.logo);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AdAppViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        LinearLayout container;


        public AdAppViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.applogo);
            name = (TextView) view.findViewById(R.id.appname);
            container = (LinearLayout) view.findViewById(R.id.ll_app);
            // If the row layout gives the name marquee ellipsizing, the text scrolls only while
            // the view is selected, which is set once per holder here.
            name.setSelected(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    try {
                        // The position is read when the click happens, not captured at bind time,
                        // so a holder recycled for another row opens that row's package.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.playStoreUrl + apps.get(getAdapterPosition()).getPackage_name())));
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(AdAppsAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
    
}
