// Stand-in for the loadingviewfinal library (not served by any registry): asked for the next page.
package cn.finalteam.loadingviewfinal;

public interface OnLoadMoreListener {
    void loadMore();
}
