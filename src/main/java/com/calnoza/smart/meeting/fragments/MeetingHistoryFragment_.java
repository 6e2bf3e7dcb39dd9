/*
 * Runs MeetingHistoryFragment with its argument, beans and views bound. The builder stores
 * witchFragment in the argument bundle. init_ reads it back and fetches the line colour, bus and
 * adapter, all before the base onCreate. Once the view exists, onViewChanged binds the list and
 * refresh layout and calls afterView, and onDestroyView clears them.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biminds.baserecyclerviewadapterhelper.refresh.PullRefreshLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.MeetingHistoryAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.model.BaseModel;
import com.calnoza.smart.meeting.model.SearchModel;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MeetingHistoryFragment_
    extends MeetingHistoryFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Both the builder and injectFragmentArguments_ use this key, so they must share the same
     * constant.
     */
    public final static String WITCH_FRAGMENT_ARG = "witchFragment";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the listener registered in init_ attaches to it,
        // then restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // There is no fallback inflation: if the base class returns null, contentView_ stays null
        // and internalFindViewById returns null.
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the list and refresh layout along with the view so they don't outlive it.
        recyclerView = null;
        swipeLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        line_color = ContextCompat.getColor(getActivity(), R.color.line_color);
        // Arguments are read before the adapter is set, so witchFragment already holds the
        // builder's value when the base onCreate runs.
        injectFragmentArguments_();
        ottoBus = OttoBus_.getInstance_(getActivity());
        setAdapter(MeetingHistoryAdapter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder for {@link com.calnoza.smart.meeting.fragments.MeetingHistoryFragment}.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, MeetingHistoryFragment>
    {

        public FragmentBuilder_ witchFragment(String witchFragment) {
            // Stored in the argument bundle that build() hands to the fragment, so the value
            // survives recreation along with the arguments.
            args.putString(WITCH_FRAGMENT_ARG, witchFragment);
            return this;
        }

        @Override
        public MeetingHistoryFragment build() {
            MeetingHistoryFragment_ fragment_ = new MeetingHistoryFragment_();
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
        // Called only after both views are bound.
        afterView();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no arguments, or with the key absent, witchFragment keeps its current value, which
        // is null for a new instance.
        if (args_ != null) {
            if (args_.containsKey(WITCH_FRAGMENT_ARG)) {
                witchFragment = args_.getString(WITCH_FRAGMENT_ARG);
            }
        }
    }

    @Subscribe
    @Override
    public void notifyUI(BaseModel model) {
        super.notifyUI(model);
    }

    /**
     * Annotated here for the same reason, so that search events posted by HistoryFragment reach
     * toRefresh.
     */
    @Subscribe
    @Override
    public void toRefresh(SearchModel model) {
        super.toRefresh(model);
    }

}
