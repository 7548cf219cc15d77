/*
 * Shows homework as rows with a due date, title, course name, status label, action text and
 * subject icon. onBindViewHolder turns each item's end time into a date, compares it with the
 * current clock to choose between overdue and pending styling, and picks the icon by searching the
 * subject name for keywords. Rows are inflated in onCreateViewHolder and their views bound through
 * ButterKnife in the holder's constructor, while the caller's list supplies both the count and the
 * items.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.Homework;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DueWorkListAdapter extends RecyclerView.Adapter<DueWorkListAdapter.GridViewHolder> {

    private Context mContext;
    private List<Homework> workVOList;
    /**
     * Formats as four-digit year, month and day joined by hyphens, in the device's default time
     * zone; this one instance is reused for every row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private LayoutInflater mInflater;

    public DueWorkListAdapter(Context context, List<Homework> list) {
        workVOList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.over_due_work_item, parent, false);
        GridViewHolder viewHolder = new GridViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        Homework vo = workVOList.get(position);
        Date endDate;

        Long endTime = vo.getEndTime();
        // A missing end time is replaced by the present moment plus one calendar day, so such work
        // always shows tomorrow's date and the pending styling.
        if (endTime == null || endTime.equals("null")) {
            endDate = new Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(endDate);
            cal.add(Calendar.DATE, 1);
            endDate = cal.getTime();
        } else {
            endDate = new Date(Long.valueOf(endTime));
        }
        String dateTime = dateFormat.format(endDate);
        holder.dueDate.setText("截止" + dateTime);
        long currentTime = System.currentTimeMillis();

        holder.workTitle.setText(vo.getTitle());
        holder.workName.setText(vo.getCourseName());

        // Work counts as overdue only once the clock passes the end time; an end time equal to the
        // current millisecond still gets the pending styling.
        if (currentTime > endDate.getTime()) {
            holder.workState.setText("逾期未交");
            holder.workState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.corner_red_stroke_bg));
            holder.beginWork.setText("查看");
            holder.beginWork.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray));
            Drawable next_gray = ContextCompat.getDrawable(mContext, R.drawable.next_gray);
            // setCompoundDrawables draws a drawable within its own bounds, so they are set to its
            // minimum size first; without them the arrow would not appear.
            next_gray.setBounds(0, 0, next_gray.getMinimumWidth(), next_gray.getMinimumHeight());
            holder.beginWork.setCompoundDrawables(null, null, next_gray, null);
            // The gap between text and arrow is 5 pixels, not density-independent units.
            holder.beginWork.setCompoundDrawablePadding(5);
        } else {
            holder.workState.setText("未完成");
            holder.workState.setBackground(ContextCompat.getDrawable(mContext, R.drawable.corner_yellow_stroke_bg));
            holder.beginWork.setText("马上开始");
            holder.beginWork.setTextColor(ContextCompat.getColor(mContext, R.color.color_green));
            Drawable next_green = ContextCompat.getDrawable(mContext, R.drawable.next_green);
            next_green.setBounds(0, 0, next_green.getMinimumWidth(), next_green.getMinimumHeight());
            holder.beginWork.setCompoundDrawables(null, null, next_green, null);
            holder.beginWork.setCompoundDrawablePadding(5);
        }
        String subjectName = vo.getSubjectName();
        // The keywords are tested in this order and the first match wins, so a name containing two
        // of them gets the earlier one's icon; a null subject name throws here.
        if (subjectName.contains("语文")) {
            holder.courseImg.setImageResource(R.drawable.chinese3);
        } else if (subjectName.contains("数学")) {
            holder.courseImg.setImageResource(R.drawable.maths3);
        } else if (subjectName.contains("英语")) {
            holder.courseImg.setImageResource(R.drawable.english3);
        } else if (subjectName.contains("物理")) {
            holder.courseImg.setImageResource(R.drawable.physics3);
        } else if (subjectName.contains("化学")) {
            holder.courseImg.setImageResource(R.drawable.chemistry3);
        } else if (subjectName.contains("生物")) {
            holder.courseImg.setImageResource(R.drawable.biology3);
        } else if (subjectName.contains("政治")) {
            holder.courseImg.setImageResource(R.drawable.politics3);
        } else if (subjectName.contains("历史")) {
            holder.courseImg.setImageResource(R.drawable.history3);
        } else if (subjectName.contains("地理")) {
            holder.courseImg.setImageResource(R.drawable.geography3);
        } else {
            // A name matching none of the keywords gets the generic icon, which also replaces any
            // image left on a recycled holder.
            holder.courseImg.setImageResource(R.drawable.others3);
        }

    }

    @Override
    public int getItemCount() {
        return workVOList.size();
    }

    /**
     * Holds the row's six views, bound by id when the holder is built; courseImg is the image view
     * whose id is subject_name.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.due_date)
        TextView dueDate;
        @Bind(R.id.work_title)
        TextView workTitle;
        @Bind(R.id.work_name)
        TextView workName;
        @Bind(R.id.work_state)
        TextView workState;
        @Bind(R.id.begin_work)
        TextView beginWork;
        @Bind(R.id.subject_name)
        ImageView courseImg;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
