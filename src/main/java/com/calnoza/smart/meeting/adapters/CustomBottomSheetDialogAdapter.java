/*
 * Shows a caller-supplied list of master data in a bottom sheet. The row layout is chosen by a
 * view type that the caller sets. Loading just wraps the given list as a successful result and
 * replaces the items.
 */
package com.calnoza.smart.meeting.adapters;

import android.content.Context;

import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.calnoza.smart.meeting.items.CustomBottomSheetDialogItemView_;
import com.calnoza.smart.meeting.items.JoinHistoryItemView_;
import com.calnoza.smart.meeting.items.ShareCategoryItemView_;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.MasterData;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class CustomBottomSheetDialogAdapter extends BaseRecyclerViewAdapter<MasterData, ItemView<MasterData>> {

    /**
     * Read each time a row view is created, so it must be set before items are displayed.
     */
    private ViewTypes ViewType = ViewTypes.NORMAL;

    public CustomBottomSheetDialogAdapter(Context context) {
        super(context);
    }

    public void setViewType(ViewTypes viewType) {
        ViewType = viewType;
    }

    @Override
    public void loadData(Object... objects) {
        super.loadData(objects);
        BaseModelJson<List<MasterData>> resultModel = new BaseModelJson<>();
        // The first argument must be a List<MasterData>; the cast is unchecked.
        resultModel.setData((List<MasterData>) objects[0]);
        resultModel.setStatus(1);
        afterLoadData(resultModel);
    }

    @Override
    protected void afterLoadData(BaseModelJson<List<MasterData>> result) {
        // This override skips dismissing the dialog and setting the layout state; an empty or
        // failed result leaves the current items unchanged.
        if (result != null && result.getStatus() == 1 && result.getData().size() > 0) {
            setNewData(result.getData());
        }
    }

    @Override
    public ItemView<MasterData> getItemView(int i) {
        // NORMAL and any unmatched value both build the plain bottom-sheet row.
        switch (ViewType) {
            case NORMAL:
                return CustomBottomSheetDialogItemView_.build(activity);
            case DOUBLE:
                return JoinHistoryItemView_.build(activity);
            case SHARE:
                return ShareCategoryItemView_.build(activity);
            default:
                return CustomBottomSheetDialogItemView_.build(activity);
        }

    }

    @Override
    protected void convertHead(ItemView<MasterData> baseViewHolder, MasterData masterData) {

    }

    public enum ViewTypes {
        NORMAL, DOUBLE, SHARE
    }
}
