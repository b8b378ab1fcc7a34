/*
 * Base for single-layout RecyclerView adapters. onCreateViewHolder inflates getLayoutId into the
 * nested ViewHolder. onBindViewHolder casts the holder back and passes it through bindViewHolder
 * to the subclass's bindView. The class owns the backing list: setItems redraws everything, while
 * addItems reports only the inserted range so that existing rows keep their state.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础RecyclerAdapter
 */
public abstract class LazyRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Never null after construction, because a null list from the constructor is replaced by an
     * empty ArrayList. A non-null list is shared with the caller, not copied.
     */
    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected String tag;

    public LazyRecyclerAdapter(Context context) {
        this(context, LayoutInflater.from(context), new ArrayList<T>());
    }

    public LazyRecyclerAdapter(Context context, LayoutInflater inflater, List<T> items) {
        this.items = (items == null) ? new ArrayList<T>() : items;
        this.inflater = inflater;
        this.context = context;
    }

    public LazyRecyclerAdapter(Context context, List<T> items) {
        this(context, LayoutInflater.from(context), items);
    }

    /**
     * viewType is ignored, so every row uses the same layout.
     */
    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(getLayoutId(), parent, false);
        return new ViewHolder(v);
    }

    /**
     * 返回视图ID
     *
     * @return 视图ID
     */
    protected abstract int getLayoutId();

    /**
     * 绑定视图
     *
     * @param holder ViewHolder
     * @param position 条目位置
     * @return 绑定后的视图
     */
    public abstract View bindView(ViewHolder holder, int position);

    /**
     * The View returned by bindView is dropped here, since RecyclerView already holds the holder's
     * itemView.
     */
    public void bindViewHolder(ViewHolder holder, int position) {
        bindView(holder, position);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * A null input leaves the list unchanged, while an empty list clears it.
     */
    public void setItems(List<T> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void addItems(List<T> items) {
        if (items != null && items.size() > 0) {
            // Example: with 5 items and 3 added, start is 5 and rows 5 to 7 are reported as
            // inserted.
            int start = this.items.size();
            if (this.items.addAll(items)) {
                notifyItemRangeInserted(start, items.size());
            }
        }
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // Returns null when the list is empty. Any other out-of-range position throws from the
        // list.
        return items.size() == 0 ? null : items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates this class's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        private SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View itemView) {
            super(itemView);
            // rootView is the same view as RecyclerView's itemView, kept under its own name for
            // findView.
            rootView = itemView;
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T findView(int resId) {
            View v = views.get(resId);
            if (v == null) {
                v = rootView.findViewById(resId);
                views.put(resId, v);
            }
            return (T) rootView.findViewById(resId);
        }
    }
}
