/*
 * Lists installed apps the user can pick from and reports the choice to the hosting activity
 * through Callback. onCreate asks PackageManager which activities handle three intents: viewing a
 * web address, getting file content and getting image content. It keeps each app that has a launch
 * intent and whose label is not listed yet, then appends a fixed home-screen entry. The resulting
 * list backs AppListAdapter, whose rows send the tapped app's package name to the listener; the
 * cancel row calls onShareListCancelClicked. The listener is taken from the activity in onCreate
 * and cleared in onDetach.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallezo.androidvideocalling.R;

import java.util.ArrayList;
import java.util.List;

public class ShareListFragment extends Fragment {

    public static final String TAG = "ShareListFragment";

    /**
     * Serves as both the label and the package name of the home entry, so onShareListAppClicked
     * receives this exact string when that row is tapped.
     */
    public static final String HOME_SCREEN = "Home screen";

    public LinearLayout llCancel;
    public RecyclerView rvApps;
    public AppListAdapter adapter;
    public ArrayList<AppItem> items;
    public Callback listener;
    /**
     * Set in onAttach. The query methods called from onCreate depend on it, and onAttach runs
     * before onCreate.
     */
    public Context context;
    public ResolveInfo resolveInfo;

    public static ShareListFragment newInstance() {
        ShareListFragment fragment = new ShareListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host does not implement Callback, listener stays null and every tap is silently
        // ignored.
        if (getActivity() instanceof Callback) {
            listener = ((Callback) getActivity());
        }
        // The call order fixes both the row order and which app wins a label clash. An app found
        // by the web query keeps its place, and a later query's app with the same label is
        // skipped. The home entry always comes last.
        items = new ArrayList<AppItem>();
        getDefaultBrowser(items);
        getDefaultFileManager(items);
        getDefaultPictureManager(items);
        getDefaultLauncher(items);
        adapter = new AppListAdapter(items);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rvApps = (RecyclerView) view.findViewById(R.id.rvApps);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // The adapter was built in onCreate, so the list is complete before the view exists.
        rvApps.setAdapter(adapter);
        rvApps.setLayoutManager(layoutManager);

        llCancel = (LinearLayout) view.findViewById(R.id.llCancel);
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareListCancelClicked();
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This stores the Context that the PackageManager queries in onCreate use.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener here means a tap handled after detach reaches no activity.
        listener = null;
    }

    public interface Callback {
        void onShareListAppClicked(String packageName);

        void onShareListCancelClicked();
    }

    /**
     * Binds AppItem rows in list order; it holds the list passed in, not a copy.
     */
    public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

        public ArrayList<AppItem> apps;

        public AppListAdapter(ArrayList<AppItem> apps) {
            this.apps = apps;
        }

        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_item, parent, false);
            AppViewHolder viewHolder = new AppViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(AppViewHolder holder, final int position) {
            holder.tvName.setText(apps.get(position).getFullName());
            holder.ivIcon.setImageDrawable(apps.get(position).getIcon());

            // The listener uses the position given at bind time. No code here changes the list
            // after onCreate, so that position keeps pointing at the same item.
            holder.cvCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppItem app = apps.get(position);
                    if (listener != null) {
                        listener.onShareListAppClicked(app.getPackageName());
                    }
                }
            });

            // Both branches are needed because recycled holders move between positions; the first
            // row always hides its delimiter and every other row shows it.
            if (position == 0) {
                holder.delimiter.setVisibility(View.INVISIBLE);
            } else {
                holder.delimiter.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }

        /**
         * Looks up the row's views once per holder so binding does not search the view tree again.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public View delimiter;
            public RelativeLayout cvCard;
            public ImageView ivIcon;
            public TextView tvName;

            public AppViewHolder(View itemView) {
                super(itemView);
                cvCard = (RelativeLayout) itemView.findViewById(R.id.llCard);
                ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
                tvName = (TextView) itemView.findViewById(R.id.tvName);
                delimiter = itemView.findViewById(R.id.vItem);
            }
        }
    }

    /**
     * A row entry. packageName is passed to the callback, fullName is shown and used for duplicate
     * checks, and icon may be null when the lookup failed.
     */
    private class AppItem {
        public String fullName;
        public String packageName;
        public Drawable icon;

        public AppItem(String fullName, String packageName, Drawable icon) {
            this.fullName = fullName;
            this.packageName = packageName;
            this.icon = icon;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }
    }

    /**
     * Adds the home entry with the ic_home drawable. Unlike the query methods, it skips both the
     * launch-intent check and the duplicate-label check.
     */
    private void getDefaultLauncher(ArrayList<AppItem> items) {
        items.add(new AppItem(HOME_SCREEN, HOME_SCREEN, getActivity().getResources().getDrawable(R.drawable.ic_home)));
    }

    
    /**
     * Finds every activity that resolves an ACTION_VIEW intent for a web address (flags 0). For
     * each one it looks up the app label and icon by package, falling back to "Unknown" and a null
     * icon when the package is not found. Several matching activities in one package share a
     * label, so only the first is added.
     */
    private void getDefaultBrowser(ArrayList<AppItem> items) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.google.com"));
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : list) {
            this.resolveInfo = resolveInfo;
            String packageName = resolveInfo.activityInfo.packageName;
            String fullName = "Unknown";
            try {
                fullName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppItem app = new AppItem(fullName, packageName, icon);
            // Duplicates are detected by label, not package. Two different packages with the same
            // label keep only the one seen first, including across the three queries.
            if (!containsApp(items, app.getFullName()) && isPackageLaunchable(app.packageName)) {
                items.add(app);
            }
        }
    }

    private void getDefaultFileManager(ArrayList<AppItem> items) {
        PackageManager pm = context.getPackageManager();

        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("file/*");

        List<ResolveInfo> list = pm.queryIntentActivities(fileIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            this.resolveInfo = resolveInfo;
            String packageName = resolveInfo.activityInfo.packageName;
            String fullName = "Unknown";
            try {
                fullName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppItem app = new AppItem(fullName, packageName, icon);
            if (!containsApp(items, app.getFullName()) && isPackageLaunchable(app.packageName)) {
                items.add(app);
            }
        }
    }

    private void getDefaultPictureManager(ArrayList<AppItem> items) {
        PackageManager pm = context.getPackageManager();

        Intent fileIntent = new Intent();
        fileIntent.setAction(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("image/*");

        List<ResolveInfo> list = pm.queryIntentActivities(fileIntent, 0);
        for (ResolveInfo resolveInfo : list) {
            this.resolveInfo = resolveInfo;
            String packageName = resolveInfo.activityInfo.packageName;
            String fullName = "Unknown";
            try {
                fullName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Drawable icon = null;
            try {
                icon = pm.getApplicationIcon(packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            AppItem app = new AppItem(fullName, packageName, icon);
            if (!containsApp(items, app.getFullName()) && isPackageLaunchable(app.packageName)) {
                items.add(app);
            }
        }
    }

    /**
     * A package counts as launchable only if PackageManager returns a launch intent for it.
     * Handlers that exist only as intent targets are left out.
     */
    private boolean isPackageLaunchable(String packageName) {
        return getActivity().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Uses a case-sensitive equals on labels and returns false for an empty list. A null label in
     * a stored item would throw here.
     */
    private boolean containsApp(ArrayList<AppItem> items, String fullName) {
        for (AppItem app : items) {
            if (app.getFullName().equals(fullName)) {
                return true;
            }
        }
        return false;
    }
}
