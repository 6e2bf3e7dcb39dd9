/*
 * Settings screen that lists languages with flags. A tap saves the row's locale string under
 * "locale" in the default shared preferences, notifies the app, and restarts the activity task.
 * onCreate reads three resource arrays: names, locales and flags. These are parallel by position,
 * since the list position indexes all three. They must therefore be in the same order, with at
 * least as many locales and flags as names.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageFragment extends BaseSettingsFragment {

    public static final Logger LOG = LoggerFactory.getLogger(LanguageFragment.class);

    public RecyclerView rvLanguage;
    /**
     * Locale strings matched by position to the displayed names; the selected one is what gets
     * stored.
     */
    public String[] locales;
    /**
     * Flag drawables matched by position to the names.
     */
    public Drawable[] flags;
    public LanguageListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LOG.debug("onCreate()");
        super.onCreate(savedInstanceState);

        //region init language list data
        locales = getResources().getStringArray(R.array.locales);

        // The drawables are copied out before recycle, because the TypedArray must not be read
        // after it is recycled.
        final TypedArray typedArray = getResources().obtainTypedArray(R.array.flags);
        final int length = typedArray.length();
        flags = new Drawable[length];
        for (int i = 0; i < length; i++) {
            flags[i] = typedArray.getDrawable(i);
        }
        typedArray.recycle();

        final String[] data = getResources().getStringArray(R.array.languages);
        ArrayList<String> languages = new ArrayList<>(Arrays.asList(data));
        // The adapter is built once in onCreate and attached in onViewCreated, so a recreated view
        // reuses the same adapter.
        adapter = new LanguageListAdapter(languages);
        //endregion
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.trace("onCreateView()");
        return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_language, container, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        rvLanguage = (RecyclerView) v.findViewById(R.id.rvLanguage);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvLanguage.setAdapter(adapter);
        rvLanguage.setLayoutManager(llm);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.language);
    }

    public class LanguageListAdapter extends RecyclerView.Adapter<LanguageListAdapter.LanguageViewHolder> {

        public ArrayList<String> data;

        public LanguageListAdapter(ArrayList<String> data) {
            this.data = data;
        }

        @Override
        public LanguageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.lang_item, parent, false);
            return new LanguageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final LanguageViewHolder holder, final int position) {
            holder.tvName.setText(data.get(position));
            // Relies on flags having at least as many entries as the name list.
            holder.ivFlag.setImageDrawable(flags[position]);
            holder.cvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to pick the name and locale.
                    Toast.makeText(getActivity(), data.get(position), Toast.LENGTH_LONG).show();
                    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    final String locale = locales[position];
                    final SharedPreferences.Editor editor = sp.edit();
                    editor.putString("locale", locale);
                    // commit writes synchronously, so the locale is stored before
                    // onContextConfigurationUpdate and the restart read it.
                    editor.commit();
                    // The restart that follows clears the task and relaunches the current
                    // activity's component, which rebuilds the UI under the new locale.
                    VideoCallingApp.onContextConfigurationUpdate(sp);
                    //recreate activity
                    startActivity(Intent.makeRestartActivityTask(getActivity().getIntent().getComponent()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class LanguageViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout cvCard;
            public ImageView ivFlag;
            public TextView tvName;

            public LanguageViewHolder(View v) {
                super(v);
                // The whole row layout, with id llCard, receives the click.
                cvCard = (RelativeLayout) v.findViewById(R.id.llCard);
                ivFlag = (ImageView) v.findViewById(R.id.ivFlag);
                tvName = (TextView) v.findViewById(R.id.tvName);
            }
        }
    }
}
