/*
 * Base list adapter that loads rows off the UI thread, hands the results back on the UI thread,
 * and drives an EmptyLayout through its loading, empty, error and hidden states. Subclasses
 * override loadData or loadMoreData and call super first so the request is recorded. They then
 * fetch rows and pass them to afterLoadData or afterLoadMoreData, which fill the list and call
 * notifyUI to pick the layout state. The recorded pageIndex, pageSize, isRefresh, objects and
 * isLoadMore let the empty and error buttons replay the last request.
 */
package com.calnoza.smart.meeting.adatpers;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.BaseQuickAdapter;
import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.leo.commontools.LoadingUtil;
import com.leo.model.BaseModelJson;
import com.leo.model.PagerResult;
import com.leo.model.enums.ResultCodeEnum;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public abstract class BaseRecyclerViewAdapter<T, V extends ItemView<T>>
        extends BaseQuickAdapter<T, V> {

    @Pref
    public MyPref_ pref;

    @App
    public MyApplication app;

    @RestService
    public MyRestClient myRestClient;
    @Bean
    public OttoBus ottoBus;
    @Bean
    public MyErrorHandler myErrorHandler;
    @RootContext
    public Activity activity;

    /**
     * Arguments of the most recent request, written by loadData and loadMoreData and read by
     * executePreAction to replay it; isLoadMore decides which of the two is replayed.
     */
    public int pageIndex;
    public int pageSize;
    public EmptyLayout el_empty;
    public boolean isRefresh;
    public boolean isLoadMore;
    public Object[] objects;
    /**
     * Total row count from the last successful paged response; only afterLoadMoreData sets it.
     */
    public int total;

    public BaseRecyclerViewAdapter(Context mContext) {
        super(mContext);
    }

    /**
     * Hook called from afterBaseAfterView after the EmptyLayout is configured but before it shows
     * loading and is attached; empty by default.
     */
    public void afterView() {
    }

    /**
     * Runs once injection is done, so the rest client must already be assigned when this sets its
     * error handler.
     */
    @AfterInject
    public void afterBaseInject() {
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    public void afterBaseAfterView() {
        el_empty = new EmptyLayout(activity);
        el_empty.setEmptyButtonClickListener(view -> emptyButtonClick());
        el_empty.setErrorButtonClickListener(view -> executePreAction());
        el_empty.setEmptyDrawable(R.drawable.img_empty);
        el_empty.setErrorDrawable(R.drawable.img_error);
        el_empty.setShowEmptyButton(false);
        // When removals leave no rows, refresh the EmptyLayout so it switches to the empty state
        // instead of leaving a blank list.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                if (getItemCount() == 0) {
                    notifyUI(getData());
                }
            }
        });
        afterView();
        // The layout starts in the loading state and is attached only after afterView, so a
        // subclass hook can still adjust it first.
        el_empty.showLoading();
        setEmptyView(el_empty);
        setHeaderAndEmpty(true);
    }

    /**
     * The default empty-button action is a plain retry; override it to do something else.
     */
    public void emptyButtonClick() {
        executePreAction();
    }

    // Repeats the last load request with its stored arguments.
    private void executePreAction() {
        if (el_empty != null) {
            el_empty.showLoading();
        }
        if (isLoadMore) {
            loadMoreData(pageIndex, pageSize, isRefresh, objects);
        } else {
            loadData(objects);
        }
    }

    /**
     * Subclasses must call super so the arguments are stored and isLoadMore is cleared; without it
     * a retry would replay a stale request.
     */
    @Background
    @CallSuper
    public void loadData(Object... objects) {
        this.objects = objects;
        this.isLoadMore = false;
    }

    /**
     * A null response or any errCode other than SUCCESS shows the error state. A success replaces
     * all rows, then shows the empty state for zero rows or hides the layout otherwise.
     */
    @UiThread
    public void afterLoadData(BaseModelJson<List<T>> data) {
        LoadingUtil.dismissLoading(activity);
        if (data == null) {
            notifyUI(null);
        } else if (data.getErrCode() == ResultCodeEnum.SUCCESS.getKey()) {
            replaceData(data.getData());
            notifyUI(getData());
        } else {
            notifyUI(null);
        }
    }

    /**
     * Null means error, an empty list means empty, and anything else hides the layout. Does
     * nothing until afterBaseAfterView has built el_empty.
     */
    public void notifyUI(List<T> data) {
        if (el_empty != null) {
            if (data == null) {
                el_empty.showError();
            } else if (data.size() == 0) {
                el_empty.showEmpty();
            } else {
                el_empty.hide();
            }
        }
    }

    /**
     * Stores the paging arguments and sets isLoadMore so a retry repeats this paged request;
     * subclasses must call super.
     */
    @Background
    @CallSuper
    public void loadMoreData(int pageIndex, int pageSize, boolean isRefresh, Object... objects) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isRefresh = isRefresh;
        this.objects = objects;
        this.isLoadMore = true;
    }

    @UiThread
    public void afterLoadMoreData(BaseModelJson<PagerResult<T>> data) {
        LoadingUtil.dismissLoading(activity);
        // A missing response keeps the current rows and still posts an empty BaseModelJson, so bus
        // subscribers get an event.
        if (data == null) {
            data = new BaseModelJson<>();
            notifyUI(getData());
        } else if (data.getErrCode() == ResultCodeEnum.SUCCESS.getKey() && data.getData() != null) {
            if (data.getData() != null) {
                setTotal(data.getData().getTotal());
            }
            // isRefresh replaces the list with the page; otherwise the page is appended. For
            // example, with 20 rows shown and 10 returned, the result is 30 rows when appending
            // and 10 when refreshing.
            if (isRefresh) {
                setNewData(data.getData().getResults());
            } else {
                addData(data.getData().getResults());
            }
            notifyUI(getData());
        } else {
            // A failed page keeps the current rows and passes them, not null, to notifyUI.
            notifyUI(getData());
        }
        // Every outcome is posted, including failures, so listeners must check errCode themselves.
        if (ottoBus != null) {
            ottoBus.post(data);
        }
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Defaults for adapters without section letters; BaseSelectionRecyclerViewAdapter and
     * ContactAdapter override these three.
     */
    public int getNextSortLetterPosition(int position) {
        return 0;
    }

    public String getSortLetters(int position) {
        return "";
    }

    public int getSortLettersFirstPosition(String sortLetters) {
        return 0;
    }

}
