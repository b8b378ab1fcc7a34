/*
 * Shows a drop-down popup of string items with one row highlighted as selected. Callers add items
 * with addItem, attach a click listener to the inner ListView, and call showAt to open the popup
 * below a view. showAt also marks the given position, which redraws the rows. PopAdapter reads the
 * shared items list directly, so items added after construction appear once the list is redrawn.
 */
package com.fenlario.activity.topic.question;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valvanor.ccplus.R;

import java.util.ArrayList;

public class PopMenu {
    private ArrayList<String> items;
    private Context context;
    private PopupWindow popupWindow;
    private ListView listView;
    private PopAdapter adapter;

    public PopMenu(Context context) {
        this.context = context;

        items = new ArrayList<String>();
        View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        adapter = new PopAdapter();
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // Focus is enabled so the list can take key and touch focus inside the popup.
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);

        // The popup spans the full width and is as tall as its rows need.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the popup react to outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Opens the popup 10 pixels to the right of the anchor. The focus and outside-touch flags are
     * set after showing, so update() is what applies them.
     */
    public void showAt(View parent, int selectedPosition) {
        popupWindow.showAsDropDown(parent, 10, 0);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        adapter.setSelectedPosition(selectedPosition);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        listView.setOnItemClickListener(onItemClickListener);
    }

    public void addItem(String item) {
        items.add(item);
    }

    private final class PopAdapter extends BaseAdapter {
        /**
         * Defaults to 0, so the first row is highlighted until showAt passes another position.
         */
        int selected = 0;

        public void setSelectedPosition(int selectedPosition) {
            this.selected = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when there is none to recycle, and caches its TextView in a
            // ViewHolder tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);

                holder = new ViewHolder();
                convertView.setTag(holder);

                holder.text = (TextView) convertView.findViewById(R.id.textView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(items.get(position));

            // Both branches set the background because a recycled row may still carry the
            // highlight from another position.
            if (selected == position) {
                convertView.setBackgroundColor(Color.parseColor("#B3B3B3"));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            return convertView;
        }

        private final class ViewHolder {
            TextView text;
        }
    }
}
