/*
 * Adapter for a photo grid whose items come from the caller: loadData wraps params[0] in a result
 * with status 1 and passes it to afterLoadData. setColumnNumber divides the screen width by the
 * column count and passes the resulting cell size on.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calnoza.smart.meeting.items.PhotoPickerItemView;
import com.calnoza.smart.meeting.items.PhotoPickerItemView_;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.calnoza.smart.meeting.model.BaseModelJson;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class PhotoPickerAdapter extends
        BaseRecyclerViewAdapter<PhotoInfo, PhotoPickerItemView> {
    private int imageSize;

    public PhotoPickerAdapter(Context context) {
        super(context);
    }
    @Override
    public void loadData(Object... params) {
        super.loadData(params);
        BaseModelJson<List<PhotoInfo>> result=new BaseModelJson<>();
        result.setStatus(1);
        //noinspection unchecked
        result.setData((List<PhotoInfo>) params[0]);

        afterLoadData(result);
    }

    public void setColumnNumber(int columnNumber) {
        WindowManager wm = (WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            // Integer division, for example 1080 px over 3 columns gives 360; columnNumber must be
            // non-zero. Without a window manager, imageSize keeps its previous value.
            imageSize = dm.widthPixels / columnNumber;
        }
        // The size goes to setObject as the only array element, even when it was not recomputed.
        setObject(new Object[]{imageSize});
    }

    @Override
    public PhotoPickerItemView getItemView(int position) {
        return PhotoPickerItemView_.build(activity);
    }

    @Override
    protected void convertHead(PhotoPickerItemView view, PhotoInfo model) {

    }
}
