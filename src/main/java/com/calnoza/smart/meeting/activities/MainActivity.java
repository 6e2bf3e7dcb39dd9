/*
 * Hosts the main screen, where four tab fragments share one container and a bottom bar switches
 * among them by hiding the others. It also reacts to a bus event saying the current account was
 * removed. afterBaseView posts "action_finished", registers for bus events and calls init. init
 * discards existing fragments, rebuilds the tabs (or shows tab 0 directly when the bar is absent)
 * and schedules a pending meeting or company join. onNewIntent repeats init, and the flags
 * toSwitch, isShown and isVisable coordinate the removal dialog with the resume/pause lifecycle.
 */
package com.calnoza.smart.meeting.activities;

import android.content.Intent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.fragments.ContactsFragment_;
import com.calnoza.smart.meeting.fragments.HomeFragment_;
import com.calnoza.smart.meeting.fragments.MeFragment_;
import com.calnoza.smart.meeting.fragments.SummaryFragment_;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.utils.MeetingHelp;
import com.leo.model.Account;
import com.leo.statusbar.flyn.Eyes;
import com.squareup.otto.Subscribe;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.springframework.util.StringUtils;

/**
 * 主界面Activity
 */
@EActivity(R.layout.activity_main)
public
class MainActivity extends BaseActivity {

  @ViewById public BottomNavigationBar bottom_navigation_bar;
  @Bean public MeetingHelp meetingHelp;
  @Bean public MyBackgroundTask myBackgroundTask;
  @Bean public OttoBus ottoBus;
  @Bean public UserDAO userDao;
  @App public MyApplication app;
  // fragments
  public Fragment homeFragment;
  public Fragment summaryFragment;
  public Fragment contactsFragment;
  public Fragment meFragment;
  /**
   * Tab labels; initTab indexes active and inactive with the same position, so this array may hold
   * no more than the four entries those arrays have.
   */
  @StringArrayRes public String[] tabTitle;

  public int[] active = { R.drawable.ic_tab_meeting,R.drawable.ic_tab_summary
      ,R.drawable.ic_tab_contacts ,R.drawable.ic_tab_me};

  public int[] inactive = { R.drawable.ic_tab_meeting_inactive,R.drawable.ic_tab_summary_inactive
      ,R.drawable.ic_tab_contacts_inactive ,R.drawable.ic_tab_me_inactive};

  /**
   * isShown: a removal dialog is pending or on screen; isVisable: true between onResume and
   * onPause; toSwitch: a removal event arrived and is not yet handled.
   */
  public boolean isShown, isVisable, toSwitch;

  @Override
  public void afterBaseView() {
    Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.title_color), false);
    // Posted before register, so this activity's own refresh is not among the receivers, and
    // refresh ignores this string anyway.
    ottoBus.post("action_finished");
    ottoBus.register(this);
    init();
  }

  @Override
  public void onResume() {
    super.onResume();

    // A removal that arrived while the screen was hidden is shown on return, unless a dialog is
    // already pending.
    if (toSwitch && !isShown) {
      showRemoved();
    }
    isVisable = true;
  }

  /**
   * Runs one second after the call, on the UI thread. It clears the pending flag, then deletes the
   * stored account for the saved account id and unique id. Only when that delete reports success
   * does it reset the saved id to 0, broadcast "switch_company" and show a non-cancelable alert.
   * Either button clears isShown so a later removal can be shown.
   */
  @UiThread(delay = 1000)
  public void showRemoved() {
    toSwitch = false;
    isShown = true;
    if (userDao.deleteAccountById(pref.accountId().get(), pref.uniqueId().get())) {
      pref.accountId().put(0);

      ottoBus.post("switch_company");

      StyledDialog.buildIosAlert(getString(R.string.tip),getString(R.string.be_removed), new MyDialogListener() {
        @Override
        public void onFirst() {
          isShown = false;
        }

        @Override
        public void onSecond() {
          isShown = false;
        }
      }).setCancelable(false, false).show();

    }
  }

  @Override
  public void onPause() {
    super.onPause();
    isVisable = false;
  }

  /**
   * Result of the join screen opened by toJoin with request code 2000. Only result code 3000 leads
   * to saving the account, and account is null when the result carries no account extra.
   */
  @OnActivityResult(2000)
  public void onCreateOrJoinCompany(int resultCode, @OnActivityResult.Extra Account account) {
    if (resultCode == 3000) {
      myBackgroundTask.saveCompany(account, this);
    }
  }


  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    app.initWebSocket();
    init();
  }

  @Subscribe
  public void refresh(String action) {

    // Only the removal event is handled. If the screen is not visible, toSwitch holds the event
    // until onResume.
    if ("action_be_removed".equals(action)) {

      toSwitch = true;

      if (isVisable && !isShown) {
        showRemoved();
      }
    }
  }

  private void init() {
    // Old fragments are removed and their references cleared, so setFragment builds fresh
    // instances instead of showing stale ones.
    removeFragments();
    if (bottom_navigation_bar == null) {
      setFragment(0);
    } else {

      initTab();
    }

    toJoin();
  }

  /**
   * Runs one second after the call, on the UI thread. A pending meeting number wins: if the
   * application holds one, the meeting is joined. Otherwise a pending invite code opens the join
   * screen with request code 2000, whose result reaches onCreateOrJoinCompany. With neither set,
   * nothing happens.
   */
  @UiThread(delay = 1000)
  public void toJoin() {
    if (!StringUtils.isEmpty(app.getMeetingNo())) {
      meetingHelp.setActivity(this);
      meetingHelp.joinMeeting(app.getMeetingNo(), "", app.getPassword(), false, false, false);
      overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    } else if (!StringUtils.isEmpty(app.getInviteCode())) {
      JoinCompanyActivity_.intent(this).startForResult(2000);
      overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
    }
  }


  private void removeFragments() {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (homeFragment != null) {
      transaction.remove(homeFragment);
      homeFragment = null;
    }

    if (summaryFragment != null) {
      transaction.remove(summaryFragment);
      summaryFragment = null;
    }

    if (contactsFragment != null) {
      transaction.remove(contactsFragment);
      contactsFragment = null;
    }

    if(meFragment!=null){
      transaction.remove(meFragment);
      meFragment=null;
    }
    // commitAllowingStateLoss lets this run from onNewIntent after the state has been saved, where
    // a plain commit would throw.
    transaction.commitAllowingStateLoss();
  }

  public void initTab() {
    if (bottom_navigation_bar == null) {
      return;
    }
    // Clearing first keeps a repeated init from appending a second set of tabs.
    bottom_navigation_bar.clearAll();

    for (int i=0;i<tabTitle.length;i++){
      bottom_navigation_bar.addItem(new BottomNavigationItem(active[i],tabTitle[i]).setInactiveIconResource(inactive[i]));
    }

    bottom_navigation_bar
        .setFirstSelectedPosition(0)
        .initialise();

    bottom_navigation_bar.setTabSelectedListener(new BottomNavigationBar.SimpleOnTabSelectedListener() {
      @Override
      public void onTabSelected(int position) {
        setFragment(position);
      }
    });
    setFragment(0);
  }

  /**
   * Hides every existing fragment, then shows the one for position, creating and adding it on
   * first use with its position as tag. Hidden fragments stay attached, so switching back keeps
   * their state. For example, the first tap on tab 1 hides home and adds a new summary fragment
   * tagged "1"; a later tap on tab 0 hides it again and shows the existing home fragment. A
   * position outside 0 to 3 leaves all tabs hidden.
   */
  private void setFragment(int position) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (homeFragment != null) {
      transaction.hide(homeFragment);
    }

    if (summaryFragment != null) {
      transaction.hide(summaryFragment);
    }

    if (contactsFragment != null) {
      transaction.hide(contactsFragment);
    }

    if (meFragment != null) {
      transaction.hide(meFragment);
    }

    switch (position) {
      case 2:
        if (contactsFragment == null) {
          contactsFragment = ContactsFragment_.builder().build();
          transaction.add(R.id.real_content, contactsFragment,position+"");
        } else {
          transaction.show(contactsFragment);
        }
        break;
      case 1:
        if (summaryFragment == null) {
          summaryFragment = SummaryFragment_.builder().build();
          transaction.add(R.id.real_content, summaryFragment ,position+"");
        } else {
          transaction.show(summaryFragment);
        }
        break;
      case 0:
        if (homeFragment == null) {
          homeFragment = HomeFragment_.builder().build();
          transaction.add(R.id.real_content, homeFragment, position+"");
        } else {
          transaction.show(homeFragment);
        }
        break;
      case 3:
        if (meFragment == null) {
          meFragment = MeFragment_.builder().build();
          transaction.add(R.id.real_content, meFragment, position+"");
        } else {
          transaction.show(meFragment);
        }
        break;
    }
    transaction.commitAllowingStateLoss();
  }

  @Override
  public void onDestroy() {
    ottoBus.unregister(this);
    super.onDestroy();
  }
}
