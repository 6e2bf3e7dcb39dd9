/*
 * Shows the user's company status and company actions. Each time the fragment becomes shown,
 * including after a resume through BaseFragment, initData re-reads the user from the application
 * and picks one of three layouts: an enterprise account's company card, a joined list for users
 * with several accounts, or a prompt to create or join a company. Admins can share an invite link.
 * The user can switch the active account, which is stored in preferences and broadcast as
 * "switch_company" on the Otto bus, where refresh reloads the user. The create and join screens
 * both return through one activity result.
 */
package com.calnoza.smart.meeting.fragments;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.activities.CaptureActivity_;
import com.calnoza.smart.meeting.activities.ContactActivity_;
import com.calnoza.smart.meeting.activities.CreateCompanyActivity_;
import com.calnoza.smart.meeting.activities.JoinCompanyActivity_;
import com.calnoza.smart.meeting.dao.AccountPO;
import com.calnoza.smart.meeting.dao.UserDAO;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.rest.MyBackgroundTask;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.SmsUtil;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.Account;
import com.leo.model.enums.AccountTypeEnum;
import com.leo.model.enums.RoleTypeEnum;
import com.leo.myglide.MyGlide;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;
import org.springframework.util.StringUtils;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EFragment(R.layout.fragment_contacts)
@RuntimePermissions
public class ContactsFragment extends BaseFragment {
    @App
    public MyApplication app;

    @RestService
    public MyRestClient myRestClient;

    @Bean
    public OttoBus ottoBus;

    @Bean
    public UserDAO userDAO;

    @Bean
    public MyErrorHandler myErrorHandler;

    @Bean
    public MyBackgroundTask myBackgroundTask;

    @ViewById
    public MyTitleBar myTitleBar;

    @ViewById
    public LinearLayout ll_no_company;

    @ViewById
    public RelativeLayout rel_company;

    @ViewById
    public LinearLayout ll_joined;

    @ViewById
    public TextView txt_company_name;

    @ViewById
    public TextView txt_invite;

    @ViewById
    public ImageView img_logo;

    @ColorRes
    public int background_bg;

    /**
     * Loaded by initData from the application; the dialogs read it, so they depend on the fragment
     * having been shown once.
     */
    public UserPO user;

    @StringRes
    public String input_invite_code;

    @StringRes
    public String confirm;

    @StringRes
    public String cancel;

    @StringRes
    public String join_company;

    @SystemService
    public ClipboardManager clipboardManager;

    @Override
    public void afterBaseView() {
        // Registered here and unregistered in onDestroy, so that refresh(String) receives bus
        // posts.
        ottoBus.register(this);
        myRestClient.setRestErrorHandler(myErrorHandler);
        // The title bar's right button opens CaptureActivity_ through checkPermissions.
        myTitleBar.setRightButtonOnClickListener(v -> checkPermissions());

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the show transition reloads; BaseFragment's resume path lands here with hidden set
        // to false.
        if (!hidden) {
            initData();
        }
    }

    private void initData() {
        user = app.getUserPO();
        // For an enterprise account the company name, logo and card are shown, and the invite
        // entry is shown only to admins.
        if (user.getAccountPO().getAccountType() == AccountTypeEnum.ENTERPRISE.getKey()) {
            txt_company_name.setText(user.getAccountPO().getCompanyName());
            txt_invite.setVisibility(user.getAccountPO().getRoleType() == RoleTypeEnum.ADMIN.getKey() ? View.VISIBLE : View.GONE);
            ll_no_company.setVisibility(View.GONE);
            ll_joined.setVisibility(View.VISIBLE);
            rel_company.setVisibility(View.VISIBLE);
            // Without a logo URL the default avatar is used; otherwise Glide loads the logo
            // circle-cropped.
            if (StringUtils.isEmpty(user.getAccountPO().getLogo())) {
                img_logo.setImageResource(R.drawable.default_avatar);
            } else {
                MyGlide.create(img_logo)
                        .load(user.getAccountPO().getLogo(), RequestOptions.circleCropTransform());
            }
        } else {
            // For a non-enterprise account, more than one account shows the joined list without a
            // company card; for example, a personal account plus one company gives a size of 2. A
            // single account shows the create or join prompt.
            if (user.getAccount().size() > 1) {
                ll_no_company.setVisibility(View.GONE);
                ll_joined.setVisibility(View.VISIBLE);
                rel_company.setVisibility(View.GONE);
            } else {
                ll_no_company.setVisibility(View.VISIBLE);
                ll_joined.setVisibility(View.GONE);
                rel_company.setVisibility(View.GONE);
            }
        }
    }

    @Click
    public void txt_invite() {
        // The four entries map to dialog positions 0 to 3; cancel is a separate button, so the
        // final else handles position 3, which is copy.
        List<CharSequence> list = new ArrayList<>();
        list.add(getString(R.string.share_to_wechat));
        list.add(getString(R.string.contact));
        list.add(getString(R.string.send_message));
        list.add(getString(R.string.copy));
        StyledDialog.buildBottomItemDialog(list, getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                // The link carries the invite code and the URL-encoded company name, so names with
                // spaces or non-ASCII characters survive in the query.
                String shareURL = String.format("https://www.meeting-app.example/wap/#/add-company?inviteCode=%1s&companyName=%2s", user.getAccountPO().getInviteCode(), URLEncoder.encode(user.getAccountPO().getCompanyName()));
                String content = getString(R.string.invite_somebody, user.getAccountPO().getCompanyName());
                if (position == 0) {//分享到微信
                    // Posts the link through the background task, with the app name as the title
                    // and an invite message naming the company.
                    myBackgroundTask.createWxShare(1, shareURL, getString(R.string.app_name), content, null, true, "");
                } else if (position == 1) {//邀请联系人
                    getContactInfo(shareURL);
                } else if (position == 2) {//发送短信
                    SmsUtil.startSms(getActivity(), null, shareURL);
                } else {//复制
                    //将文本内容放到系统剪贴板里。
                    ClipData clip = ClipData.newPlainText(null, shareURL);
                    clipboardManager.setPrimaryClip(clip);
                    ToastUtils.showToast(getActivity(), R.string.copy_success);
                }
            }
        }).setMaxHeightPercent(0.7f)
                .setCancelable(true, true)
                .show();
    }

    @Subscribe
    public void refresh(String eventStr) {
        // Only the switch_company string is handled; other String posts are ignored. The user is
        // reloaded before initData so the new active account is shown, and the socket is then told
        // that the account changed.
        if ("switch_company".equals(eventStr)) {
            app.refreshUserPO();
            initData();
            app.sendEventSocket(SocketEventEnum.userAccountChange);
        }
    }

    @NeedsPermission({
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
    })
    public void getContactInfo(String shareURL) {
        // Starts the contact screen with the invite link; ContactsFragmentPermissionsDispatcher
        // calls this once READ and WRITE contacts are granted.
        ContactActivity_.intent(this)
                .shareURL(shareURL)
                .start();
    }

    @Click({
            R.id.btn_create_company,
            R.id.txt_create_company
    })
    public void btn_create_company() {
        // Create and join share request code 2000, so one handler, onCreateOrJoinCompany, takes
        // both results.
        CreateCompanyActivity_.intent(this).startForResult(2000);
        executeTransition();
    }

    @OnActivityResult(2000)
    public void onCreateOrJoinCompany(int resultCode, @OnActivityResult.Extra Account newAccount) {
        // 3000 is the result code that carries the new Account; any other code, including a
        // cancel, saves nothing.
        if (resultCode == 3000) {
            myBackgroundTask.saveCompany(newAccount, getActivity());
        }
    }

    @Click({
            R.id.btn_join_company,
            R.id.txt_join_company
    })
    public void btn_join_company() {
        JoinCompanyActivity_.intent(this).startForResult(2000);
        executeTransition();
    }

    @Click
    public void txt_other_company() {
        List<CharSequence> list = new ArrayList<>();
        // Names are added in account order, so a dialog position indexes the same account in
        // user.getAccount().
        for (AccountPO accountPO : user.getAccount()) {
            list.add(accountPO.getCompanyName());
        }
        StyledDialog.buildBottomItemDialog(list, getString(R.string.cancel), new MyItemDialogListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                int accountId = user.getAccount().get(position).getAccountId();
                // Choosing the already active account does nothing. Otherwise the id is saved to
                // preferences before the post, and because this fragment is registered, its own
                // refresh(String) also receives the event.
                if (accountId != pref.accountId().get()) {
                    pref.accountId().put(accountId);
                    ottoBus.post("switch_company");
                    initData();
                }
            }
        }).setMaxHeightPercent(0.7f)
                .setCancelable(true, true)
                .show();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in afterBaseView.
        ottoBus.unregister(this);
        super.onDestroy();
    }

    /**
     * Needs CAMERA; the dispatcher calls this once that permission is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    public void checkPermissions() {
        CaptureActivity_.intent(this).start();
    }

    private void executeTransition() {
        // getActivity() is null once the fragment is detached, so the slide-up animation is
        // skipped then.
        if (getActivity() != null) {
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
        }
    }
}
