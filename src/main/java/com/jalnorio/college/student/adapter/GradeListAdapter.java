/*
 * Shows a list of student grade entries in a RecyclerView and lets the user like each entry once.
 * onCreateViewHolder inflates a grade_item row, whose holder gets its views through ButterKnife.
 * onBindViewHolder fills in the name, score, remark, star rating and like icon. Tapping the like
 * area either shows a one-button notice, if the entry is already liked, or posts a praise request.
 * On a reply whose tips is "OK", the entry's flag and count are changed in place and every row is
 * redrawn.
 */
package com.jalnorio.college.student.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CheckGradeActivity;
import com.jalnorio.college.student.bean.StendentGrade;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.RatingBarView;

import java.util.List;

public class GradeListAdapter extends RecyclerView.Adapter<GradeListAdapter.GradeViewHolder> {

    private LayoutInflater mInflater;
    private List<StendentGrade> list;
    private CheckGradeActivity activity;

    /**
     * The list is stored by reference, not copied, so the caller's later changes to it show up on
     * the next notify.
     */
    public GradeListAdapter(CheckGradeActivity mContext, List<StendentGrade> list) {
        this.list = list;
        activity = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public GradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.grade_item, parent, false);
        GradeViewHolder holder = new GradeViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(GradeViewHolder holder, int position) {
        // Declared final so the click listener below can capture this entry.
        final StendentGrade t = list.get(position);
        holder.thumbs.setText(t.getPraise() + "");
        holder.score.setText(t.getComprehansiveScore() + "分");
        holder.studentName.setText(t.getStudentName());
        holder.content.setText(t.getRemark());
        holder.ratingbar.setClickable(false);
        // The cast applies before the division, so it is integer division. A score of 9.5 becomes
        // 9, then 4 stars.
        holder.ratingbar.setStar((int) t.getComprehansiveScore()/2 ,false);
        if(t.isThumbs){
            //点亮
            holder.thumbsIcon.setImageResource(R.drawable.like_yellow);
        }else{
            holder.thumbsIcon.setImageResource(R.drawable.like_gray);
        }

        // A new listener is set on every bind, replacing the one left on a recycled holder, so a
        // tap always acts on the entry now shown.
        holder.thumbsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isThumbs is read when the tap happens, so a like that succeeded after binding
                // already counts here.
                if(t.isThumbs){

                    showAlertDialog();
                }else{
                    thumbs(t.getUserId(), t.getCourseId(), t);
                }

            }
        });

    }

    /**
     * Builds a notice with one positive button that only dismisses it.
     */
    public void showAlertDialog(){
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        builder.setMessage("每人只能点赞一次哦");
        builder.setPositiveButton("是",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(android.content.DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Non-static inner class, so each holder belongs to an adapter instance.
     */
    class GradeViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.student_name)
        TextView studentName;
        @Bind(R.id.ratingBar)
        RatingBarView ratingbar;
        @Bind(R.id.score)
        TextView score;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.thumbs_icon)
        ImageView thumbsIcon;
        @Bind(R.id.thumbs)
        TextView thumbs;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.thumbs_layout)
        LinearLayout thumbsLayout;

        public GradeViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * @param userId   学生id
     * @param courseId 课程id
     */
    public void thumbs(String userId, String courseId, final StendentGrade grade) {

        // Sends the login token twice, as a header and as a form field.
        RequestParams paraMap = new RequestParams(activity);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseId);
        paraMap.addFormDataPart("userId", userId);
        String requestUrl = HttpAgent.getUrl(Api.CLICK_PRAISE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

            @Override
            protected void onSuccess(JSONObject response) {
                super.onSuccess(response);
                try {
                    // Only tips equal to "OK" change the entry. Any other reply leaves it as it
                    // was and shows nothing. Calling equals on the literal keeps a missing tips
                    // value from throwing.
                    if ("OK".equals(response.getString("tips"))) {
                        grade.isThumbs = true;
                        // The count is raised locally instead of being fetched again, so it can
                        // drift from the server's count.
                        grade.setPraise(grade.getPraise() + 1);
                        // Every row is rebound because the entry's position is not known here.
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // A failure while reading the reply is only printed, so the entry stays
                    // unliked.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int errorCode, String msg) {

                super.onFailure(errorCode, msg);
                // The same network message is shown whatever errorCode is, and the entry is left
                // unchanged.
                Toast.makeText(activity, "网络异常,请检查网络连接", Toast.LENGTH_SHORT).show();


            }
        });
    }
}
