/*
 * Extends ContactsFragment with its lifecycle wiring. During onCreate it fills the base class's
 * strings, colour, clipboard, preference and service fields. Once the view exists it binds the
 * layout's widgets and click handlers, then calls afterView. It also routes activity results, bus
 * events and permission checks back into the base methods. The calls run in this order: onCreate
 * (injection), onCreateView (inflation), onViewCreated (binding), and onDestroyView (releasing
 * view references). Instances come from builder(), which builds this subclass so that the wiring
 * runs.
 */
package com.calnoza.smart.meeting.fragments;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnoza.smart.meeting.MyApplication_;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.dao.UserDAO_;
import com.calnoza.smart.meeting.listener.OttoBus_;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyBackgroundTask_;
import com.calnoza.smart.meeting.rest.MyErrorHandler_;
import com.calnoza.smart.meeting.rest.MyRestClient_;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.squareup.otto.Subscribe;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactsFragment_
  extends ContactsFragment
  implements HasViews, OnViewChangedListener
{

  /**
   * Bundle key under which a result Intent carries the Account read in onActivityResult.
   */
  public static final String ACCOUNT_EXTRA = "account";
  /**
   * Per-instance notifier. It collects this fragment as a view listener in onCreate and fires it
   * from onViewCreated.
   */
  public final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
  /**
   * Root of the inflated layout. It is null before onCreateView and after onDestroyView, so
   * lookups then return null.
   */
  public View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this fragment's notifier the current one, so the registration inside init_ lands on it
    // rather than on another fragment's notifier.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // Runs before super.onCreate, so the base class already sees its injected fields. It needs an
    // attached activity, because every value comes from getActivity().
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    // Puts back the earlier notifier so later registrations elsewhere are not captured by this
    // fragment.
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // With no view (before creation or after destruction), every binding in onViewChanged gets
    // null and skips its listener.
    if (contentView_ == null) {
      return null;
    }
    return (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the contacts layout only when the base class supplied no view of its own. Passing
    // false leaves attaching to the fragment manager.
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_contacts, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Drops the view and widget references so the fragment does not keep a destroyed hierarchy
    // alive. onViewChanged binds them again for the next view.
    contentView_ = null;
    myTitleBar = null;
    ll_no_company = null;
    ll_joined = null;
    img_logo = null;
    rel_company = null;
    txt_company_name = null;
    txt_invite = null;
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    pref = new MyPref_(getActivity());
    // Registers with whatever notifier is current. This depends on onCreate having swapped in
    // onViewChangedNotifier_ first.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    join_company = resources_.getString(R.string.join_company);
    input_invite_code = resources_.getString(R.string.input_invite_code);
    confirm = resources_.getString(R.string.confirm);
    cancel = resources_.getString(R.string.cancel);
    background_bg = ContextCompat.getColor(getActivity(), R.color.background_bg);
    // Looks up the system clipboard service once and keeps it in the base field for later use.
    clipboardManager = ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE));
    app = MyApplication_.getInstance();
    myBackgroundTask = MyBackgroundTask_.getInstance_(getActivity());
    myErrorHandler = MyErrorHandler_.getInstance_(getActivity());
    userDAO = UserDAO_.getInstance_(getActivity());
    ottoBus = OttoBus_.getInstance_(getActivity());
    myRestClient = new MyRestClient_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Triggers onViewChanged after the base setup, so widgets are bound and afterView runs only
    // once the view exists.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  /**
   * Entry point for creating this fragment; it returns a builder whose build() yields this
   * subclass.
   */
  public static ContactsFragment_.FragmentBuilder_ builder() {
    return new ContactsFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each lookup may return null when the layout lacks that id. Typed fields are then left null.
    myTitleBar = ((MyTitleBar) hasViews.internalFindViewById(R.id.myTitleBar));
    ll_no_company = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_no_company));
    ll_joined = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_joined));
    img_logo = ((ImageView) hasViews.internalFindViewById(R.id.img_logo));
    rel_company = ((RelativeLayout) hasViews.internalFindViewById(R.id.rel_company));
    txt_company_name = ((TextView) hasViews.internalFindViewById(R.id.txt_company_name));
    txt_invite = ((TextView) hasViews.internalFindViewById(R.id.txt_invite));
    // These views get only a click handler, so they are held in locals rather than fields.
    View view_btn_create_company = hasViews.internalFindViewById(R.id.btn_create_company);
    View view_txt_create_new_company = hasViews.internalFindViewById(R.id.txt_create_new_company);
    View view_btn_join_company = hasViews.internalFindViewById(R.id.btn_join_company);
    View view_txt_join_company = hasViews.internalFindViewById(R.id.txt_join_company);
    View view_txt_other_company = hasViews.internalFindViewById(R.id.txt_other_company);
    if (txt_invite != null) {
      txt_invite.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.txt_invite();
        }

      }
      );
    }
    if (view_btn_create_company!= null) {
      view_btn_create_company.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.btn_create_company();
        }

      }
      );
    }
    // A second view that leads to the same create-company action as btn_create_company.
    if (view_txt_create_new_company!= null) {
      view_txt_create_new_company.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.btn_create_company();
        }

      }
      );
    }
    if (view_btn_join_company!= null) {
      view_btn_join_company.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.btn_join_company();
        }

      }
      );
    }
    // A second view for joining, mapped to the same btn_join_company action as its button.
    if (view_txt_join_company!= null) {
      view_txt_join_company.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.btn_join_company();
        }

      }
      );
    }
    if (view_txt_other_company!= null) {
      view_txt_other_company.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          ContactsFragment_.this.txt_other_company();
        }

      }
      );
    }
    // Called last, after all widgets and listeners are in place, so afterView can rely on them.
    afterView();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A missing Intent or missing extras becomes an empty Bundle. getParcelable then yields null
    // instead of failing.
    Bundle extras_ = (((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle());
    switch (requestCode) {
      case 2000:
        // Only request code 2000 is handled here. The result code and the Account (or null) are
        // passed on, and every other code is ignored.
        onCreateOrJoinCompany(resultCode, ((Account) extras_.getParcelable(ACCOUNT_EXTRA)));
        break;
    }
  }

  /**
   * Marks this override as a bus subscriber on the concrete class. The event is passed unchanged
   * to the base handler.
   */
  @Subscribe
  @Override
  public void refresh(String event) {
    super.refresh(event);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    ContactsFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    // Clears the flag after the result is handled, so the next permission-guarded call starts a
    // fresh check even if the callback never re-entered.
    permissionDispatcherCalled_ = false;
  }

  /**
   * Re-entry flag for permission-guarded calls. While it is false, a call goes to the dispatcher.
   * While it is true, the call is the dispatcher's re-entry and goes to the base method.
   */
  public boolean permissionDispatcherCalled_ = false;


  @Override
  public void getContactInfo(final String contact_id) {
    // The first call sets the flag and hands over to the dispatcher with the same contact id.
    if (!permissionDispatcherCalled_) {
      permissionDispatcherCalled_ = true;
      ContactsFragmentPermissionsDispatcher.getContactInfoWithPermissionCheck(this, contact_id);
    } else {
      // A call made while the flag is set resets it and runs the base lookup directly.
      permissionDispatcherCalled_ = false;
      super.getContactInfo(contact_id);
    }
  }

  @Override
  public void checkPermissions() {
    // Same two-step routing as getContactInfo, but for the parameterless checkPermissions.
    if (!permissionDispatcherCalled_) {
      permissionDispatcherCalled_ = true;
      ContactsFragmentPermissionsDispatcher.checkPermissionsWithPermissionCheck(this);
    } else {
      permissionDispatcherCalled_ = false;
      super.checkPermissions();
    }
  }

  /**
   * Builder whose build() creates this subclass rather than the base, and attaches the arguments
   * collected by the builder.
   */
  public static class FragmentBuilder_
      extends FragmentBuilder<ContactsFragment_.FragmentBuilder_, ContactsFragment>
  {


    @Override
    public ContactsFragment build() {
      ContactsFragment_ fragment_ = new ContactsFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }

  }

}
