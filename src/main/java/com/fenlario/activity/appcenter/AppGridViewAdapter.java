/*
 * Grid adapter that inflates or reuses one cell per app entry, writes the cell's position back
 * into the entry, and fills its title and icon. Each cell carries two tags: the view holder under
 * the plain tag and the bound AppInfo under a key equal to the layout id, so code holding only a
 * cell view can recover its entry.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.ui.customview.dynamicgrid.BaseDynamicGridAdapter;
import com.fenlario.model.appcenter.AppInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.List;

public class AppGridViewAdapter extends BaseDynamicGridAdapter {

    private Context context;

    public AppGridViewAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        // A recycled view already has its holder, so the child lookups run only once per inflated
        // cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_tab_appcenter_grid_item, parent, false);
            holder = new CheeseViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }

        AppInfo appInfo = (AppInfo) getItem(position);

        // The entry's stored position is overwritten on every bind, so it reflects the latest
        // adapter position.
        appInfo.setPosition(position);

        // A keyed tag needs an app resource id as key; the layout id serves that role and keeps
        // the entry apart from the holder tag.
        convertView.setTag(R.layout.fragment_tab_appcenter_grid_item, appInfo);
        holder.bind(appInfo);

        return convertView;
    }

    private class CheeseViewHolder {
        private TextView titleView;
        private ImageView iconView;

        private CheeseViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.appcenter_item_title);
            iconView = (ImageView) view.findViewById(R.id.appcenter_item_img);
        }

        void bind(AppInfo appInfo) {
            titleView.setText(appInfo.getAppName());
            // Apps load a remote logo fitted to the view; an empty logo string becomes null before
            // reaching Picasso.
            if (appInfo.isApp()) {
                Picasso.with(context).load(TextUtils.isEmpty(appInfo.getMiLogo()) ? null : appInfo.getMiLogo())
                        .centerInside().fit().into(iconView);
            } else {
                // Other entries show the bundled icon at once, then Picasso reloads that same
                // resource scaled into a square whose side is the apps_item_sys_icon_radis
                // dimension.
                iconView.setImageResource(appInfo.getIconResId());
                Picasso.with(context).load(appInfo.getIconResId()).centerInside().
                        resize(context.getResources().getDimensionPixelSize(R.dimen.apps_item_sys_icon_radis),
                                context.getResources().getDimensionPixelSize(R.dimen.apps_item_sys_icon_radis))
                        .into(iconView);
            }
        }
    }
}
