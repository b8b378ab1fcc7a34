/*
 * Gives a DynamicGridView its data. The owner's list is kept by reference, and getCount and
 * getItem read straight from it. reorderItems moves one entry and calls notifyDataSetChanged, so
 * the grid lays itself out again in the new order. DynamicGridView calls reorderItems while a cell
 * is dragged, so the list must accept remove and add by index.
 */
package com.fenlario.common.ui.customview.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a DynamicGridView. It keeps the list it is given (not a copy) and moves items inside
 * it when cells are dragged, so the owner's list always holds the order shown.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter {

    private final Context context;
    private List<Object> items;

    /**
     * columnCount is the grid's column count; the grid itself lays the cells out.
     */
    @SuppressWarnings("unchecked")
    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this.context = context;
        // A null list becomes a fresh empty ArrayList that the caller does not hold. Any other
        // list is used as it is under an unchecked cast, so the adapter and its owner share it.
        this.items = items == null ? new ArrayList<Object>() : (List<Object>) items;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Shows the given list (kept, not copied).
     */
    @SuppressWarnings("unchecked")
    public void setApps(List<?> items) {
        this.items = items == null ? new ArrayList<Object>() : (List<Object>) items;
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
        // The id is the position itself, so an item's id changes whenever reorderItems moves it.
        return position;
    }

    /**
     * Moves the item at from to position to, shifting the ones between, e.g. [a, b, c] with
     * (0, 2) gives [b, c, a].
     */
    public void reorderItems(int from, int to) {
        // The target index applies to the list after the removal: [a, b, c, d] with (3, 1) removes
        // d and inserts it at 1, giving [a, d, b, c]. An index outside the list makes the list
        // throw, and then notifyDataSetChanged is not reached.
        items.add(to, items.remove(from));
        notifyDataSetChanged();
    }
}
