/*
 * Shows course discussions in a RecyclerView, one row per list entry, each row displaying only
 * that entry's title. The adapter stores the caller's list reference and reads it for both the
 * count and each row, and each holder binds its title view through ButterKnife as it is
 * constructed.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.CourseDiscuss;

import java.util.List;

public class DiscussionListAdapter extends RecyclerView.Adapter<DiscussionListAdapter.DiscussionViewHolder> {
    private Context mContext;
    private List<CourseDiscuss> dicussionList;
    private LayoutInflater mInflater;

    public DiscussionListAdapter(Context context, List<CourseDiscuss> list) {
        dicussionList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public DiscussionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself while the parent
        // still supplies its layout params.
        View view = mInflater.inflate(R.layout.dicussion_item, parent, false);
        DiscussionListAdapter.DiscussionViewHolder viewHolder = new DiscussionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DiscussionViewHolder holder, int position) {
        // The position comes from getItemCount, so changes to the shared list must be announced to
        // the adapter before the next layout.
        CourseDiscuss courseDiscuss = dicussionList.get(position);
        holder.discussionTitle.setText(courseDiscuss.getTitle());
    }

    @Override
    public int getItemCount() {
        return dicussionList.size();
    }

    class DiscussionViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.discussion_title)
        TextView discussionTitle;

        public DiscussionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
