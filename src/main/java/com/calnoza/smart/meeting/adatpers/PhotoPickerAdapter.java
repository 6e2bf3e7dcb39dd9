/*
 * Shows a grid of photos supplied by the caller, with each cell a PhotoPickerItemView. loadData
 * takes the photo list from its first argument and passes it on as a successful result.
 * setColumnNumber computes the cell size from the screen width and gives it to the base adapter
 * through setObject.
 */
package com.calnoza.smart.meeting.adatpers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.calnoza.smart.meeting.items.PhotoPickerItemView;
import com.calnoza.smart.meeting.items.PhotoPickerItemView_;
import com.calnoza.smart.meeting.mediahelper.PhotoInfo;
import com.leo.model.BaseModelJson;
import com.leo.model.enums.ResultCodeEnum;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class PhotoPickerAdapter extends BaseRecyclerViewAdapter<PhotoInfo, PhotoPickerItemView> {
    /**
     * Pixel width of one grid cell, set by setColumnNumber.
     */
    public int imageSize;

    public PhotoPickerAdapter(Context context) {
        super(context);
    }

    /**
     * objects[0] must be a List; anything else throws ClassCastException. The element type is not
     * checked here, so a list of other types fails only when an element is read as PhotoInfo.
     */
    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        BaseModelJson<List<PhotoInfo>> result = new BaseModelJson<>();
        result.setErrCode(ResultCodeEnum.SUCCESS.getKey());
        result.setData((List<PhotoInfo>) objects[0]);
        afterLoadData(result);
    }

    /**
     * Integer division: a 1080-pixel-wide screen with 4 columns gives 270 per cell, and any
     * remainder is dropped. A columnNumber of 0 throws ArithmeticException. activity must be set.
     * If no window service is returned, imageSize keeps its previous value, and that value is
     * still passed to setObject.
     */
    public void setColumnNumber(int columnNumber) {
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            imageSize = dm.widthPixels/columnNumber;
        }
        setObject(imageSize);
    }

    @Override
    public PhotoPickerItemView getItemView(int position) {
        return PhotoPickerItemView_.build(activity);
    }

    @Override
    public void convertHead(PhotoPickerItemView view, PhotoInfo info) {

    }
}
