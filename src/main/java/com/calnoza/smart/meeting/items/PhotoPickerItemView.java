/*
 * Binds a PhotoInfo into a picker cell. The camera entry shows a fixed camera icon, and any other
 * entry loads its file path through MyGlide, sized by the first extra.
 */
package com.calnoza.smart.meeting.items;

import android.content.Context;
import android.widget.ImageView;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.leo.myglide.MyGlide;
import com.leo.myglide.progress.GlideOptions;

import java.io.File;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.photo_picker_item)
public class PhotoPickerItemView extends ItemView<PhotoInfo> {

    @ViewById
    public ImageView img_photo;

    /**
     * Passed to GlideOptions.overrideOf. It is 0 until an extra is supplied, and keeps its last
     * value when a rebind gives no extras.
     */
    public int imageSize;

    public PhotoPickerItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object... extras) {
        if (extras != null && extras.length > 0) {
            // The first extra is read through its string form, so Integer 200 and "200" both give
            // 200. A non-numeric value throws NumberFormatException, and a null first element
            // throws NullPointerException.
            imageSize = Integer.valueOf(extras[0].toString());
        }
        if (_data.isCamera()) {
            img_photo.setImageResource(R.mipmap.camera);
        } else
            MyGlide.create(img_photo)
                   .load(new File(_data.getPath()),
                         GlideOptions.overrideOf(imageSize)
                                     .sizeMultiplier(0.5f));
    }

}
