/*
 * Subclass of FragmentPagerAdapter that keeps the Context it was created or rebound with; init_
 * has nothing to inject, so rebind only swaps that context.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

public final class FragmentPagerAdapter_
    extends FragmentPagerAdapter
{


    private Context context_;

    private FragmentPagerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static FragmentPagerAdapter_ getInstance_(Context context) {
        return new FragmentPagerAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
