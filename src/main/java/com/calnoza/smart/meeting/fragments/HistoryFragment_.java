/*
 * Runs HistoryFragment with its beans injected and its views bound. onCreate injects the
 * preference, bus, bottom sheet, background task and pager adapter before the base onCreate runs.
 * onCreateView keeps the view so that internalFindViewById can search it. onViewCreated then
 * triggers onViewChanged, which binds the tabs, pager, search box and button and then calls
 * afterView. onDestroyView drops those references, and the builder creates new instances carrying
 * arguments.
 */
package com.calnoza.smart.meeting.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.FragmentPagerAdapter_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.model.MeetingModel;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.wedgit.CustomBottomSheetDialog_;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HistoryFragment_
    extends HistoryFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs so that registerOnViewChangedListener
        // attaches to it. The previous notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate so the base class already sees every bean set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups during those
        // windows find nothing.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating fragment_history when the base class supplies no view. The false
        // argument leaves attaching to the fragment manager.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_history, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view and the bound widgets so the destroyed hierarchy isn't kept alive while
        // the fragment object itself remains, for example on the back stack.
        contentView_ = null;
        tabLayout = null;
        viewPager = null;
        edt_search = null;
    }

    private void init_(Bundle savedInstanceState) {
        pref = new MyPref_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        ottoBus = OttoBus_.getInstance_(getActivity());
        customBottomSheetDialog = CustomBottomSheetDialog_.getInstance_(getActivity());
        myBackgroundTask = MyBackgroundTask_.getInstance_(getActivity());
        // Goes through the setter so the adapter is bound to the child fragment manager.
        setFragmentPagerAdapter(FragmentPagerAdapter_.getInstance_(getActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only after the base class has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The builder for {@link com.calnoza.smart.meeting.fragments.HistoryFragment}.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, HistoryFragment>
    {


        @Override
        public HistoryFragment build() {
            // Creates this subclass so that injection and view binding take place, and hands it
            // the arguments the builder collected.
            HistoryFragment_ fragment_ = new HistoryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        tabLayout = ((TabLayout) view.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) view.internalFindViewById(R.id.viewPager));
        edt_search = ((EditText) view.internalFindViewById(R.id.edt_search));
        View view_btn_search = view.internalFindViewById(R.id.btn_search);
        // A button missing from the layout is skipped instead of causing a failure.
        if (view_btn_search!= null) {
            view_btn_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    HistoryFragment_.this.btn_search();
                }
            });
        }
        if (edt_search!= null) {
            edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {


                @Override
                public boolean onEditorAction(TextView view, int for_id, KeyEvent key_event) {
                    HistoryFragment_.this.edt_search(for_id);
                    // Returning true marks every editor action as handled, including ids the base
                    // method ignores. The keyboard's default handling for that action therefore
                    // does not run.
                    return true;
                }
            });
        }
        // Called last, once every view field above has been set.
        afterView();
    }

    @Subscribe
    @Override
    public void toShare(MeetingModel model) {
        super.toShare(model);
    }

}
