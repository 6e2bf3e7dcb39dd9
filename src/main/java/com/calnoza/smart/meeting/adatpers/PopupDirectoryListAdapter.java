/*
 * Supplies one row per PhotoDirectory to a list-style popup, showing its cover image and folder
 * name. setDirectories swaps the backing list without any change notification. Rows are inflated
 * once and rebound on each getView call.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.mediahelper.PhotoDirectory;
import com.leo.myglide.MyGlide;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * Rows of the photo-folder popup: the folder's cover and name, in the order of the list given.
 */
@EBean
public class PopupDirectoryListAdapter extends BaseAdapter {

    public Context context;
    public List<PhotoDirectory> directories = new ArrayList<>();

    public PopupDirectoryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Holds the caller's list itself, so later changes the caller makes appear the next time rows
     * are drawn.
     */
    public void setDirectories(List<PhotoDirectory> directories) {
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id belongs to a place in the list, not to a folder.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Its two views are looked up again on each call, since
        // no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_directory_item, parent, false);
        }
        PhotoDirectory directory = getItem(position);
        ImageView img_cover = convertView.findViewById(R.id.img_cover);
        TextView txt_folder_name = convertView.findViewById(R.id.txt_folder_name);
        txt_folder_name.setText(directory.getFolderName());
        // The cover is center-cropped to fill the image view, and each bind starts a load for the
        // row's current folder.
        MyGlide.create(img_cover).load(directory.getCoverPath(), RequestOptions.centerCropTransform());
        return convertView;
    }
}
