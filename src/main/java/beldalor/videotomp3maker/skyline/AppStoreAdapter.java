/*
 * Shows a list of AppInfo entries in a RecyclerView, using one of two row layouts chosen at
 * construction. Each row gets the app's name and an icon that Glide loads from iconBaseUrl, the
 * "splashapp/" folder and a file name from CommonUtils.buildIconFileName. The icon is loaded as an
 * animation only when its extension is exactly "gif". A tap builds a store details link from
 * CommonUtils.playStoreUrl and the package name, then opens it with ACTION_VIEW. If no activity
 * takes the link, a toast is shown.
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
import java.util.List;

import model.AppInfo;
import beldalor.videotomp3maker.R;

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.AppStoreViewHolder> {

    List<AppInfo> apps = new ArrayList();
    Context context;
    LayoutInflater inflater;
    /**
     * 0 selects the new-apps row layout; any other value selects the more-apps row layout, for
     * every row of this adapter.
     */
    int layoutType;
    String iconBaseUrl;

    public AppStoreAdapter(Context context, List<AppInfo> list, int layoutType, String iconBaseUrl) {
        this.context = context;
        apps = list;
        inflater = LayoutInflater.from(context);
        this.layoutType = layoutType;
        this.iconBaseUrl = iconBaseUrl;
    }

    @Override
    public AppStoreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The view type argument is ignored, so all rows share the layout fixed by layoutType in
        // the constructor.
        if (layoutType == 0) {
            view = inflater.inflate(R.layout.item_appstore_new_apps, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.item_appstore_more_apps, viewGroup, false);
        }

        return new AppStoreViewHolder(view);
    }


    @Override
    public void onBindViewHolder(AppStoreViewHolder appStoreViewHolder, int i) {
        appStoreViewHolder.name.setText(apps.get(i).getAppa_name());
        // For example, icon "ab12.gif" with package "com.x.y" and name "Foo" loads iconBaseUrl +
        // "splashapp/ab_com.x.y_Foo.gif" as a GIF.
        if (CommonUtils.getFileExtension(apps.get(i).getApp_icon()).equals("gif")) {
            Glide.with(context).asGif().load(iconBaseUrl + "splashapp/" + CommonUtils.buildIconFileName(apps.get(i).getApp_icon(), apps.get(i).getPackage_name(), apps.get(i).getAppa_name())).centerCrop().into(appStoreViewHolder.logo);
        } else {
            Glide.with(context).asBitmap().load(iconBaseUrl + "splashapp/" + CommonUtils.buildIconFileName(apps.get(i).getApp_icon(), apps.get(i).getPackage_name(), apps.get(i).getAppa_name())).centerCrop().into(appStoreViewHolder.logo);
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    class AppStoreViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;
        LinearLayout container;

        public AppStoreViewHolder(View view) {
            super(view);
            logo = (ImageView) view.findViewById(R.id.applogo);
            name = (TextView) view.findViewById(R.id.appname);
            container = (LinearLayout) view.findViewById(R.id.ll_app);
            // If the layout gives the name marquee ellipsizing, it scrolls only while selected.
            name.setSelected(true);
            container.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view2) {
                    try {
                        // The position is read at click time, so a recycled holder opens the
                        // package of the row it currently shows.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonUtils.playStoreUrl + apps.get(getAdapterPosition()).getPackage_name())));
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(AppStoreAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

}
