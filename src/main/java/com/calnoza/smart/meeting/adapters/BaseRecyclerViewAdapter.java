/*
 * Base for list adapters that load data on a background thread and drive an optional empty, error
 * and loading layout. A subclass overrides loadData or loadMoreData and calls super first, so the
 * request arguments are remembered. It then passes its result to afterLoadData or
 * afterLoadMoreData, which run on the UI thread, set the layout's state through notifyUI and
 * replace or append items. The saved arguments let the layout's retry and empty buttons repeat the
 * last request through executePreAction. The alphabet index helpers return placeholder values here
 * and are overridden by adapters whose items carry sort letters.
 */
package com.calnoza.smart.meeting.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;

import com.biminds.baserecyclerviewadapterhelper.BaseQuickAdapter;
import com.biminds.baserecyclerviewadapterhelper.ItemView;
import com.biminds.emptylayout.EmptyLayout;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.listener.OttoBus;
import com.calnoza.smart.meeting.model.BaseModelJson;
import com.calnoza.smart.meeting.model.PagerResult;
import com.calnoza.smart.meeting.prefs.MyPref_;
import com.calnoza.smart.meeting.rest.MyErrorHandler;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.util.AndroidTool;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.rest.spring.annotations.RestService;

@EBean
public abstract class BaseRecyclerViewAdapter<T, V extends ItemView<T>> extends BaseQuickAdapter<T, V> {
    /**
     * True when the last request was paged; executePreAction uses it to choose between
     * loadMoreData and loadData.
     */
    protected boolean isLoadMore;
    protected boolean isRefresh;
    /**
     * Arguments of the last loadData or loadMoreData call, replayed when a retry is triggered.
     */
    protected Object[] objects;
    @RootContext
    Activity activity;
    /**
     * Stays null when the root view has no view with this id, which is why every use checks it
     * first.
     */
    @ViewById
    EmptyLayout el_empty;
    @Pref
    MyPref_ pref;
    @RestService
    MyRestClient myRestClient;
    @Bean
    MyErrorHandler myErrorHandler;
    @Bean
    OttoBus ottoBus;
    /**
     * Paging arguments of the last loadMoreData call, kept only so a retry can resend the same
     * page.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Total item count reported by the last successful paged response.
     */
    private int total;

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
    }

    @AfterInject
    void afterBaseInject() {
        // Runs after injection so both the REST client and its error handler exist before they are
        // linked.
        myRestClient.setRestErrorHandler(myErrorHandler);
    }

    @AfterViews
    void afterBaseAfterView() {
        if (el_empty != null) {
            el_empty.setEmptyButtonClickListener(view -> emptyButtonClick());
            el_empty.setErrorButtonClickListener(view -> executePreAction());
            el_empty.setEmptyDrawable(R.drawable.img_empty);
            el_empty.setErrorDrawable(R.drawable.img_error);
            el_empty.setShowEmptyButton(false);

            // Re-checks the empty state after removals, so deleting the last remaining item
            // switches the layout to its empty view.
            registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (getItemCount() == 0) {
                        notifyUI(getData());
                    }
                }
            });
            // The subclass hook runs before showLoading, so the layout starts in the loading state
            // until the first result reaches notifyUI.
            afterView();
            el_empty.showLoading();
        } else {
            afterView();
        }
    }

    /**
     * 空页面按钮点击事件处理<br>
     * 使用自己的逻辑处理<br>
     */
    protected void emptyButtonClick() {
        executePreAction();
    }

    /**
     * Shows loading, then reissues the last request with its saved arguments; both the error
     * button and, by default, the empty button call this.
     */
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
     * 加载数据
     */
    @CallSuper
    @Background
    public void loadData(Object... objects) {
        // Overrides must call this before loading (@CallSuper); skipping it would make a retry
        // replay stale arguments.
        this.objects = objects;
        isLoadMore = false;
    }

    /**
     * Status 1 means success: the layout state follows the new list, then the items are replaced.
     * On a null result or any other status, the state follows the current items, so a failure with
     * items already shown simply hides the layout.
     */
    @UiThread
    protected void afterLoadData(BaseModelJson<List<T>> result) {
        AndroidTool.dismissLoadDialog();
        if (result == null) {
            notifyUI(getData());
        } else {
            if (result.getStatus() == 1) {
                notifyUI(result.getData());
                replaceData(result.getData());
            } else {
                notifyUI(getData());
            }
        }
    }

    /**
     * Maps a list to a layout state: null shows the error view, an empty list shows the empty
     * view, anything else hides the layout. Does nothing without a layout.
     */
    public void notifyUI(List<T> entities) {
        if (null == el_empty) return;
        if (entities == null) {
            el_empty.showError();
        } else if (entities.size() == 0) {
            el_empty.showEmpty();
        } else {
            el_empty.hide();
        }
    }

    /**
     * 加载更多数据
     */
    @CallSuper
    @Background
    public void loadMoreData(int pageIndex, int pageSize, boolean isRefresh, Object... objects) {
        // Saved so executePreAction can repeat exactly this page request.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isRefresh = isRefresh;
        this.objects = objects;
        isLoadMore = true;
    }

    /**
     * On success the layout state follows only the returned page, and isRefresh decides between
     * replacing all items and appending the page. For example, a non-refresh page of 10 items
     * after 20 shown leaves 30 items.
     */
    @UiThread
    protected void afterLoadMoreData(BaseModelJson<PagerResult<T>> result) {
        AndroidTool.dismissLoadDialog();
        if (result == null) {
            // A null result is swapped for an empty object so the bus below never posts null.
            result = new BaseModelJson<>();
            notifyUI(getData());
        } else {
            if (result.getStatus() == 1 && result.getData() != null) {
                notifyUI(result.getData().getResults());
                if (result.getData() != null) {
                    setTotal(result.getData().getTotal());
                }

                if (isRefresh) {
                    setNewData(result.getData().getResults());
                } else {
                    addData(result.getData().getResults());
                }
            } else {
                notifyUI(getData());
            }
        }
        // Posted after every outcome, success or failure, so subscribers learn that the request
        // finished.
        if (ottoBus != null) ottoBus.post(result);
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Hook for subclasses; runs after views are injected and the layout's listeners are set.
     */
    protected void afterView() {

    }

    /**
     * 获取下一个显示首字母的节点位置
     *
     * @param position 当前第一行显示的子节点位置
     * @return 下一个首字母节点位置
     */
    public int getNextSortLetterPosition(int position) {
        // Placeholder; adapters with sort letters override this and the two methods below.
        return 0;
    }

    /**
     * 通过首字母获取该字母节点位置
     *
     * @param letter 首字母
     * @return 字母节点位置
     */
    public int getSortLettersFirstPosition(String letter) {
        return 0;
    }

    /**
     * 获取当前子节点首字母
     *
     * @param position 当前子节点位置
     */
    public String getSortLetters(int position) {
        return "";
    }
}
