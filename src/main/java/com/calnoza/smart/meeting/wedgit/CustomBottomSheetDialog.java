/*
 * Builds a bottom-sheet list dialog. A setData overload inflates one of two layouts, wires its
 * cancel view, configures the shared adapter and a linear layout manager, and then calls
 * setRecyclerView, which creates a new BottomSheetDialog around that view and loads the list.
 * show, dismiss, setDismissListener and the notify methods then act on the latest dialog and
 * adapter, so a setData call must come first. The click listener is kept in a field and handed to
 * the adapter both when it is set and when each dialog is built, so it may be set before or after
 * setData.
 */
package com.calnoza.smart.meeting.wedgit;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biminds.baserecyclerviewadapterhelper.BaseQuickAdapter;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.adapters.CustomBottomSheetDialogAdapter;
import com.calnoza.smart.meeting.model.MasterData;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;

@EBean
public class CustomBottomSheetDialog {
    /**
     * Null until the first setData call, and replaced by every later one. show and dismiss check
     * for null; setDismissListener does not.
     */
    private BottomSheetDialog dialog;

    RecyclerView recyclerView;
    LinearLayout view;

    /**
     * Filled in by CustomBottomSheetDialog_, which leaves it null when it is given a non-Activity
     * context.
     */
    @RootContext
    Activity context;
    @SystemService
    LayoutInflater layoutInflater;

    @Bean
    CustomBottomSheetDialogAdapter myAdapter;

    private BaseQuickAdapter.OnItemClickListener<MasterData> onItemClickListener;

    /**
     * Share-style variant: the adapter is set to SHARE with match off, and orientation goes
     * straight to LinearLayoutManager, so it takes the horizontal or vertical constant.
     */
    public void setData(List<MasterData> list, int orientation) {
        view = (LinearLayout) layoutInflater.inflate(R.layout.share_layout, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        view.findViewById(R.id.txt_cancel).setOnClickListener(view -> {
            dismiss();
        });
        myAdapter.setViewType(CustomBottomSheetDialogAdapter.ViewTypes.SHARE);
        myAdapter.setMatch(false);
        LinearLayoutManager manager = new LinearLayoutManager(context, orientation, false);
        recyclerView.setLayoutManager(manager);
        // A null list becomes a single default entry with id 1 and a wechat name and icon, so
        // setRecyclerView always receives a list here.
        if (list == null) {
            list = new ArrayList<>();
            MasterData masterData = new MasterData();
            masterData.setName(context.getString(R.string.wechat));
            masterData.setId(1);
            masterData.setIconRes(R.drawable.ic_wechat);
            list.add(masterData);
        }
        setRecyclerView(list, view);
    }

    public void setData(List<MasterData> list, String title) {
        setData(list, title, CustomBottomSheetDialogAdapter.ViewTypes.NORMAL);
    }

    /**
     * Titled list variant with match on and the chosen view type; the cancel view calls
     * dialog.cancel, which runs once setRecyclerView has assigned the dialog.
     */
    public void setData(List<MasterData> list, String title, CustomBottomSheetDialogAdapter.ViewTypes viewType) {
        myAdapter.setMatch(true);
        myAdapter.setViewType(viewType);
        view = (LinearLayout) layoutInflater.inflate(R.layout.custom_bottom_sheet_dialog_title, null);
        recyclerView = view.findViewById(R.id.recycler_view);
        TextView textView = view.findViewById(R.id.txt_title);
        textView.setText(title);
        View cancel = view.findViewById(R.id.txt_cancel);
        cancel.setOnClickListener(view -> {
            dialog.cancel();
        });
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(manager);
        // Adds a divider between rows. Each setData call inflates a fresh RecyclerView, so the
        // dividers do not pile up across calls.
        setHorizontalDividerItemDecoration(30, 30);
        setRecyclerView(list, view);
    }

    /**
     * The adapter and listener are attached before the list loads. setContentView must run before
     * design_bottom_sheet is looked up, because that container holds the content only after it is
     * set. Making it transparent lets the inflated layout's own background show.
     */
    private void setRecyclerView(List<MasterData> list, View view) {
        recyclerView.setHasFixedSize(true);
        dialog = new BottomSheetDialog(context, R.style.BottomSheetDialog);
        recyclerView.setAdapter(myAdapter);
        myAdapter.setmOnItemClickListener(onItemClickListener);
        dialog.setContentView(view);
        dialog.findViewById(R.id.design_bottom_sheet).setBackgroundColor(Color.TRANSPARENT);
        if (list != null) {
            myAdapter.loadData(list);
        }
    }

    /**
     * Reloads only after a setData call has built a list; before that, and for a null list,
     * nothing happens.
     */
    public void notifyData(List<MasterData> list) {
        if (recyclerView != null && list != null) {
            myAdapter.loadData(list);
        }
    }

    /**
     * Returns an empty list rather than the adapter's data until a setData call has run.
     */
    public List<MasterData> getData(){
        if(recyclerView!=null){
            return myAdapter.getData();
        } else
            return new ArrayList<>();
    }

    /**
     * Only changes the adapter's view type; it affects a later setData only if that call does not
     * set its own view type.
     */
    public void setHasCancel(CustomBottomSheetDialogAdapter.ViewTypes viewType) {
        myAdapter.setViewType(viewType);
    }

    /**
     * The null check covers a call made before the adapter is injected; the field still keeps the
     * listener for setRecyclerView.
     */
    public void setOnItemClickListener(BaseQuickAdapter.OnItemClickListener<MasterData> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        if (myAdapter != null) {
            myAdapter.setmOnItemClickListener(onItemClickListener);
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Skips the dismiss once the host activity is destroyed, when its window may be gone.
        if (dialog != null && !context.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        dialog.setOnDismissListener(dismissListener);
    }

    public void notifyItemChanged(int position) {
        myAdapter.notifyItemChanged(position);
    }

    public void notifyDataSetChanged() {
        myAdapter.notifyDataSetChanged();
    }

    private void setHorizontalDividerItemDecoration(int left, int right) {
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
    }

    /**
     * Looks up txt_title in the most recently inflated layout, so it needs a prior setData call.
     */
    public void setTitle(String title) {
        TextView textView = view.findViewById(R.id.txt_title);
        textView.setText(title);
    }

}
