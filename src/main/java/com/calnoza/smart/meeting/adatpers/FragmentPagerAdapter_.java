/*
 * FragmentPagerAdapter subclass that only keeps the Context it was built with; init_ sets nothing,
 * so rebind just replaces the stored context.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;

public final class FragmentPagerAdapter_ extends FragmentPagerAdapter {

    public Context context_;

    public FragmentPagerAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    /**
     * Returns a new instance on every call.
     */
    public static FragmentPagerAdapter_ getInstance_(Context context) {
        return new FragmentPagerAdapter_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
