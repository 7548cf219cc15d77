/*
 * Shows the user's courses in a RecyclerView, one item per MyCourseVO, with a subject picture, the
 * course name and a teacher line. onCreateViewHolder inflates the item layout, and GridViewHolder
 * fills its view fields through ButterKnife. onBindViewHolder then writes the course at that
 * position into those views. The adapter keeps the list reference the caller passed in rather than
 * a copy, and both getItemCount and onBindViewHolder read it.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.dao.CourseDao;

import java.util.List;

public class MyGridViewAdapter extends RecyclerView.Adapter<MyGridViewAdapter.GridViewHolder> {

    /**
     * This must not be null, because getItemCount calls size on it directly.
     */
    private List<MyCourseVO> courseVOlist;
    private CourseDao courseDao;
    private Context mContext;
    private String mUserId;

    /**
     * 构造方法
     *
     * @param context
     * @param courseVOs
     */
    public MyGridViewAdapter(Context context, List<MyCourseVO> courseVOs, String userId) {
        super();
        this.courseVOlist = courseVOs;
        this.mContext = context;
        this.mUserId = userId;
        this.courseDao = new CourseDao(context);
    }


    @Override
    public MyGridViewAdapter.GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params to the
        // item and leaves attaching it to RecyclerView.
        MyGridViewAdapter.GridViewHolder holder = new MyGridViewAdapter.GridViewHolder
                (LayoutInflater.from(
                        mContext).inflate(R.layout.mainfragment_list_item, parent, false)
                );
        return holder;
    }

    @Override
    public void onBindViewHolder(MyGridViewAdapter.GridViewHolder holder, int position) {
        MyCourseVO courseVO = courseVOlist.get
                (position);
        // The subject name must be non-null, since contains is called on it below.
        String subjectName = courseVO.getSubject_name();
        holder.courseName.setText(courseVO.getCourse_name());
        // The keywords are tested in order, and the first one found in the subject name picks the
        // picture. A name containing both 数学 and 物理 shows maths, because that test comes first. A
        // name matching none gets the others drawable.
        if (subjectName.contains("语文")) {
            holder.courseImg.setImageResource(R.drawable.chinese);
        } else if (subjectName.contains("数学")) {
            holder.courseImg.setImageResource(R.drawable.maths);
        } else if (subjectName.contains("英语")) {
            holder.courseImg.setImageResource(R.drawable.english);
        } else if (subjectName.contains("物理")) {
            holder.courseImg.setImageResource(R.drawable.physics);
        } else if (subjectName.contains("化学")) {
            holder.courseImg.setImageResource(R.drawable.chemistry);
        } else if (subjectName.contains("生物")) {
            holder.courseImg.setImageResource(R.drawable.biology);
        } else if (subjectName.contains("政治")) {
            holder.courseImg.setImageResource(R.drawable.politics);
        } else if (subjectName.contains("历史")) {
            holder.courseImg.setImageResource(R.drawable.history);
        } else if (subjectName.contains("地理")) {
            holder.courseImg.setImageResource(R.drawable.geography);
        } else {
            holder.courseImg.setImageResource(R.drawable.others);
        }
        // The teacher name is appended to a fixed label, so a null name would appear as the text
        // null.
        holder.teacherName.setText("授课老师:  " + courseVO.getTeacher_name());
    }

    @Override
    public int getItemCount() {
        return courseVOlist.size();
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter. Its fields have package
     * access so the binder class can assign them.
     */
    class GridViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.cached_tv)
        TextView ifCached;

        @Bind(R.id.pic)
        ImageView courseImg;

        @Bind(R.id.course_name)
        TextView courseName;

        @Bind(R.id.teacher_name)
        TextView teacherName;


        public GridViewHolder(View itemView) {
            super(itemView);
            // This fills all four @Bind fields from itemView, so the holder is usable as soon as
            // it is constructed.
            ButterKnife.bind(this, itemView);
        }
    }

}
