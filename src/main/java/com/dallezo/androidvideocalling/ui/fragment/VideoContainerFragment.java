/*
 * Hosts the incoming call surfaces in a swipeable pager whose page list depends on a video type:
 * video only, presentation only, or both. The type comes from the fragment arguments when the view
 * is created and can be changed later through applyType, which passes it to the inner adapter. The
 * adapter rebuilds its pages whenever the type changes. The tab dots are visible only while both
 * surfaces exist, and in that case the pager scrolls itself to the presentation page after a
 * one-second delay.
 */
package com.dallezo.androidvideocalling.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dallezo.androidvideocalling.R;
import com.google.android.material.tabs.TabLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoContainerFragment extends BaseFragment {
    public final static Logger LOG = LoggerFactory.getLogger(VideoContainerFragment.class);

    public static final String VIDEO_TYPE_KEY = "videoType";

    public static final int AUTOMATIC_SCROLL_TO_PRESENTATION_DELAY_MS = 1000;

    /**
     * Puts the type into the arguments bundle so that onCreateView can read it back, including
     * after the framework re-creates the fragment from its saved state.
     */
    public static VideoContainerFragment newInstance(@VideoType int videoType) {
        VideoContainerFragment videoContainerFragment = new VideoContainerFragment();
        Bundle args = new Bundle();
        args.putInt(VIDEO_TYPE_KEY, videoType);
        videoContainerFragment.setArguments(args);
        return videoContainerFragment;
    }

    public TabLayout tabLayout;
    public ViewPager surfacesPager;
    public SurfacesPagerAdapter surfacesPagerAdapter;

    public VideoContainerFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOG.debug("onCreateView()");

        View root = inflater.inflate(R.layout.fragment_video_container, container, false);

        surfacesPager = (ViewPager)root.findViewById(R.id.view_pager);
        tabLayout = (TabLayout)root.findViewById(R.id.tab_dots);
        @VideoType int videotype = VideoType.VIDEO_ONLY;
        if (getArguments() != null) {
            // When the key is missing, the default of 0 is VIDEO_ONLY, which matches the value
            // used when there are no arguments at all.
            videotype = getArguments().getInt(VIDEO_TYPE_KEY, 0);
        }
        surfacesPagerAdapter = new VideoContainerFragment.SurfacesPagerAdapter(getChildFragmentManager(), videotype);
        surfacesPager.setAdapter(surfacesPagerAdapter);
        // Creates one tab dot per adapter page, so the dot count follows getCount.
        tabLayout.setupWithViewPager(surfacesPager);

        // Both here and in applyType, INVISIBLE hides the dots but keeps their layout space, so
        // the pager does not shift when they appear or disappear.
        if (videotype == VideoType.VIDEO_AND_PRESENTATION) {
            tabLayout.setVisibility(View.VISIBLE);
            // A Handler created without a looper binds to the current thread's looper, so this
            // must run on the main thread. The pager clamps the requested index 2 to its last
            // page, so with two pages it animates to the presentation at position 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfacesPager.setCurrentItem(VideoType.VIDEO_AND_PRESENTATION, true);
                }
            }, AUTOMATIC_SCROLL_TO_PRESENTATION_DELAY_MS);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
        }
        return root;
    }

    /**
     * Must be called only after onCreateView, because it uses the adapter and tab layout created
     * there. The delayed scroll is posted on every call with VIDEO_AND_PRESENTATION, even when the
     * type did not change.
     */
    public void applyType(@VideoType int videoType) {
        surfacesPagerAdapter.applyType(videoType);
        if (videoType == VideoType.VIDEO_AND_PRESENTATION) {
            tabLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    surfacesPager.setCurrentItem(VideoType.VIDEO_AND_PRESENTATION, true);
                }
            }, AUTOMATIC_SCROLL_TO_PRESENTATION_DELAY_MS);
        } else {
            tabLayout.setVisibility(View.INVISIBLE);
        }
    }

    public class SurfacesPagerAdapter extends FragmentStatePagerAdapter {

        public int type;

        public SurfacesPagerAdapter(FragmentManager fm, @VideoType int type) {
            super(fm);
            this.type = type;
        }

        /**
         * Skips notifyDataSetChanged when the type is unchanged, so the existing page fragments
         * are not torn down and recreated for nothing.
         */
        public void applyType(@VideoType int newType) {
            if (type != newType) {
                type = newType;
                notifyDataSetChanged();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the main surface, and it changes with the type. Position 1 exists only
            // when getCount returns 2, which happens for VIDEO_AND_PRESENTATION.
            if (position == 0) {
                if (type == VideoType.PRESENTATION_ONLY) {
                    return new IncomingPresentationFragment();
                } else {
                    return new IncomingVideoFragment();
                }
            } else if (position == 1) {
                return new IncomingPresentationFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            // For example, VIDEO_AND_PRESENTATION (2) gives 2 pages, VIDEO_ONLY (0) or
            // PRESENTATION_ONLY (1) gives 1, and any other integer gives 0.
            int count = 1;
            if (type == VideoType.VIDEO_AND_PRESENTATION) {
                count = 2;
            } else if (type != VideoType.VIDEO_ONLY && type != VideoType.PRESENTATION_ONLY) {
                count = 0;
            }
            return count;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Returning POSITION_NONE makes every page count as removed after
            // notifyDataSetChanged. Position 0 is then rebuilt through getItem, so switching from
            // VIDEO_ONLY to PRESENTATION_ONLY replaces the video fragment with a presentation
            // fragment.
            return FragmentStatePagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Source-only retention means these values are checked by lint at compile time; at runtime
     * they are plain ints with no validation.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VideoType.VIDEO_ONLY, VideoType.PRESENTATION_ONLY, VideoType.VIDEO_AND_PRESENTATION})
    public @interface VideoType {
        int VIDEO_ONLY = 0;
        int PRESENTATION_ONLY = 1;
        int VIDEO_AND_PRESENTATION = 2;
    }
}
