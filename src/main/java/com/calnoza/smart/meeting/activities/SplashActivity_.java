package com.calnoza.smart.meeting.activities;

import android.os.Bundle;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.squareup.otto.Subscribe;

/**
 * Injects the app, preferences and bus into SplashActivity. It has no layout, so no views are
 * looked up.
 */
public final class SplashActivity_ extends SplashActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
  }

  private void init_(Bundle savedInstanceState) {
    pref = new MyPref_(this);
    app = MyApplication_.getInstance();
    ottoBus = OttoBus_.getInstance_(this);
    afterInject();
  }

  @Override
  @Subscribe
  public void refresh(String action) {
    super.refresh(action);
  }

}
