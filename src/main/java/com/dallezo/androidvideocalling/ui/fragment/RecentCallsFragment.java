/*
 * Lists up to fifty recent calls from CallsTable and offers an audio or video call when a row is
 * tapped. A loader started in onCreate queries the table in the background and swaps the resulting
 * cursor into a CursorAdapter. The adapter colors missed calls, shows a direction arrow and
 * reformats the stored time. Tapping a row opens a dialog that shows the call URL with its pin
 * removed, but passes the full URL to the host's Callback. The host activity must implement
 * Callback, and the reference is cleared on detach.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.utils.SimpleCursorLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecentCallsFragment extends BaseSettingsFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public final static Logger LOG = LoggerFactory.getLogger(RecentCallsFragment.class);

    public RecentCallsCursorAdapter adapter;
    public Callback callback;
    public ListView lvRecentCalls;
    public ImageView ivArrowIn;
    public ImageView ivArrowOut;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);

        // The adapter starts with no cursor; rows appear when onLoadFinished swaps one in.
        // initLoader with id 0 reconnects to an existing loader instead of querying again.
        adapter = new RecentCallsCursorAdapter(getContext(), null, 0);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LOG.trace("onCreateView()");
        // The list layout is inflated into a plain FrameLayout that serves as the fragment's root.
        FrameLayout view = new FrameLayout(getActivity());
        initViews(inflater, view);
        return view;
    }

    @Override
    public void onPause() {
        LOG.debug("onPause()");
        super.onPause();
    }

    @Override
    public void onAttach(Context context) {
        LOG.debug("onAttach");
        super.onAttach(context);
        // A direct cast, so a host that does not implement Callback fails here with
        // ClassCastException.
        callback = (Callback) context;
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.recent_calls_text);
    }

    @Override
    public void onDetach() {
        LOG.debug("onDetach");
        super.onDetach();
        this.callback = null;
    }

    private void initViews(LayoutInflater inflater, ViewGroup parent) {
        LOG.trace("initViews()");
        // Clears the container before inflating, so repeated calls do not stack layouts; inflate
        // attaches to the parent and returns it.
        parent.removeAllViewsInLayout();
        View view = inflater.inflate(R.layout.fragment_recent_calls, parent);

        lvRecentCalls = (ListView) view.findViewById(R.id.lv_recent_calls);
        lvRecentCalls.setAdapter(adapter);
        lvRecentCalls.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // ListView positions count header views, so their number is subtracted to get the
                // adapter row.
                Cursor item = (Cursor) adapter.getItem(position - lvRecentCalls.getHeaderViewsCount());
                final String url = item.getString(item.getColumnIndex("url"));
                showCallDialog(url);
            }
        });
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        LOG.trace("onCreateLoader");
        return new RecentCallsLoader(getContext());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        LOG.trace("onLoadFinished");
        // Passing null on reset releases the adapter's cursor before the loader closes it.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        LOG.trace("onLoaderReset");
        adapter.swapCursor(null);
    }

    /**
     * Does nothing when the callback is detached or there is no activity. Each button passes the
     * full URL, pin included, with audioOnly set to true for the audio button and false for the
     * video button, then dismisses the dialog.
     */
    private void showCallDialog(final String url) {
        if (callback != null && getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View view = getActivity().getLayoutInflater().inflate(R.layout.view_recent_calls_dialog, null);
            builder.setView(view);
            TextView tv = (TextView) view.findViewById(R.id.url);
            tv.setText(getUrlWithoutPin(url));

            final AlertDialog dialog = builder.create();

            View audioButton = view.findViewById(R.id.audio_call_btn);
            audioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onRecentCallClick(url, true);
                    dialog.dismiss();
                }
            });

            View videoButton = view.findViewById(R.id.video_call_btn);
            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onRecentCallClick(url, false);
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Strips everything after the first colon in the part before "@" and keeps the first part
     * after it. For example, "room:1234@host" becomes "room@host" and "room:1234" becomes "room";
     * with several "@" signs, anything after the second is dropped.
     */
    private String getUrlWithoutPin(String url) {
        String[] parts = url.split("@");

        String[] firstPart = parts[0].split(":");
        String resultUrl = firstPart[0];

        if (parts.length > 1) {
            resultUrl += "@" + parts[1];
        }

        return resultUrl;
    }

    static class RecentCallsLoader extends SimpleCursorLoader {

        public RecentCallsLoader(Context context) {
            super(context);
        }

        @Override
        public Cursor loadInBackground() {
            String[] projection = new String[]{"_id",
                    "name", "url",
                    "direction", "time",
                    "duration", "missed"};
            String selection = null;
            String[] selectionArgs = null;
            // The LIMIT is appended to the ORDER BY clause, so the query returns the 50 rows with
            // the highest _id, newest first.
            String sortOrder = "_id DESC LIMIT 50";

            return CallsTable.loadCursor(projection, selection, selectionArgs, sortOrder);
        }
    }

    public class RecentCallsCursorAdapter extends CursorAdapter {

        public RecentCallsCursorAdapter(Context context, Cursor cursor, int flags) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.listview_recentcalls_item, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // These fields are reassigned on every bind, so they refer to the arrows of the row
            // bound most recently.
            ivArrowIn = (ImageView) view.findViewById(R.id.item_arrow_in);
            ivArrowOut = (ImageView) view.findViewById(R.id.item_arrow_out);
            TextView urlView = (TextView) view.findViewById(R.id.item_url);
            TextView timeView = (TextView) view.findViewById(R.id.item_time);
            final String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            String shortUrl = getUrlWithoutPin(url);
            String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
            int direction = cursor.getInt(cursor.getColumnIndexOrThrow("direction"));
            int missed = cursor.getInt(cursor.getColumnIndexOrThrow("missed"));
            TextUtils.isEmpty(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            // Missed calls (missed == 1) are drawn in red and all others in black; the color is
            // set on every bind because row views are recycled.
            if (missed == 1) {
                urlView.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                urlView.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
            if (direction == 1) { // incoming
                ivArrowIn.setVisibility(View.VISIBLE);
                ivArrowOut.setVisibility(View.INVISIBLE);
            } else { // outgoing
                ivArrowIn.setVisibility(View.INVISIBLE);
                ivArrowOut.setVisibility(View.VISIBLE);
            }

            urlView.setText(shortUrl);
            Date date;
            // Stored times use the "yyyy-MM-dd HH:mm:ss" pattern. A call from the same calendar
            // day shows only the time, while older calls show the month abbreviation, day and
            // time.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                date = sdf.parse(time);
                Date now = new Date();
                SimpleDateFormat format;
                if (now.getYear() == date.getYear() && now.getMonth() == date.getMonth()
                        && now.getDate() == date.getDate()) {
                    // today
                    format = new SimpleDateFormat("HH:mm:ss", Locale.US);
                } else {
                    // different day
                    format = new SimpleDateFormat("MMM-dd HH:mm:ss", Locale.US);
                }
                String formattedTime = format.format(date);
                timeView.setText(formattedTime);
            } catch (ParseException e) {
                // On a parse failure the time view keeps whatever text it already had.
                LOG.error("bindView(): Error parsing date/time");
            }
        }
    }

    public interface Callback {
        void onRecentCallClick(String secIndoconfId, boolean audioOnly);
    }
}
