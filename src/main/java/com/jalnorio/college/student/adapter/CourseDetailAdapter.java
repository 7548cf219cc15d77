/*
 * Shows a course's chapters in a RecyclerView. Each chapter row lists its SCORM items as clickable
 * sub-rows, or shows an empty-state image when it has none. Tapping a sub-row, or receiving a
 * broadcast with ACTION, opens CourseDetailActivity with an item id and the shared MyCourseVO. The
 * constructor registers the receiver on the given Context straight away, and the public receiver
 * and isReceiver fields let code outside the adapter reach that registration.
 */
package com.jalnorio.college.student.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CourseDetailActivity;
import com.jalnorio.college.student.bean.CourseDetailContent;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.bean.ScormCourseItem;

import java.util.List;

public class CourseDetailAdapter extends RecyclerView.Adapter<CourseDetailAdapter.MyViewHolder> {

    private List<CourseDetailContent> courseDetailList;
    private Context mContext;
    private MyCourseVO courseVO;
    private String title;
    /**
     * Created and registered by the constructor through registerScreenListener.
     */
    public BroadcastReceiver receiver;
    /**
     * Set to true once the receiver is registered; nothing in this class sets it back to false.
     */
    public boolean isReceiver;
    public static final String ACTION = "screen.item.detail.receiver.action";

    /**
     * The click listeners read this field when a row is tapped, not when it is bound, so a new
     * title also applies to rows already on screen.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public CourseDetailAdapter(Context mContext, List<CourseDetailContent> list,
                               MyCourseVO courseVO, String title) {
        courseDetailList = list;
        this.mContext = mContext;
        this.courseVO = courseVO;
        this.title = title;
        //注册一个广播接收器, 用于执行相应资源项的点击
        registerScreenListener();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(
                R.layout.course_detail_item,
                parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final CourseDetailContent content = courseDetailList.get(position);
        holder.firstTitle.setText(content.getTitle());
        // A recycled holder still holds the sub-rows of the chapter it showed before, so they are
        // cleared first; without this, sub-rows would pile up on each rebind.
        holder.statementLayout.removeAllViews();
        List<ScormCourseItem> scormItemList = content.getScormItemList();
        if (scormItemList.size() > 0) {
            for (final ScormCourseItem scormItem : scormItemList) {
                View view;
                view = LayoutInflater.from(mContext).
                        inflate(R.layout.course_second_detail_item, holder.statementLayout,
                                false);
                TextView tv = (TextView) view.findViewById(R.id.second_title);


                String titleStr = scormItem.getTitle();
                // Each occurrence of this marker sequence is shown as a single space.
                if (titleStr.contains("＾＿＆！")) {
                    titleStr = titleStr.replace("＾＿＆！", " ");
                }
                // The final copy lets the click listener use the cleaned title that was shown, not
                // the raw item title.
                final String mTitle = titleStr;
                tv.setText(titleStr);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, CourseDetailActivity.class);
                        intent.putExtra("itemId", scormItem.getId());
                        // Joins the adapter title and the item title with an underscore: adapter
                        // title "Math" and item "Unit 1" give "Math_Unit 1".
                        intent.putExtra("title", title + "_" + mTitle);
                        intent.putExtra("MyCourseVO", courseVO);
                        mContext.startActivity(intent);
                    }
                });
                holder.statementLayout.addView(view);
            }
        } else {
            // A chapter with no items still gets one child, the empty-state layout with its image
            // and container set visible, so the row is not left blank.
            View view = LayoutInflater.from(mContext).
                    inflate(R.layout.layout_empty_view, holder.statementLayout,
                            false);
            RelativeLayout mEmptyView = (RelativeLayout) view.findViewById(R.id.fl_empty_view);
            ImageView mImageView = (ImageView) view.findViewById(R.id.empty_view);
            mImageView.setImageResource(R.drawable.upload_empty);
            mEmptyView.setVisibility(View.VISIBLE);
            holder.statementLayout.addView(view);
        }


    }

    @Override
    public int getItemCount() {
        // One row per chapter; the sub-rows are built inside a row and do not count as items.
        return courseDetailList.size();
    }

    private void registerScreenListener() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unlike a tap, the broadcast supplies the ids itself and adds a resourceId, but
                // no title extra is sent.
                String contentId = intent.getStringExtra("contentId");
                String resourceId = intent.getStringExtra("resourceId");
                Intent i = new Intent(mContext, CourseDetailActivity.class);
                i.putExtra("itemId", contentId);
                i.putExtra("resourceId", resourceId);
                i.putExtra("MyCourseVO", courseVO);
                mContext.startActivity(i);
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Registered on mContext rather than on a view, so any ACTION broadcast starts the
        // activity for as long as the registration lasts.
        mContext.registerReceiver(receiver, intentFilter);
        isReceiver = true;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            // Fills firstTitle and statementLayout from the row view, so both are set before
            // onBindViewHolder uses them.
            ButterKnife.bind(this,itemView);
        }

        @Bind(R.id.first_title)
        TextView firstTitle;
        @Bind(R.id.statement_layout)
        LinearLayout statementLayout;


    }
}
