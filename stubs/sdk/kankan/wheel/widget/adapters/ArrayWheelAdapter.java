// Stand-in for the kankan wheel array adapter: the items of an array, shown as text.
package kankan.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    public CharSequence getItemText(int index) {
        // An index that is out of range gives an empty string here, whereas kankan's
        // ArrayWheelAdapter returns null.
        return index >= 0 && index < getItemsCount() && items[index] != null ? items[index].toString() : "";
    }
}
