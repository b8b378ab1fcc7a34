/*
 * Base for ListView-style adapters. It owns the backing list, inflates one layout per row through
 * getLayoutId, and reuses rows by keeping a ViewHolder in each view's tag. Each row is then handed
 * to the subclass's bindView. Every mutator changes the list first and then calls
 * notifyDataSetChanged so the attached view redraws.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础Adapter
 */
public abstract class LazyBaseAdapter<T> extends BaseAdapter {

    /**
     * Never null after construction, because a null list passed to the constructor is replaced by
     * an empty ArrayList. A non-null list is kept as given rather than copied, so the caller and
     * this adapter share it.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;

    public LazyBaseAdapter(Context context) {
        this(context, LayoutInflater.from(context), new ArrayList<T>());
    }

    public LazyBaseAdapter(Context context, LayoutInflater inflater, List<T> items) {
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.inflater = inflater;
        this.context = context;
    }

    public LazyBaseAdapter(Context context, List<T> items) {
        this(context, LayoutInflater.from(context), items);
    }

    public abstract int getLayoutId();

    public abstract View bindView(ViewHolder holder, int position);

    public void removeItem(T item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * A null or empty input is ignored, so no redraw is triggered.
     */
    public void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * A null input leaves the current items in place, while an empty list clears them.
     */
    public void setItems3(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    // base override

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null when the list is empty. Any other out-of-range position throws from the
        // list.
        return items.size() == 0 ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false gives the row the parent's layout params
            // without adding it, because ListView adds the row itself.
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            // The holder is stored in the tag so that a recycled convertView returns the same
            // holder in the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return bindView(holder, position);
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder {

        public View itemView;
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The unchecked cast means a wrong target type only fails as a ClassCastException at the
         * caller's assignment.
         */
        public <T extends View> T findView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = itemView.findViewById(resId);
                views.put(resId, v);
            }
            return (T) itemView.findViewById(resId);
        }
    }
}
