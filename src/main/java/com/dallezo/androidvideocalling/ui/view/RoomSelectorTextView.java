/*
 * An autocomplete field that suggests room URIs beginning with the typed text. RoomsAdapter holds
 * the full room list, and its Filter copies the matching rooms into roomsFiltered, which is what
 * the dropdown shows. setRooms swaps the source list under the adapter's lock and runs the last
 * query again. Because enoughToFilter always returns true, an empty field still filters, and then
 * it lists every room. showDropDown does nothing while the dropdown is disabled; when enabled, it
 * calls the optional listener before the popup opens.
 */
package com.dallezo.androidvideocalling.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.RoomsTable;

import java.util.ArrayList;
import java.util.List;

public class RoomSelectorTextView extends AppCompatAutoCompleteTextView
{
    /**
     * While false, showDropDown returns early, so neither the listener nor the popup runs.
     */
    public boolean dropdownEnabled = true;
    public OnDropdownListener dropdownListener;


    public RoomSelectorTextView(Context context)
    {
        super(context);
        init();
    }

    public RoomSelectorTextView(Context context,
                                AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public RoomSelectorTextView(Context context,
                                AttributeSet attrs,
                                int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // Each constructor installs a fresh, empty adapter, so nothing is suggested until setRooms
        // supplies a list.
        setAdapter(new RoomsAdapter());
    }

    public void setDropdownListener(OnDropdownListener dropdownListener)
    {
        this.dropdownListener = dropdownListener;
    }

    @Override
    public boolean enoughToFilter()
    {
        // Filtering runs at any text length, including zero, so an empty field produces the
        // complete room list.
        return true;
    }

    @Override
    public void showDropDown()
    {
        if (!dropdownEnabled)
        {
            return;
        }
        if (dropdownListener != null)
        {
            // The listener fires before super.showDropDown, so it runs before the popup becomes
            // visible.
            dropdownListener.onDropdownShow();
        }
        super.showDropDown();
    }

    public void setDropdownEnabled(boolean enabled)
    {
        this.dropdownEnabled = enabled;
    }

    /**
     * Converts density-independent units to pixels using the display density; for example, 8 dp at
     * density 2.0 gives 16 px.
     */
    public static float dipToPixels(Context context,
                                    float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public interface OnDropdownListener
    {
        void onDropdownShow();
    }

    public static class RoomsAdapter extends BaseAdapter
            implements Filterable
    {
        /**
         * rooms is the unfiltered source, replaced only by setRooms; roomsFiltered backs getCount,
         * getItem and getView and changes only in publishResults.
         */
        public List<RoomsTable.RoomData> rooms = new ArrayList<>();
        public List<RoomsTable.RoomData> roomsFiltered = new ArrayList<>();

        /**
         * The last published constraint, kept so that setRooms can apply the current query again
         * to a new list.
         */
        public String filterQuery = "";

        public Filter filter = new Filter()
        {
            @Override
            public FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults filterResults = new FilterResults();
                // Uses the same monitor as setRooms, so the list reference and the loop over it
                // stay consistent with the assignment there.
                synchronized (RoomsAdapter.this)
                {
                    // A null list returns results with null values and a count of 0, which
                    // publishResults turns into an empty display.
                    if (rooms == null)
                        return filterResults;
                    List<RoomsTable.RoomData> results = new ArrayList<>(rooms.size());
                    if (TextUtils.isEmpty(constraint))
                    {
                        results.addAll(rooms);
                    }
                    else
                    {
                        for (RoomsTable.RoomData room : rooms)
                        {
                            // The prefix match is case-sensitive: "room" matches "room1" but not
                            // "Room1".
                            if (room.uri.startsWith(constraint.toString()))
                                results.add(room);
                        }
                    }
                    filterResults.values = results;
                    filterResults.count = results.size();
                }

                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint,
                                       FilterResults results)
            {
                filterQuery = (constraint == null) ? "" : constraint.toString();
                // Clears first, so a null result leaves the list empty rather than showing stale
                // rows.
                roomsFiltered.clear();
                if (results.values != null)
                    roomsFiltered.addAll((List<RoomsTable.RoomData>) results.values);
                notifyDataSetChanged();
            }
        };

        @Override
        public int getCount()
        {
            return roomsFiltered.size();
        }

        @Override
        public Object getItem(int position)
        {
            return roomsFiltered.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // The id is the row position, so ids change whenever the filter result changes.
            return position;
        }

        @Override
        public View getView(int position,
                            View convertView,
                            ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_room,
                                                                               parent,
                                                                               false);
            }

            RoomsTable.RoomData room = roomsFiltered.get(position);
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(room.uri);

            return convertView;
        }

        @Override
        public Filter getFilter()
        {
            return filter;
        }

        public List<RoomsTable.RoomData> getRooms()
        {
            // Returns a copy, so callers cannot change the source list; null is passed through as
            // null.
            return (rooms == null) ? null : new ArrayList<>(rooms);
        }

        public void setRooms(List<RoomsTable.RoomData> values)
        {
            synchronized (this)
            {
                rooms = values;
            }
            // Filtering happens asynchronously, so the visible list updates only when
            // publishResults runs.
            filter.filter(filterQuery);
        }
    }
}
