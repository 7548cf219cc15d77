// Stand-in for the loadingviewfinal library (not served by any registry): a SwipeRefreshLayout that can
// start a refresh from code.
package cn.finalteam.loadingviewfinal;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class SwipeRefreshLayoutFinal extends SwipeRefreshLayout {
    private OnRefreshListener listener;

    public SwipeRefreshLayoutFinal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        this.listener = listener;
    }

    /** Shows the spinner and refreshes. */
    public void autoRefresh() {
        setRefreshing(true);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }
}
