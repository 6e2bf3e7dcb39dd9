/*
 * Shows the device's photos in a three-column grid and lets the user switch folders from a popup
 * list anchored under the title bar. Folder data from MediaStoreHelper fills the directories list
 * that both the popup adapter and the grid read from. Tapping the first cell takes a new photo
 * into a file whose path survives recreation; tapping any other cell opens CropPhotoActivity_ with
 * that photo. The crop screen answers with result code 3333 and an imagePath extra, which this
 * activity passes on under the same code before closing with a slide-down animation.
 */
package com.calnoza.smart.meeting.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adatpers.PhotoPickerAdapter;
import com.calnoza.smart.meeting.adatpers.PopupDirectoryListAdapter;
import com.calnoza.smart.meeting.items.PhotoPickerItemView;
import com.calnoza.smart.meeting.mediahelper.MediaStoreHelper;
import com.calnoza.smart.meeting.mediahelper.PhotoDirectory;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.leo.commontools.CommonTools;
import com.leo.commontools.FileTool;
import com.leo.commontools.ToastUtils;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.statusbar.flyn.Eyes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@EActivity(R.layout.select_profile_photo)
@RuntimePermissions
public class SelectProfilePhotoActivity extends BaseRecyclerViewActivity<PhotoInfo, PhotoPickerItemView> {

    @ViewById
    public MyTitleBar myTitleBar;

    /**
     * Given to listAdapter in setListPopupWindow; adjustHeight clears and refills this same list
     * object and then notifies the adapter.
     */
    public List<PhotoDirectory> directories = new ArrayList<>();


    /**
     * Kept in instance state so the path is still known when the camera result arrives after the
     * activity has been rebuilt.
     */
    @InstanceState
    public String mImageFilePath;

    @Bean
    public PopupDirectoryListAdapter listAdapter;

    public ListPopupWindow listPopupWindow;

    /**
     * The camera's output file, also kept in instance state; onTakePhoto reads it to announce the
     * file to the media scanner.
     */
    @InstanceState
    public File out;

    /**
     * The injected adapter becomes the grid's adapter; its 3 columns match the GridLayoutManager
     * span in getLayoutManager.
     */
    @Bean
    public void setAdapter(PhotoPickerAdapter adapter) {
        myAdapter = adapter;
        adapter.setColumnNumber(3);
    }

    @Override
    public void afterBaseRecyclerView() {
        Eyes.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white), true);
        myTitleBar.setRightTextOnClickListener(
                v -> listPopupWindow.show()
        );
        myTitleBar.setLeftTextOnClickListener(
                v -> onBackPressed()
        );
        // The popup has to exist before the title bar's right text is tapped, because that click
        // calls show on it.
        setListPopupWindow();
        myAdapter.setmOnItemClickListener((holder, data, position) -> {
            // the first grid cell is the camera entry
            if (position == 0) {
                checkPermissions();
            } else {
                CropPhotoActivity_.intent(this).imagePath(data.getPath()).startForResult(2222);
                overridePendingTransition(R.anim.bottom_to_top, R.anim.nothing_todo);
            }
        });
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void checkPermissions() {
        // Each camera launch makes a new .jpg path and keeps both the path and the File for the
        // result handler.
        mImageFilePath = FileTool.getFilePath(this, ".jpg");
        out = new File(mImageFilePath);
        showCamera(out);
    }

    private void showCamera(File out) {
        Uri uri;
        // From API 24 a file URI handed to another app is refused, so a FileProvider content URI
        // with this authority is used; older versions use the plain file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.calnoza.smart.meeting", out);
        } else {
            uri = Uri.fromFile(out);
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Request code 1111 routes the camera's result to onTakePhoto.
        startActivityForResult(intent, 1111);
    }

    @OnActivityResult(1111)
    public void onTakePhoto(int resultCode) {
        // OK sends the new photo to the crop screen under request 2222, and cancel shows a toast;
        // any other code does neither. The scan broadcast below is sent in every case.
        if (resultCode == Activity.RESULT_OK) {
            CropPhotoActivity_.intent(this).imagePath(mImageFilePath).startForResult(2222);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            ToastUtils.showToast(this, R.string.cancel);
        }
        Intent intent1 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(out);
        intent1.setData(contentUri);
        sendBroadcast(intent1);
    }

    @OnActivityResult(2222)
    public void onCropSuccess(int resultCode, @OnActivityResult.Extra String imagePath) {
        // Only result code 3333 counts as a finished crop; any other code leaves this screen open.
        // The path is passed on under the same extra name and code.
        if (resultCode == 3333) {
            Intent intent = new Intent();
            intent.putExtra("imagePath", imagePath);
            setResult(3333, intent);
            finish();
        }
    }

    private void setListPopupWindow() {
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
        listPopupWindow.setAnchorView(myTitleBar);
        listPopupWindow.setAdapter(listAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.BOTTOM);

        listAdapter.setDirectories(directories);

        // Closes the popup, shows the folder's name as the title and loads its photos into the
        // grid; position indexes the directories list, which must match what listAdapter shows.
        listPopupWindow.setOnItemClickListener((parent, view, position, id) -> {
            listPopupWindow.dismiss();
            PhotoDirectory directory = directories.get(position);
            myTitleBar.setTitle(directory.getFolderName());
            myAdapter.loadData(directory.getPhotos());
        });

        // When the callback gets at least one folder, the list is refreshed and the first folder's
        // photos fill the grid; an empty result leaves the grid and title as they were.
        MediaStoreHelper.getPhotoDirs(this, 0, new Bundle(), photoDirectories -> {
            if (photoDirectories.size() > 0) {
                adjustHeight(photoDirectories);
                myAdapter.loadData(photoDirectories.get(0).getPhotos());
            }
        });
    }

    /**
     * Adds the camera entry to each folder before copying the folders into directories, which is
     * why grid position 0 is the camera cell. The popup is then sized to the screen height minus
     * the title bar's bottom and the status bar: a 2000 screen, a title bottom of 300 and an 80
     * status bar give a popup 1620 tall.
     */
    private void adjustHeight(List<PhotoDirectory> photoDirectories) {
        if (photoDirectories != null) {
            directories.clear();
            for (PhotoDirectory directory : photoDirectories) {
                directory.addCamera(true);
            }
            directories.addAll(photoDirectories);
        }
        if (listAdapter == null) {
            return;
        }
        if (listPopupWindow != null) {
            listPopupWindow.setHeight(CommonTools.getScreenHeight(this) - myTitleBar.getBottom() - CommonTools.getStatusBarHeight(this));
        }
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Three spans, matching setColumnNumber(3) on the adapter.
        return new GridLayoutManager(this, 3);
    }

    @Override
    public void finish() {
        // The closing animation runs on every finish, including after a crop result and on back
        // press.
        super.finish();
        overridePendingTransition(R.anim.nothing_todo, R.anim.top_to_bottom);
    }
}
