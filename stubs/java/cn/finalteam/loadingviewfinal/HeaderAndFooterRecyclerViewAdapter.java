// Stand-in for the loadingviewfinal library (not served by any registry): wraps the app's adapter with
// header views before and footer views after its items, and reports item taps by the item's position.
package cn.finalteam.loadingviewfinal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class HeaderAndFooterRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = -1000;
    private static final int FOOTER = -2000;

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    final RecyclerView.Adapter inner;
    final List<View> headers = new ArrayList<View>();
    final List<View> footers = new ArrayList<View>();
    OnItemClickListener onItemClickListener;
    /** Header and footer views in the order they were first shown: a view keeps its type when others are added before it. */
    private final List<View> typed = new ArrayList<View>();

    HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER - typeOf(headers.get(position));
        }
        int item = position - headers.size();
        if (item >= inner.getItemCount()) {
            return FOOTER - typeOf(footers.get(item - inner.getItemCount()));
        }
        return inner.getItemViewType(item);
    }

    private int typeOf(View view) {
        if (!typed.contains(view)) {
            typed.add(view);
        }
        return typed.indexOf(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER && viewType > FOOTER) {
            return new RecyclerView.ViewHolder(typed.get(HEADER - viewType)) { };
        }
        if (viewType <= FOOTER && viewType > FOOTER - 1000) {
            return new RecyclerView.ViewHolder(typed.get(FOOTER - viewType)) { };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int item = position - headers.size();
        if (item < 0 || item >= inner.getItemCount()) {
            return;
        }
        inner.onBindViewHolder(holder, item);
        if (onItemClickListener == null) { // rows that handle their own taps keep them
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(holder, holder.getAdapterPosition() - headers.size());
            }
        });
    }
}
