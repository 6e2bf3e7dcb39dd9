// Stand-in for the Zoom SDK's us.zoom.androidlib.widget.ZMMenuAdapter (not served by Maven).
package us.zoom.androidlib.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu list: one row per item, showing its label.
 */
public class ZMMenuAdapter<T extends ZMSimpleMenuItem> extends BaseAdapter {

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private boolean showSelectedStatus;

    public ZMMenuAdapter(Context context, boolean showSelectedStatus) {
        this.context = context;
        this.showSelectedStatus = showSelectedStatus;
    }

    public void setShowSelectedStatus(boolean showSelectedStatus) {
        this.showSelectedStatus = showSelectedStatus;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setText(getItem(position).getLabel());
        return view;
    }
}
