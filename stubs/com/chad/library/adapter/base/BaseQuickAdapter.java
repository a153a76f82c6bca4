/** Stand-in for BaseRecyclerViewAdapterHelper 2.x's adapter: data rows, header/empty/footer views, fade-in. */
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int ALPHAIN = 0x00000001;

    private static final int DATA_VIEW = 0;
    private static final int HEADER_VIEW = 0x00000111;
    private static final int EMPTY_VIEW = 0x00000555;
    private static final int FOOTER_VIEW = 0x00000333;
    private static final long ANIMATION_DURATION = 300;

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private final int layoutResId;
    private List<T> data;
    private View headerView;
    private View emptyView;
    private View footerView;
    private boolean headerAndEmpty;
    private boolean loadMoreEnabled;
    private boolean animationEnabled;
    private boolean firstOnly = true;
    private int lastAnimatedPosition = -1;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data != null ? data : new ArrayList<T>();
    }

    protected abstract void convert(K helper, T item);

    public void openLoadAnimation(int animationType) {
        // Only ALPHAIN turns the fade-in on in this stub, and any other type turns animation off,
        // while the library also has scale-in and slide-in types that animate rows.
        animationEnabled = animationType == ALPHAIN;
    }

    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public void setEmptyView(View view) {
        emptyView = view;
        notifyDataSetChanged();
    }

    public void setFooterView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    public void setHeaderAndEmpty(boolean headerAndEmpty) {
        this.headerAndEmpty = headerAndEmpty;
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headerView != null ? 1 : 0;
    }

    public void setEnableLoadMore(boolean enable) {
        // This stub only records the flag and never adds a loading row, while the library shows a
        // load-more view after the data and calls its load-more listener.
        loadMoreEnabled = enable;
    }

    /** Turns load-more off when the rows do not fill the RecyclerView (checked after its next layout). */
    public void disableLoadMoreIfNotFullPage(final RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() == null) {
            setEnableLoadMore(false);
            return;
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                boolean full = recyclerView.canScrollVertically(1) || recyclerView.canScrollVertically(-1)
                        || recyclerView.canScrollHorizontally(1) || recyclerView.canScrollHorizontally(-1);
                if (!full) {
                    setEnableLoadMore(false);
                }
            }
        });
    }

    public void setNewData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return onItemChildClickListener;
    }

    private boolean isEmptyShown() {
        return data.isEmpty() && emptyView != null;
    }

    private boolean isHeaderShown() {
        return headerView != null && (!isEmptyShown() || headerAndEmpty);
    }

    @Override
    public int getItemCount() {
        int header = isHeaderShown() ? 1 : 0;
        if (isEmptyShown()) {
            return header + 1;
        }
        return header + data.size() + (footerView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderShown()) {
            if (position == 0) {
                return HEADER_VIEW;
            }
            position--;
        }
        if (isEmptyShown()) {
            return EMPTY_VIEW;
        }
        return position < data.size() ? DATA_VIEW : FOOTER_VIEW;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case HEADER_VIEW:
                // The header view itself becomes the row here, while the library puts headers in a
                // LinearLayout of its own, which is how it can hold more than one.
                return createSingleViewHolder(headerView);
            case EMPTY_VIEW:
                return createSingleViewHolder(emptyView);
            case FOOTER_VIEW:
                return createSingleViewHolder(footerView);
            default:
                return createViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        holder.setAdapter(this);
        if (holder.getItemViewType() == DATA_VIEW) {
            convert(holder, getItem(position - getHeaderLayoutCount()));
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        if (!animationEnabled || holder.getItemViewType() != DATA_VIEW) {
            return;
        }
        int position = holder.getLayoutPosition();
        if (!firstOnly || position > lastAnimatedPosition) {
            ObjectAnimator.ofFloat(holder.itemView, View.ALPHA, 0f, 1f).setDuration(ANIMATION_DURATION).start();
            lastAnimatedPosition = position;
        }
    }

    /** Header, empty and footer views are single instances, so their holders are not pooled. */
    private K createSingleViewHolder(View view) {
        ViewParent oldParent = view.getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(view);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (!(params instanceof RecyclerView.LayoutParams)) {
            view.setLayoutParams(params instanceof ViewGroup.MarginLayoutParams
                    ? new RecyclerView.LayoutParams((ViewGroup.MarginLayoutParams) params)
                    : new RecyclerView.LayoutParams(params));
        }
        K holder = createViewHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @SuppressWarnings("unchecked")
    private K createViewHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName(), e);
        }
    }

    /** The K type argument given by the adapter subclass, or BaseViewHolder. */
    private Class<?> findHolderClass() {
        for (Class<?> c = getClass(); c != null && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (argument instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) argument)) {
                        return (Class<?>) argument;
                    }
                }
            }
        }
        return BaseViewHolder.class;
    }
}
