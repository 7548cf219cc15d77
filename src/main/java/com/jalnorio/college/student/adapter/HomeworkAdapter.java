/*
 * Shows a mixed list of homework, test and spoken items in a RecyclerView, with each row backed by
 * one Homework entry from the list given to the constructor. getItemViewType picks the spoken
 * layout when the work type is "spoken" and the homework layout otherwise. onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder then branches on the holder's class. For
 * homework and test rows, it turns the begin, end and current times plus the score's correct and
 * work states into a date line, a status label, an icon and an optional score. The list is held by
 * reference, so changes to it must be followed by adapter notifications.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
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
import com.jalnorio.college.student.newIncreased.util.Util;
import com.jalnorio.college.student.view.RatingBarView;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

// 展示作业、测试和口语的adapter
public class HomeworkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * These are the view type values returned by getItemViewType. onCreateViewHolder only tests
     * for SPEAKING_TYPE, so any other value yields a homework holder.
     */
    private static final int HOMEWORK_TYPE = 1;
    private static final int SPEAKING_TYPE = 2;
    private List<Homework> homeworkList; // 测试、作业数据源
    /**
     * This is the full date and time format used for a test's start time in the beginTime line.
     */
    private SimpleDateFormat matter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
    private SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM/dd HH:mm:ss");
    /**
     * This is the date-only format used for the homework start and end dates in beginEnd.
     */
    private SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy/MM/dd");

    /**
     * This is the reference time for every status check. It is overwritten on each homework or
     * test bind, taken from the item's getCurrentTime when that is present and from the device
     * clock otherwise.
     */
    private Date currentDate;  // 当前时间

    // 接收测试、作业数据的适配adapter
    public HomeworkAdapter(Context context,List<Homework> data) {
        // The list is stored by reference, and getItemCount and both bind paths read it directly.
        this.homeworkList = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        Homework homework = homeworkList.get(position);
        // The work type is compared with equals on the literal, so a null work type would throw
        // here. Any other value, "test" included, maps to HOMEWORK_TYPE.
        return homework.getWorkType().equals("spoken") ? SPEAKING_TYPE : HOMEWORK_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layouts differ per type, so a spoken holder is never recycled into a homework row or
        // the reverse.
        RecyclerView.ViewHolder holder;
        //判断ViewType创建不同的holder
        if (viewType == SPEAKING_TYPE) {
            //创建口语的ViewHolder
            View view = mInflater.inflate(R.layout.item_speaking_list, parent, false);
            holder = new SpokenViewHolder(view);
        } else {
            //创建作业、测试的ViewHolder
            View view = mInflater.inflate(R.layout.homework_item, parent, false);
            holder = new HomeworkViewHolder(view);
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // Dispatch is on the holder's class rather than the view type. The two agree because
        // onCreateViewHolder chooses the holder from getItemViewType.
        if (vh instanceof SpokenViewHolder) {
            Homework homework = homeworkList.get(position);
            SpokenViewHolder viewHolder = (SpokenViewHolder) vh;
            // A total score of zero or more counts as scored, and the star bar shows
            // Util.getStarCount of that score. A negative score shows the speak_detail view
            // instead. INVISIBLE keeps the hidden view's space, so the row keeps its size either
            // way.
            if (homework.getTotalScore() >= 0) {
                viewHolder.mStart.setVisibility(View.INVISIBLE);
                viewHolder.mRatingBarView.setVisibility(View.VISIBLE);
                viewHolder.mRatingBarView.setStar(Util.getStarCount(homework.getTotalScore()), false);
            } else {
                viewHolder.mStart.setVisibility(View.VISIBLE);
                viewHolder.mRatingBarView.setVisibility(View.INVISIBLE);
            }
            viewHolder.mSpeakingName.setText(homework.getTitle());
        }  else if (vh instanceof HomeworkViewHolder) {
            final HomeworkViewHolder holder = (HomeworkViewHolder) vh;

            Homework homework = homeworkList.get(position);
            holder.homeworkTitle.setText(homework.getTitle());

            Date beginDate;
            Date endDate = null;
            // Both times are boxed Longs and may be null. Their nullness, not just the derived
            // Dates, drives several labels below.
            Long bTime = homework.getBeginTime();   //开始时间
            Long eTime = homework.getEndTime();// 结束时间
            // When the item carries its own current time, every in-progress and expired decision
            // in this row is made against that value instead of the device clock.
            if (homework.getCurrentTime()!=null) {
               currentDate = new Date(Long.valueOf(homework.getCurrentTime()));
            } else {
                currentDate = new Date();
            }

            // A begin time equal to the literal 1514739660000 is handled exactly like a missing
            // one: beginDate stays null and the row reads as not started. The comparison is made
            // on the string form of the Long.
            if (bTime == null||"1514739660000".equals(bTime + "")) {
                beginDate = null;
            } else {
                beginDate = new Date(Long.valueOf(bTime));
            }

            // Without an end time, endDate becomes the device time plus one calendar day, so the
            // in-progress checks compare against that point. The homework date line still prints
            // 未设置 because it checks eTime, not endDate.
            if (eTime == null) {
                endDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(endDate);
                cal.add(Calendar.DATE, 1);// 未设置结束时间时默认为一天后
                endDate = cal.getTime();
            } else {
                endDate = new Date(Long.valueOf(homework.getEndTime()));
            }


            String workType = homework.getWorkType();

            /**
             *  设置与时间相关的
             */
            StringBuffer buffer = new StringBuffer();
            // A test puts its start time and length into beginTime and hides beginEnd. Homework
            // puts only a label into beginTime and the date range into beginEnd.
            if ("test".equals(workType)) {
                buffer.append("测试开始时间：");
                if (bTime == null||"1514739660000".equals(bTime + "")) buffer.append("等待开始");
                else buffer.append(matter.format(beginDate));

                // The duration part is added only when both times exist and their difference is
                // not the literal 599999940000. The minutes shown come from getLimitTime, not from
                // the difference. For example, begin 0 and end 3600000 give a difference of
                // 3600000, so the part is appended with the item's limit time.
                if (bTime != null && eTime != null && !"599999940000".equals((Long.valueOf(eTime) - Long.valueOf(bTime)) + "")) {
                    buffer.append(" | ").append("测试时长：");
                    if (bTime == null || eTime == null) buffer.append("等待开始");
                    else {
                        buffer.append(homework.getLimitTime()).append("分钟");
                    }
                }


                holder.beginTime.setText(buffer.toString());
                holder.beginEnd.setVisibility(View.GONE);

            } else {//作业
                holder.beginTime.setText("作业起止日期：");
                if (bTime == null||"1514739660000".equals(bTime + "")) buffer.append("等待开始");
                else buffer.append(dateFormat1.format(beginDate));

                buffer.append("~");

                if (eTime == null) buffer.append("未设置");
                else buffer.append(dateFormat1.format(endDate));
                holder.beginEnd.setText(buffer.toString());
                // The text colour is reset to the colour captured when the holder was created.
                // Without this reset, a recycled holder could keep the gray that an overdue
                // homework receives further down.
                holder.beginEnd.setTextColor(holder.beginEndColors);
                holder.beginEnd.setVisibility(View.VISIBLE);
            }

            NumberFormat f = NumberFormat.getNumberInstance();
            f.setMaximumFractionDigits(2);
            /**
             *  设置不同作业的进行中和已过期的显示状态
             * */

            if (endDate.getTime()-currentDate.getTime()>0) {
                holder.endTime.setBackgroundColor(0);
                holder.endTime.setText("进行中");
                holder.endTime.setTextColor(mContext.getResources().getColor(R.color.color_green));
            } else {
                holder.endTime.setBackgroundResource(R.drawable.gray_bg);
                holder.endTime.setText("已过期");
                holder.endTime.setTextColor(mContext.getResources().getColor(R.color.gray_7));
            }
            // setCompoundDrawables draws nothing without bounds, so the arrow is sized to its
            // minimum dimensions before it is attached to checkTv.
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.begin);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            // 设置作业/考试title图片
            if (homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0&&(endDate.getTime()-currentDate.getTime()>0)|| beginDate==null) {
                if ("test".equals(workType)) holder.titleImg.setImageResource(R.drawable.test_icon);
                else holder.titleImg.setImageResource(R.drawable.homework_icon);
                // If there is no begin time or it is still ahead, the row reads 未开始 and endTime is
                // hidden. Otherwise it reads 马上开始 with the arrow while the end is ahead, and 过期未交
                // once the end has passed.
                if (beginDate == null || currentDate.getTime()-beginDate.getTime()<0) {
                    holder.checkTv.setText("未开始");
                    holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    holder.checkTv.setCompoundDrawables(null,null,null,null);
                    holder.endTime.setVisibility(View.GONE);
                } else {
                    holder.endTime.setVisibility(View.VISIBLE);
                    if (endDate.getTime()-currentDate.getTime() >0) {
                        holder.checkTv.setText("马上开始");
                        holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        holder.checkTv.setCompoundDrawables(null,null,drawable,null);
                    } else {
                        holder.checkTv.setText("过期未交");
                        holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                        holder.checkTv.setCompoundDrawables(null,null,null,null);
                    }
                }

            } else {
                // This branch covers items that are submitted, corrected or past their end.
                // Unsubmitted work strictly past its end reads 过期未交 with a gray icon; everything
                // else, including an end equal to the current time, reads 等待批改 in yellow.
                holder.checkTv.setCompoundDrawables(null,null,null,null);
                if (homework.getScore().getWorkState()==0&&(endDate.getTime()-currentDate.getTime()<0) ) {
                    holder.titleImg.setImageResource(R.drawable.gray_test_icon);
                    holder.checkTv.setText("过期未交");
                    holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    if ("test".equals(workType)) {
                        holder.titleImg.setImageResource(R.drawable.gray_test_icon);
                    } else {
                        holder.titleImg.setImageResource(R.drawable.gray_homework_icon);
                    }
                } else {
                    holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_yellow));
                    holder.checkTv.setText("等待批改");
                    if ("test".equals(workType)) {
                        holder.titleImg.setImageResource(R.drawable.test_icon);
                    } else {
                        holder.titleImg.setImageResource(R.drawable.homework_icon);
                    }
                }
                holder.endTime.setVisibility(View.VISIBLE);
            }
            // 测试时独有的设置
            if ("test".equals(workType)) {
                if (homework.getScore().getCorrectState()==1) {
                    holder.checkTv.setVisibility(View.INVISIBLE);
                    holder.scoreTv.setText(homework.getScore().getScore() + "");
                    holder.scoreTv.setVisibility(View.VISIBLE);
                    if (endDate.getTime()-currentDate.getTime() >0){
                        holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
                    } else {
                        holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    }
                } else {
                    holder.checkTv.setVisibility(View.VISIBLE);
                    holder.scoreTv.setVisibility(View.GONE);
                }
            } else {
                // 作业独有的设置
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(endDate);
                // 结束时间的当天23：59：59
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);

                Date lastEndTime = calendar.getTime(); // 得到精确结束时间
                // 作业成绩
                Double score = homework.getScore().getScore();
                if (homework.getScore().getCorrectState()==1) {
                    holder.checkTv.setVisibility(View.INVISIBLE);
                    // Concatenation prints the Double in Java's default form, for example 85.0.
                    holder.scoreTv.setText(score + "");
                    holder.scoreTv.setVisibility(View.VISIBLE);
                    if (lastEndTime.getTime() - currentDate.getTime() >0) {
                        // While the end day is still open, a score of 60 or more is green and
                        // anything below 60 is red. After the end day, every score is gray.
                        if (score>=60 ) {
                            holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
                        } else {
                            holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.color_red));
                        }
                    } else {
                        holder.scoreTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                    }

                } else {
                    holder.checkTv.setVisibility(View.VISIBLE);
                    holder.scoreTv.setVisibility(View.GONE);
                }
                // 作业未批改、未提交情况
                if (homework.getScore().getCorrectState()==0&&homework.getScore().getWorkState()==0&&(lastEndTime.getTime()-currentDate.getTime()>0)) {
                    if (beginDate == null || currentDate.getTime() - beginDate.getTime() < 0) {
                        holder.checkTv.setText("未开始");
                        holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                        holder.checkTv.setCompoundDrawables(null, null, null, null);
                        holder.endTime.setVisibility(View.GONE);
                    } else {
                        holder.endTime.setVisibility(View.VISIBLE);
                        if (endDate.getTime() - currentDate.getTime() > 0) {
                            holder.checkTv.setText("马上开始");
                            holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.color_green));
                            holder.checkTv.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            holder.checkTv.setText("过期未交");
                            holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                            holder.checkTv.setCompoundDrawables(null, null, null, null);
                        }
                    }

                } else {

                    holder.checkTv.setCompoundDrawables(null, null, null, null);
                    // Unsubmitted homework past its end day also turns the date range gray. The
                    // colour reset made when beginEnd is filled undoes this on reuse.
                    if (homework.getScore().getWorkState()==0 && (lastEndTime.getTime()-currentDate.getTime()<0)) {
                        holder.checkTv.setText("过期未交");
                        holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.gray));
                        holder.beginEnd.setTextColor(mContext.getResources().getColor(R.color.gray));
                    } else {
                        holder.checkTv.setTextColor(mContext.getResources().getColor(R.color.textcolor_yellow));
                        holder.checkTv.setText("等待批改");
                    }
                    holder.endTime.setVisibility(View.VISIBLE);
                }

            }


        }
    }

    @Override
    public int getItemCount() {
        // Every entry is counted, spoken ones included, because both row types come from the same
        // list.
        return homeworkList.size();
    }

    /**
     * 作业holder
     * */
    class HomeworkViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.title_img)
        ImageView titleImg;
        @Bind(R.id.homework_title)
        TextView homeworkTitle;
        @Bind(R.id.check_tv)
        TextView checkTv;
        @Bind(R.id.score_tv)
        TextView scoreTv;
        @Bind(R.id.begin_time)
        TextView beginTime;
        @Bind(R.id.begin_end)
        TextView beginEnd;
        @Bind(R.id.end_time)
        TextView endTime;
        /**
         * These are the default text colours of beginEnd, read once after binding so that
         * onBindViewHolder can undo the gray applied to overdue homework.
         */
        ColorStateList beginEndColors;

        public HomeworkViewHolder(View itemView) {
            super(itemView);
            // This must run before beginEndColors is read, because beginEnd is null until it is
            // bound.
            ButterKnife.bind(this, itemView);
            beginEndColors = beginEnd.getTextColors();
        }

    }

    /**
     *  口语holder
     */
    class SpokenViewHolder extends RecyclerView.ViewHolder {
        /**
         * This view is shown while a spoken item has no score and is made invisible when the star
         * bar is shown.
         */
        @Bind(R.id.speak_detail)
        TextView mStart;
        @Bind(R.id.speaking_name)
        TextView mSpeakingName;
        @Bind(R.id.rating_bar)
        RatingBarView mRatingBarView;

        public SpokenViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
