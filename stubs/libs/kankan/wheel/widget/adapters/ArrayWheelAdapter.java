package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the android-wheel library (kankan.wheel.widget), written from the app's calls:
 * gives a wheel one row per array entry, inflated from the item layout with the entry's text in
 * the item's text view (a plain TextView when no layout is set).
 */
public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int itemResource;
    private int itemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    /** Layout of one row. */
    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    /** Id of the TextView in the row layout that shows the entry. */
    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Number of rows. */
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    /** The row view of the entry at index. */
    public View getItem(int index, ViewGroup parent) {
        View view;
        TextView text;
        if (itemResource != 0) {
            view = LayoutInflater.from(context).inflate(itemResource, parent, false);
            text = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
        } else {
            text = new TextView(context);
            text.setGravity(android.view.Gravity.CENTER);
            view = text;
        }
        text.setText(String.valueOf(items[index]));
        return view;
    }
}
