// Stand-in for the loadingviewfinal library (not served by any registry): a RecyclerView with header and
// footer views, an empty view, item taps, and "load more" asked when its footer comes into sight.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RecyclerViewFinal extends RecyclerView {
    private HeaderAndFooterRecyclerViewAdapter wrapper;
    private final java.util.List<View> headers = new java.util.ArrayList<View>();
    private final java.util.List<View> footers = new java.util.ArrayList<View>();
    private HeaderAndFooterRecyclerViewAdapter.OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    private View emptyView;
    private final TextView loadMoreView;
    private boolean hasLoadMore;
    private boolean noLoadMoreHideView;
    private boolean loading;

    public RecyclerViewFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadMoreView = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                loadMoreIfAsked();
            }
        };
        loadMoreView.setGravity(Gravity.CENTER);
        loadMoreView.setPadding(0, 24, 0, 24);
        loadMoreView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreIfAsked();
            }
        });
        footers.add(loadMoreView);
        showFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapper = new HeaderAndFooterRecyclerViewAdapter(adapter);
        wrapper.headers.addAll(headers);
        wrapper.footers.addAll(footers);
        wrapper.onItemClickListener = onItemClickListener;
        adapter.registerAdapterDataObserver(new AdapterDataObserver() {
            @Override
            public void onChanged() {
                showEmptyView();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                showEmptyView();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                showEmptyView();
            }
        });
        super.setAdapter(wrapper);
        showEmptyView();
    }

    public void addHeaderView(View view) {
        headers.add(view);
        syncWrapper();
    }

    /** Footer views go before the "load more" footer. */
    public void addFooterView(View view) {
        footers.add(footers.size() - 1, view);
        syncWrapper();
    }

    private void syncWrapper() {
        if (wrapper != null) {
            wrapper.headers.clear();
            wrapper.headers.addAll(headers);
            wrapper.footers.clear();
            wrapper.footers.addAll(footers);
            wrapper.notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(HeaderAndFooterRecyclerViewAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
        if (wrapper != null) {
            wrapper.onItemClickListener = listener;
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        showEmptyView();
    }

    public void setHasLoadMore(boolean hasLoadMore) {
        this.hasLoadMore = hasLoadMore;
        showFooter();
    }

    public void setNoLoadMoreHideView(boolean hide) {
        noLoadMoreHideView = hide;
        showFooter();
    }

    public void onLoadMoreComplete() {
        loading = false;
        showFooter();
    }

    private void loadMoreIfAsked() {
        if (hasLoadMore && !loading && onLoadMoreListener != null) {
            loading = true;
            showFooter();
            post(new Runnable() {
                @Override
                public void run() {
                    onLoadMoreListener.loadMore();
                }
            });
        }
    }

    private void showFooter() {
        loadMoreView.setText(loading ? "加载中..." : hasLoadMore ? "加载更多" : "没有更多了");
        loadMoreView.setVisibility(!hasLoadMore && noLoadMoreHideView ? GONE : VISIBLE);
    }

    private void showEmptyView() {
        if (emptyView != null && wrapper != null) {
            emptyView.setVisibility(wrapper.inner.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }
}
