/*
 * Lists phone contacts with an A–Z side bar, and tapping one opens an SMS with a meeting share
 * link. When no shareURL extra is given, the link is built from the current meeting number and the
 * raw password in the intent. Picking a letter on the side bar scrolls to the first contact under
 * that letter. getContactInfo loads the contacts into the adapter, and permissionDenied closes the
 * screen.
 */
package com.calnoza.smart.meeting.activities;

import android.Manifest;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.ContactAdapter;
import com.calnoza.smart.meeting.items.ContactItemView;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.wedgit.AZSideBarView;
import com.calnoza.smart.meeting.wedgit.AZTitleDecoration;
import com.leo.commontools.SmsUtil;
import com.leo.model.AZItemEntity;
import com.leo.model.PhoneInfo;
import com.leo.statusbar.flyn.Eyes;
import com.leo.zoomhelper.ZoomHelper;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import us.zoom.androidlib.util.AndroidAppUtil;

@EActivity(R.layout.activity_contact)
@RuntimePermissions
public class ContactActivity extends BaseRecyclerViewActivity<AZItemEntity<PhoneInfo>, ContactItemView> {

    @Bean
    public MyErrorHandler myErrorHandler;
    @ViewById
    public AZSideBarView mBarList;
    @Extra
    public String shareURL;
    /**
     * Set only when the link has to be built here, because shareURL was not passed in.
     */
    public ZoomHelper zoomHelper;

    /**
     * The adapter is injected through this setter into the base class's myAdapter field, so
     * myAdapter is set before afterBaseRecyclerView runs.
     */
    @Bean
    public void setAdapter(ContactAdapter myAdapter) {
        this.myAdapter = myAdapter;
    }


    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.background_bg), true);
        if (shareURL == null) {
            zoomHelper = ZoomHelper.instance();
            String mRawPwd = getIntent().getStringExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW);
            // The meeting number and raw password are formatted into the link's num and password
            // query values; a missing password extra is formatted as "null".
            shareURL = String.format("https://www.meeting.example/wap/#/add-meeting?num=%1s&password=%2s",
                    zoomHelper.getMeetingNo(), mRawPwd);
        }

        mBarList.setOnLetterChangeListener(word -> {
            // -1 means no contact starts with that letter, and the list then does not move.
            int position = myAdapter.getSortLettersFirstPosition(word);
            if (position != -1) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    recyclerView.getLayoutManager().scrollToPosition(position);
                }
            }

        });
        recyclerView.addItemDecoration(new AZTitleDecoration(new AZTitleDecoration.TitleAttributes(this)));
        setHorizontalDividerItemDecoration(0, 0);
        myAdapter.setmOnItemClickListener((holder, entity, position) -> {
            // Every contact gets the same shareURL; only the phone number changes with the tapped
            // item.
            SmsUtil.startSms(this, entity.getValue().getNumber(), shareURL);
        });

        getContactInfo();
    }

    /**
     * Both contacts permissions are needed before the adapter reads the contacts.
     */
    @NeedsPermission({Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS})
    public void getContactInfo() {
        myAdapter.loadData();
    }


    /**
     * If the permission is refused, the screen closes because it has nothing to show without
     * contacts.
     */
    @OnPermissionDenied({Manifest.permission.READ_CONTACTS,Manifest.permission.WRITE_CONTACTS})
    public void permissionDenied(){
        finish();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(this);
    }
}
