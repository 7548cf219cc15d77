/*
 * Shows homework entries as rows of two text views, one row per list entry. Each bind puts ext2 in
 * the first view and builds the second from the nested homework's title, ext5 and a fixed suffix;
 * the caller's list supplies both count and items.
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
import com.jalnorio.college.student.bean.Homework;

import java.util.List;

public class ErrorQuestionsAdapter extends RecyclerView.Adapter<ErrorQuestionsAdapter.GridViewHolder> {

    private Context mContext;
    private List<Homework> mHomeworkList;

    public ErrorQuestionsAdapter(Context context, List<Homework> list) {
        mHomeworkList = list;
        mContext = context;
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // No inflater field is kept, so one is obtained from the stored context for each new row.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        GridViewHolder holder = new GridViewHolder(inflater.inflate(R.layout.error_questions_item, parent, false));

        return holder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        Homework homework = mHomeworkList.get(position);
        holder.subjectName.setText(homework.getExt2());
        // getHomework must not return null; concatenation shows a null ext5 as the text null, and
        // a title Quiz with ext5 3 gives Quiz 3 followed by the suffix.
        holder.errorNum.setText(homework.getHomework().getTitle() + " " + homework.getExt5() + "道错题");

    }

    @Override
    public int getItemCount() {
        return mHomeworkList.size();
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.subject_name)
        TextView subjectName;
        @Bind(R.id.error_num)
        TextView errorNum;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
