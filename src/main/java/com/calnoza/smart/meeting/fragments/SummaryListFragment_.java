/*
 * Subclass that injects SummaryListFragment's preferences, line colour, witchFragment argument,
 * bus and adapter, and offers a builder that creates it with that argument. onCreate installs the
 * fragment's own notifier while init_ registers the fragment on it. When onViewCreated later fires
 * that notifier, onViewChanged binds the list and the pull-to-refresh layout and runs afterView.
 * onDestroyView clears the stored views so that none outlive the fragment's view.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.refresh.PullRefreshLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.SummaryListAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.leo.model.BaseModel;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SummaryListFragment_
    extends SummaryListFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by the builder, which writes it, and injectFragmentArguments_, which
     * reads it.
     */
    public final static String WITCH_FRAGMENT_ARG = "witchFragment";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped around init_ so that registerOnViewChangedListener adds the fragment to this
        // fragment's notifier only.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no view before onCreateView or after onDestroyView, so lookups at those times
        // give null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the base class, which inflates getLayoutId.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cleared after the base class has torn down its view, so the fields never point at views
        // from a destroyed layout.
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
        swipeLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        // init_ runs in onCreate, after the fragment is attached, so getActivity already returns
        // the host.
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(getActivity(), R.color.line_color);
        // Arguments are read before the bus and adapter are set; setArguments must therefore
        // happen before the fragment is created, as build does.
        injectFragmentArguments_();
        ottoBus = OttoBus_.getInstance_(getActivity());
        setAdapter(SummaryListAdapter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notified after super.onViewCreated, so contentView_ is set and the lookups in
        // onViewChanged find the views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SummaryListFragment>
    {

        public FragmentBuilder_ witchFragment(String witchFragment) {
            args.putString(WITCH_FRAGMENT_ARG, witchFragment);
            return this;
        }

        @Override
        public SummaryListFragment build() {
            SummaryListFragment_ fragment_ = new SummaryListFragment_();
            // The arguments are stored in the fragment's Bundle, so the framework restores them
            // when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        recyclerView = ((RecyclerView) view.internalFindViewById(R.id.recyclerView));
        swipeLayout = ((PullRefreshLayout) view.internalFindViewById(R.id.swipeLayout));
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Without the key, for example after builder().build() with no witchFragment call, the
            // field keeps the value SummaryListFragment gives it.
            if (args_.containsKey(WITCH_FRAGMENT_ARG)) {
                witchFragment = args_.getString(WITCH_FRAGMENT_ARG);
            }
        }
    }

    @Subscribe
    @Override
    public void notifyUI(BaseModel model) {
        // Delegates to SummaryListFragment; the annotation here marks this override for the bus.
        super.notifyUI(model);
    }

}
