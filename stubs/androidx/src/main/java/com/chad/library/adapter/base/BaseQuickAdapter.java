// Stand-in for BaseRecyclerViewAdapterHelper 2.x (BRVAH, not served), on androidx RecyclerView: binds a
// list of items to rows of one layout, with a header row, a footer row, an empty view, a load-more row and click listeners.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int HEADER_VIEW = 0x111, LOADING_VIEW = 0x222, FOOTER_VIEW = 0x333, EMPTY_VIEW = 0x555;

    /** Public: callers outside the adapter read it, e.g. adapter.mContext. */
    public Context mContext;
    protected int mLayoutResId;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    private LinearLayout headerLayout, footerLayout;
    private FrameLayout emptyLayout;
    private View emptyView;
    private boolean headerAndEmpty;
    private LoadMoreView loadMoreView = new SimpleLoadMoreView();
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnable, nextLoadEnable, loading;
    private int preLoadNumber = 1;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private OnItemChildLongClickListener onItemChildLongClickListener;

    public interface OnItemClickListener { void onItemClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemLongClickListener { boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildClickListener { void onItemChildClick(BaseQuickAdapter adapter, View view, int position); }
    public interface OnItemChildLongClickListener { boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position); }
    public interface RequestLoadMoreListener { void onLoadMoreRequested(); }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (layoutResId != 0) mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) { this(0, data); }

    public BaseQuickAdapter(int layoutResId) { this(layoutResId, null); }

    protected abstract void convert(K helper, T item);

    // ---- data ----
    public List<T> getData() { return mData; }

    public T getItem(int position) { return position >= 0 && position < mData.size() ? mData.get(position) : null; }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
        if (loadMoreListener != null) {
            loadMoreEnable = nextLoadEnable = true;
            loading = false;
            loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        }
        notifyDataSetChanged();
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(T data) {
        mData.add(data);
        inserted(mData.size() - 1, 1);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        inserted(position, 1);
    }

    public void addData(int position, Collection<? extends T> newData) {
        mData.addAll(position, newData);
        inserted(position, newData.size());
    }

    public void addData(Collection<? extends T> newData) {
        mData.addAll(newData);
        inserted(mData.size() - newData.size(), newData.size());
    }

    public void setData(int index, T data) {
        mData.set(index, data);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void remove(int position) {
        mData.remove(position);
        int p = position + getHeaderLayoutCount();
        notifyItemRemoved(p);
        if (mData.isEmpty()) notifyDataSetChanged();
        else notifyItemRangeChanged(p, mData.size() - position);
    }

    private void inserted(int position, int count) {
        // Rows that replace the empty view need a full rebind.
        if (mData.size() == count) notifyDataSetChanged();
        else notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
    }

    // ---- header and empty view ----
    public int getHeaderLayoutCount() { return headerLayout == null || headerLayout.getChildCount() == 0 ? 0 : 1; }

    public int addHeaderView(View header) { return addHeaderView(header, -1); }

    public int addHeaderView(View header, int index) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (index < 0 || index > headerLayout.getChildCount()) index = -1;
        headerLayout.addView(header, index);
        if (headerLayout.getChildCount() == 1) notifyDataSetChanged();
        return index;
    }

    public int setHeaderView(View header) { return setHeaderView(header, 0); }

    public int setHeaderView(View header, int index) {
        if (headerLayout == null || headerLayout.getChildCount() <= index) return addHeaderView(header, index);
        headerLayout.removeViewAt(index);
        headerLayout.addView(header, index);
        return index;
    }

    public void removeHeaderView(View header) {
        if (getHeaderLayoutCount() == 0) return;
        headerLayout.removeView(header);
        if (headerLayout.getChildCount() == 0) notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(view.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ViewGroup.LayoutParams given = view.getLayoutParams();
            if (given != null) {
                lp.width = given.width;
                lp.height = given.height;
            }
            emptyLayout.setLayoutParams(lp);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(view);
        emptyView = view;
        notifyDataSetChanged();
    }

    /**
     * This stub returns the view given to setEmptyView; the library returns the FrameLayout that
     * wraps it.
     */
    public View getEmptyView() { return emptyView; }

    public void setHeaderAndEmpty(boolean isHeadAndEmpty) {
        headerAndEmpty = isHeadAndEmpty;
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() { return footerLayout == null || footerLayout.getChildCount() == 0 ? 0 : 1; }

    /** Adds footer at the end of the footer row, below the items. */
    public int addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = new LinearLayout(footer.getContext());
            footerLayout.setOrientation(LinearLayout.VERTICAL);
            footerLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        footerLayout.addView(footer);
        notifyDataSetChanged();
        return footerLayout.getChildCount() - 1;
    }

    /** Makes footer the only view of the footer row. */
    public int setFooterView(View footer) {
        // This stub removes every footer view before adding the new one; the library's
        // setFooterView replaces only the view at index 0 and keeps the others.
        if (footerLayout != null) footerLayout.removeAllViews();
        return addFooterView(footer);
    }

    public void removeAllFooterView() {
        if (getFooterLayoutCount() == 0) return;
        footerLayout.removeAllViews();
        notifyDataSetChanged();
    }

    private int getEmptyViewCount() { return emptyView != null && mData.isEmpty() ? 1 : 0; }

    // ---- load more ----
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        loadMoreEnable = nextLoadEnable = true;
        loading = false;
        if (this.recyclerView == null) this.recyclerView = recyclerView;
    }

    public void setEnableLoadMore(boolean enable) {
        loadMoreEnable = enable;
        notifyDataSetChanged();
    }

    public boolean isEnableLoadMore() { return loadMoreEnable; }

    public void setPreLoadNumber(int preLoadNumber) { if (preLoadNumber > 1) this.preLoadNumber = preLoadNumber; }

    public void setLoadMoreView(LoadMoreView loadMoreView) { this.loadMoreView = loadMoreView; }

    private int getLoadMoreViewCount() {
        if (loadMoreListener == null || !loadMoreEnable || mData.isEmpty()) return 0;
        return !nextLoadEnable && loadMoreView.isLoadEndGone() ? 0 : 1;
    }

    private int getLoadMorePosition() { return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount(); }

    public void loadMoreComplete() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = true;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyItemChanged(getLoadMorePosition());
    }

    public void loadMoreEnd() { loadMoreEnd(false); }

    public void loadMoreEnd(boolean gone) {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        nextLoadEnable = false;
        loadMoreView.setLoadMoreEndGone(gone);
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        if (gone) notifyItemRemoved(getLoadMorePosition());
        else notifyItemChanged(getLoadMorePosition());
    }

    /** The request failed: the row shows the fail view, and a tap on it asks again. */
    public void loadMoreFail() {
        if (getLoadMoreViewCount() == 0) return;
        loading = false;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
        notifyItemChanged(getLoadMorePosition());
    }

    private void autoLoadMore(int position) {
        if (getLoadMoreViewCount() == 0 || position < getItemCount() - preLoadNumber
                || loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_DEFAULT) return;
        loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        if (loading) return;
        loading = true;
        if (recyclerView != null) recyclerView.post(loadMoreListener::onLoadMoreRequested);
        else loadMoreListener.onLoadMoreRequested();
    }

    // ---- listeners ----
    public void bindToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.setAdapter(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener) { onItemClickListener = listener; }
    public final OnItemClickListener getOnItemClickListener() { return onItemClickListener; }
    public void setOnItemLongClickListener(OnItemLongClickListener listener) { onItemLongClickListener = listener; }
    public void setOnItemChildClickListener(OnItemChildClickListener listener) { onItemChildClickListener = listener; }
    public final OnItemChildClickListener getOnItemChildClickListener() { return onItemChildClickListener; }
    public void setOnItemChildLongClickListener(OnItemChildLongClickListener listener) { onItemChildLongClickListener = listener; }
    public final OnItemChildLongClickListener getOnItemChildLongClickListener() { return onItemChildLongClickListener; }

    // ---- RecyclerView.Adapter ----
    @Override
    public int getItemCount() {
        if (getEmptyViewCount() == 1) return headerAndEmpty && getHeaderLayoutCount() != 0 ? 2 : 1;
        return getHeaderLayoutCount() + mData.size() + getFooterLayoutCount() + getLoadMoreViewCount();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = getHeaderLayoutCount();
        if (getEmptyViewCount() == 1) return position == 0 && headerAndEmpty && headers != 0 ? HEADER_VIEW : EMPTY_VIEW;
        if (position < headers) return HEADER_VIEW;
        int p = position - headers;
        if (p < mData.size()) return getDefItemViewType(p);
        return p - mData.size() < getFooterLayoutCount() ? FOOTER_VIEW : LOADING_VIEW;
    }

    protected int getDefItemViewType(int position) { return 0; }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        K holder;
        if (viewType == HEADER_VIEW) holder = createBaseViewHolder(detach(headerLayout));
        else if (viewType == EMPTY_VIEW) holder = createBaseViewHolder(detach(emptyLayout));
        else if (viewType == FOOTER_VIEW) holder = createBaseViewHolder(detach(footerLayout));
        else if (viewType == LOADING_VIEW) holder = createBaseViewHolder(loadMoreView.getLayoutId() == 0
                ? ((SimpleLoadMoreView) loadMoreView).create(parent) : getItemView(loadMoreView.getLayoutId(), parent));
        else {
            holder = onCreateDefViewHolder(parent, viewType);
            bindViewClickListener(holder);
        }
        holder.adapter = this;
        return holder;
    }

    private static View detach(View v) {
        if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        return v;
    }

    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mLayoutResId);
    }

    protected K createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return createBaseViewHolder(getItemView(layoutResId, parent));
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    /** Makes the holder class the subclass names as K, or a plain BaseViewHolder. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        Class<?> holderClass = null;
        for (Class<?> c = getClass(); holderClass == null && c != null; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (!(t instanceof ParameterizedType)) continue;
            for (Type arg : ((ParameterizedType) t).getActualTypeArguments()) {
                if (arg instanceof ParameterizedType) arg = ((ParameterizedType) arg).getRawType();
                if (arg instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) arg)) holderClass = (Class<?>) arg;
            }
        }
        if (holderClass != null && holderClass != BaseViewHolder.class) {
            try {
                if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                    Constructor<?> ctor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                    ctor.setAccessible(true);
                    return (K) ctor.newInstance(this, view);
                }
                Constructor<?> ctor = holderClass.getDeclaredConstructor(View.class);
                ctor.setAccessible(true);
                return (K) ctor.newInstance(view);
            } catch (ReflectiveOperationException e) {
                // This stub throws when the holder class can't be built; the library logs the
                // failure and falls back to a plain BaseViewHolder.
                throw new IllegalStateException("cannot create " + holderClass, e);
            }
        }
        return (K) new BaseViewHolder(view);
    }

    private void bindViewClickListener(K holder) {
        // Here the listeners are set on every item holder and checked at tap time, so a listener
        // registered after the rows exist still fires. The library attaches them only if a
        // listener is already set when the holder is created.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
            if (onItemClickListener != null && pos >= 0) onItemClickListener.onItemClick(this, v, pos);
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getLayoutPosition() - getHeaderLayoutCount();
            return onItemLongClickListener != null && pos >= 0 && onItemLongClickListener.onItemLongClick(this, v, pos);
        });
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        int type = holder.getItemViewType();
        if (type == LOADING_VIEW) {
            loadMoreView.convert(holder);
            holder.itemView.setOnClickListener(v -> {
                if (loadMoreView.getLoadMoreStatus() != LoadMoreView.STATUS_FAIL) return;
                loadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                notifyItemChanged(getLoadMorePosition());
            });
        } else if (type != HEADER_VIEW && type != EMPTY_VIEW && type != FOOTER_VIEW) convert(holder, getItem(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) this.recyclerView = recyclerView;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) manager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    // Item rows always take one span here. The library keeps full width for
                    // header, empty, footer and load-more rows, but asks the GridLayoutManager's
                    // earlier span lookup for item rows.
                    return type == HEADER_VIEW || type == EMPTY_VIEW || type == LOADING_VIEW || type == FOOTER_VIEW ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /** The load-more row used when none is set: a spinner, a retry text and an end text, built in code. */
    static final class SimpleLoadMoreView extends LoadMoreView {
        private final int loadingId = View.generateViewId(), failId = View.generateViewId(), endId = View.generateViewId();

        View create(ViewGroup parent) {
            Context c = parent.getContext();
            LinearLayout row = new LinearLayout(c);
            row.setGravity(android.view.Gravity.CENTER);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ProgressBar loadingView = new ProgressBar(c);
            loadingView.setId(loadingId);
            row.addView(loadingView);
            row.addView(text(c, failId, "Load failed, tap to retry"));
            row.addView(text(c, endId, "No more data"));
            return row;
        }

        private static TextView text(Context c, int id, String s) {
            TextView t = new TextView(c);
            t.setId(id);
            t.setText(s);
            return t;
        }

        @Override public int getLayoutId() { return 0; }
        @Override protected int getLoadingViewId() { return loadingId; }
        @Override protected int getLoadFailViewId() { return failId; }
        @Override protected int getLoadEndViewId() { return endId; }
    }
}
