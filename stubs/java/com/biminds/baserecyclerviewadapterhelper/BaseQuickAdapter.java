// Stand-in for the biminds fork of BaseRecyclerViewAdapterHelper: com.biminds.baserecyclerviewadapterhelper.BaseQuickAdapter (not served by Maven).
package com.biminds.baserecyclerviewadapterhelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter whose rows are ItemViews (getItemView makes one per row). Rows: an optional
 * header, then the items; with no items and an empty view set, the empty view instead (after the
 * header when setHeaderAndEmpty(true)). When the last item is bound, the load-more listener asks
 * for the next page, until loadMoreEnd.
 */
public abstract class BaseQuickAdapter<T, V extends ItemView<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int HEADER_VIEW = 0x111;
    public static final int EMPTY_VIEW = 0x222;

    public interface OnItemClickListener<T> {
        void onItemClick(RecyclerView.ViewHolder holder, T item, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData = new ArrayList<>();
    private View headerView;
    private View emptyView;
    private boolean headerAndEmpty;
    private Object[] objects = new Object[0];
    private ViewGroup.LayoutParams itemLayoutParams;
    private OnItemClickListener<T> onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable;
    private boolean loading;
    private boolean loadMoreEnd;
    private RecyclerView recyclerView;
    private boolean openAnimation;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(Context context) {
        mContext = context;
    }

    public abstract V getItemView(int viewType);

    public abstract void convertHead(V itemView, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        loading = false;
        loadMoreEnd = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * The extra values every row's bindData gets.
     */
    public void setObject(Object... objects) {
        this.objects = objects == null ? new Object[0] : objects;
    }

    /**
     * Layout params for every item row.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        this.itemLayoutParams = params;
    }

    public void setHeaderView(View header) {
        headerView = header;
        notifyDataSetChanged();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setmOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
        this.loadMoreEnable = true;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        if (!enable) {
            loading = false;
        }
    }

    /**
     * The requested page has come: the next one may be asked for.
     */
    public void loadMoreComplete() {
        loading = false;
    }

    /**
     * There are no more pages (gone: whether a "no more" row would be hidden; this adapter
     * shows no such row).
     */
    public void loadMoreEnd(boolean gone) {
        loading = false;
        loadMoreEnd = true;
    }

    /**
     * Rows fade in the first time they are shown (the fork's animation type 1, ALPHAIN).
     */
    public void openLoadAnimation(int animationType) {
        // The animation type is ignored in this stub: every value makes rows fade in over 300 ms.
        // The library's openLoadAnimation(int) picks the animation by the type given, such as
        // alpha, scale or slide-in.
        openAnimation = true;
    }

    private int getHeaderCount() {
        return headerView == null ? 0 : 1;
    }

    private boolean showEmpty() {
        return mData.isEmpty() && emptyView != null;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return (headerAndEmpty ? getHeaderCount() : 0) + 1;
        }
        return getHeaderCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return headerAndEmpty && position < getHeaderCount() ? HEADER_VIEW : EMPTY_VIEW;
        }
        return position < getHeaderCount() ? HEADER_VIEW : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == HEADER_VIEW) {
            view = detach(headerView);
        } else if (viewType == EMPTY_VIEW) {
            view = detach(emptyView);
        } else {
            view = getItemView(viewType);
            if (itemLayoutParams != null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
            }
        }
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(view) {
        };
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(holder, mData.get(position), position);
                }
            });
        }
        return holder;
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        int type = holder.getItemViewType();
        if (type == HEADER_VIEW || type == EMPTY_VIEW) {
            return;
        }
        int dataPosition = position - getHeaderCount();
        V itemView = (V) holder.itemView;
        T item = mData.get(dataPosition);
        itemView._data = item;
        itemView.payloads = payloads;
        convertHead(itemView, item);
        itemView.bindData(objects);
        if (openAnimation && dataPosition > lastAnimatedPosition) {
            lastAnimatedPosition = dataPosition;
            itemView.setAlpha(0f);
            itemView.animate().alpha(1f).setDuration(300).start();
        }
        if (loadMoreEnable && !loading && !loadMoreEnd && loadMoreListener != null && dataPosition == mData.size() - 1) {
            loading = true;
            View host = recyclerView != null ? recyclerView : itemView;
            host.post(loadMoreListener::onLoadMoreRequested);
        }
    }
}
