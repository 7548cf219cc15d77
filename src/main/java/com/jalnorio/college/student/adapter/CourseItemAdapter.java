/*
 * Fills each RecyclerView row with one course's activity: a subject icon, the course title, the
 * teacher and creation date, a courseware section and a homework section with a round progress bar
 * each, and a toggle that expands or collapses both lists. onBindViewHolder packs each non-empty
 * courseware list into one string tagged with a leading digit and shows a capped number of rows
 * while collapsed. The toggle rebuilds both sections in place and records the new state on the
 * item with setShow. The close button opens a confirmation popup whose hide action posts a delete
 * request; on a success code the course is dropped from the shared list and the rows are
 * refreshed. Tapping the row body opens CourseActivity for that course.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONObject;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.CourseActivity;
import com.jalnorio.college.student.bean.CourseDynamicVO;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.fragment.HomeFragment;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.view.RoundProgressBar1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Headers;

public class CourseItemAdapter extends RecyclerView.Adapter<CourseItemAdapter.MenuViewHolder>  {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Stored by reference from the constructor, so the removal in delCourse also changes the
     * caller's list; each row position indexes into it.
     */
    private List<CourseDynamicVO> courseList;
    /**
     * Supplies the activity window that is dimmed while the popup is open, and is passed as the
     * owner to RequestParams.
     */
    private HomeFragment mFragment;
    /**
     * Formats homework deadlines as month-day. The creation date uses a separate year-month-day
     * format that is built on each bind.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
    public CourseItemAdapter(Context context, List<CourseDynamicVO> list,HomeFragment fragment){
        mContext = context;
        mInflater = LayoutInflater.from(context);
        courseList=list;
        mFragment=fragment;
    }

    class MenuViewHolder extends RecyclerView.ViewHolder{
        public MenuViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
        @Bind(R.id.close_layout)
        LinearLayout closeLayout;
        @Bind(R.id.head_image)
        ImageView headImage;
        @Bind(R.id.course_name)
        TextView courseName;
        @Bind(R.id.teacher_name)
        TextView teacherName;
        @Bind(R.id.courseware_name)
        TextView coursewareName;
        @Bind(R.id.courseware_layout)
        LinearLayout coursewareLayout;
        @Bind(R.id.roundProgressBar)
        RoundProgressBar1 roundProgressBar;
        @Bind(R.id.homework_layout)
        LinearLayout homeworkLayout;
        @Bind(R.id.roundProgressBar2)
        RoundProgressBar1 roundProgressBar2;
        @Bind(R.id.show_content)
        TextView showContent;
        @Bind(R.id.show_layout)
        LinearLayout showLayout;
        @Bind(R.id.courseware_content)
        LinearLayout coursewarecontent;
        @Bind(R.id.homework_content)
        LinearLayout homeworkContent;
        @Bind(R.id.divide_line)
        View divideLine;
        @Bind(R.id.all_course_content)
        LinearLayout allCourseContent;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent to get layout params but not attached, because RecyclerView
        // attaches the view itself.
        View view=mInflater.inflate(R.layout.course_dynamic_item,parent,false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuViewHolder holder, final int position) {
        final CourseDynamicVO vo=courseList.get(position);
        // The close button only appears when the course has a finish time.
        if(vo.getFinishtime()!=null) {
            holder.closeLayout.setVisibility(View.VISIBLE);
        }else{
            holder.closeLayout.setVisibility(View.GONE);
        }
        // Picks the icon from the first subject substring that matches, tested in this order; a
        // name that matches none of them gets the generic icon.
        String subjectName=vo.getSubjectName();
        if(subjectName.contains("语文")){
            holder.headImage.setImageResource(R.drawable.chinese_icon);
        }else if(subjectName.contains("数学")){
            holder.headImage.setImageResource(R.drawable.maths_icon);
        }else if(subjectName.contains("英语")){
            holder.headImage.setImageResource(R.drawable.english_icon);
        }else if(subjectName.contains("物理")){
            holder.headImage.setImageResource(R.drawable.physics_icon);
        }else if(subjectName.contains("化学")){
            holder.headImage.setImageResource(R.drawable.chemistry_icon);
        }else if(subjectName.contains("生物")){
            holder.headImage.setImageResource(R.drawable.biology_icon);
        }else if(subjectName.contains("政治")){
            holder.headImage.setImageResource(R.drawable.politics_icon);
        }else if(subjectName.contains("历史")){
            holder.headImage.setImageResource(R.drawable.history_icon);
        }else if(subjectName.contains("地理")){
            holder.headImage.setImageResource(R.drawable.geography_icon);
        }else{
            holder.headImage.setImageResource(R.drawable.others_icon);
        }
        // The course name is wrapped in title brackets.
        holder.courseName.setText("《"+vo.getCourseName()+"》");
        // The creation time is unboxed into a Date, so the item must carry one.
        Long createTime=vo.getCreatetime();
        Date date = new Date(createTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);
        // The teacher name and the year-month-day creation date share one line, with spaces
        // between them.
        holder.teacherName.setText("  "+vo.getTeacherName()+"   "+str);
        // The label follows the item's stored expanded state, and the toggle listener later reads
        // this label back to decide which way to switch.
        if(vo.isShow()){
            holder.showContent.setText("收回");
        }else{
            holder.showContent.setText("展开全部");
        }
        List<String> videolist=vo.getVideolist();
        List<String> textlist=vo.getTextlist();
        List<String> imgtxt=vo.getImgtxtlist();
        List<String> downloadlist=vo.getDownloadlist();
        List<String> discusslist=vo.getDiscusslist();
        List<String> linklist=vo.getLinklist();
        //课件情况
        int coursewareNum=vo.getTotalCoursewareNum();
        //已学课件
        int haveStudyCoursewareNum=vo.getHaveStudyCoursewareNum();
        //作业数量
        int totalHomeworkNum=vo.getTotalHomeworkNum();
        //已提交作业数量
        int haveFinishHomeworkNum=vo.getHaveFinishHomeworkNum();
        //拼接各类课件名称，首字符为类型标记
        final StringBuffer buffer=new StringBuffer();
        // Each entry becomes one display row: a leading digit from 0 to 5 that later selects the
        // row's icon, followed by that type's names joined with " | ".
        List<String> coursewareList=new ArrayList<>();
        if(videolist.size()>0){
            buffer.append("0");
            for(String str1:videolist){
                buffer.append(str1);
                buffer.append(" | ");
            }
            // Drops the trailing three-character separator. For example, names A and B build "0A |
            // B | ", which becomes "0A | B".
            coursewareList.add(buffer.toString().substring(0,buffer.length()-3));
        }
        // The buffer is emptied between types so that the tag and names of the previous list don't
        // carry into the next row.
        buffer.delete(0,buffer.length());
        if(textlist.size()>0){
            buffer.append("1");
            for(String str1:textlist){
                buffer.append(str1);
                buffer.append(" | ");
            }
            coursewareList.add(buffer.toString().substring(0,buffer.length()-3));
        }
        buffer.delete(0,buffer.length());
        if(imgtxt.size()>0){
            buffer.append("2");
            for(String str1:imgtxt){
                buffer.append(str1);
                buffer.append(" | ");
            }
            coursewareList.add(buffer.toString().substring(0,buffer.length()-3));
        }
        // Downloads get one row with a fixed label whatever the file names are; the file count is
        // appended when the row is drawn.
        if(downloadlist.size()>0){
            coursewareList.add("3下载资料");
        }
        buffer.delete(0,buffer.length());
        if(discusslist.size()>0){
            buffer.append("4");
            for(String str1:discusslist){
                buffer.append(str1);
                buffer.append(" | ");
            }
            coursewareList.add(buffer.toString().substring(0,buffer.length()-3));
        }
        buffer.delete(0,buffer.length());
        // The link list may be null, in which case it adds no row.
        if(linklist!=null&&linklist.size()>0){
            buffer.append("5");
            for(String str1:linklist){
                buffer.append(str1);
                buffer.append(" | ");
            }
            coursewareList.add(buffer.toString().substring(0,buffer.length()-3));
        }
        List<CourseDynamicVO.HomeWorkVO> hwList=vo.getHomeworklist();
        // Collapsed homework cap: 2 rows by default, 3 when there is one courseware row, and 4
        // when there are none, so the two sections together keep to about four rows.
        int count=2;
        //课件数量
        int totalCoursewares = coursewareList.size();
        if(totalCoursewares==0){
            count=4;
        }else if(totalCoursewares==1){
            count=3;
        }
        // When collapsed and there are few homeworks (at most 2, or at most 3 with no courseware),
        // or when expanded, every homework is shown. For example, collapsed with 1 courseware row
        // and 5 homeworks, count stays at 3.
        if(!vo.isShow()&&(hwList.size()<=2||hwList.size()<=3&&totalCoursewares==0)){
            count=hwList.size();
        }else if(vo.isShow()){
            count=hwList.size();
        }
        // With zero rows the homework section is hidden, progress bar included.
        if(count>0){
            holder.homeworkContent.setVisibility(View.VISIBLE);
            // Cleared first because a recycled holder still contains the rows of the item it
            // showed before.
            holder.homeworkLayout.removeAllViews();
                for(int i=0;i<count;i++){
                    CourseDynamicVO.HomeWorkVO hw=hwList.get(i);
                    // Each homework row is a fresh hw_item view. The pencil icon gets its
                    // intrinsic bounds because setCompoundDrawables draws using the bounds already
                    // set on the drawable.
                    final View view=View.inflate(mContext, R.layout.hw_item,null);
                    TextView hwName=(TextView)view.findViewById(R.id.hw_name);
                    Drawable img=ContextCompat.getDrawable(mContext,R.drawable.pencil_gray);
                    img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                    hwName.setCompoundDrawables(img,null,null,null);
                    hwName.setCompoundDrawablePadding(5);
                    hwName.setText(hw.getName());
                    TextView hwTime=(TextView)view.findViewById(R.id.hw_time);
                    Long deadlineTime=hw.getDeadlineTime();
                    // A missing deadline shows a fixed label instead of a month-day date.
                    if(deadlineTime!=null){
                        Date d = new Date(Long.valueOf(deadlineTime));
                        hwTime.setText(dateFormat.format(d)+" 截止");
                    }else{
                        hwTime.setText(" 未设置截止时间");
                    }
                    holder.homeworkLayout.addView(view);
                    if(!vo.isShow()){
                        // While collapsed, the loop stops at the last allowed row and adds an
                        // ellipsis when the item's total homework count exceeds the cap. For
                        // example, with two courseware rows and 5 homeworks it stops after index
                        // 1.
                        if((totalCoursewares>1&&totalHomeworkNum>2&&i==1)||(totalCoursewares==1&&totalHomeworkNum>3&&i==2)||(totalCoursewares==0&&totalHomeworkNum>4&&i==3)){
                            TextView t = new TextView(mContext);
                            t.setTextSize(15);
                            t.setText("......");
                            holder.homeworkLayout.addView(t);
                            break;
                        }
                    }
                }
            // Guards the division when either count is zero; the bar's label reads done/total.
            if(haveFinishHomeworkNum==0||totalHomeworkNum==0){
                holder.roundProgressBar2.setProgress(0,"0/"+totalHomeworkNum);
            }else{
                // Integer percentage, truncated: 2 of 3 gives 200/3 = 66.
                int persent=haveFinishHomeworkNum*100/totalHomeworkNum;
                holder.roundProgressBar2.setProgress(persent, haveFinishHomeworkNum+"/"+totalHomeworkNum);
            }
        }else{
            holder.homeworkContent.setVisibility(View.GONE);
        }

        // The section's visibility depends on the item's courseware count, while its rows come
        // from the non-empty lists collected above.
        if(coursewareNum>0){
            if(haveStudyCoursewareNum==0||coursewareNum==0){
                holder.roundProgressBar.setProgress(0,"0/"+coursewareNum);
            }else{
                int persent=haveStudyCoursewareNum*100/coursewareNum;
                holder.roundProgressBar.setProgress(persent, haveStudyCoursewareNum+"/"+coursewareNum);
            }
            holder.coursewarecontent.setVisibility(View.VISIBLE);
            holder.coursewareLayout.removeAllViews();
            for(int i=0;i<coursewareList.size();i++){
                String content=coursewareList.get(i);
                TextView tv = new TextView(mContext);
                tv.setSingleLine();
                tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tv.setTextSize(15);
                // Strips the tag digit for the visible text; the tag on its own picks the icon
                // below.
                String tvStr=content.substring(1, content.length());
                tv.setText(tvStr);
                tv.setPadding(0,0,0,5);
                Drawable img =null;
                if("0".equals(content.substring(0, 1))){
                    img= ContextCompat.getDrawable(mContext, R.drawable.video_main);
                } else if ("1".equals(content.substring(0, 1))) {
                    img=ContextCompat.getDrawable(mContext, R.drawable.document_main);
                }else if("2".equals(content.substring(0, 1))){
                    img=ContextCompat.getDrawable(mContext, R.drawable.pic_main);
                }else if("3".equals(content.substring(0, 1))){
                    // The download row adds the number of files, so 4 files show the label
                    // followed by (4).
                    tv.setText(tvStr+"("+downloadlist.size()+")");
                    img=ContextCompat.getDrawable(mContext, R.drawable.download_main);
                }else if("4".equals(content.substring(0, 1))){
                    img=ContextCompat.getDrawable(mContext, R.drawable.discuss_main);
                }else if("5".equals(content.substring(0, 1))){
                    img=ContextCompat.getDrawable(mContext, R.drawable.link_main);
                }
                // Bounds must be set before setCompoundDrawables, or the icon is drawn with empty
                // bounds.
                img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                tv.setCompoundDrawables(img,null,null,null);
                tv.setCompoundDrawablePadding(5);
                holder.coursewareLayout.addView(tv);
                if(!vo.isShow()){
                    // Mirrors the homework cap. With more than one homework, two courseware rows
                    // are kept; with exactly one, three; with none, four. After that an ellipsis
                    // ends the list.
                    if((totalHomeworkNum>1&&totalCoursewares>2&&i==1)||(totalHomeworkNum==1&&totalCoursewares>3&&i==2)||(totalHomeworkNum==0&&totalCoursewares>4&&i==3)){
                        TextView t = new TextView(mContext);
                        t.setTextSize(15);
                        t.setText("......");
                        holder.coursewareLayout.addView(t);
                        break;
                    }
                }
            }
        }else{
            holder.coursewarecontent.setVisibility(View.GONE);
        }
        // The toggle only appears when homeworks plus courseware rows exceed the four-row
        // collapsed budget.
        if((totalHomeworkNum+totalCoursewares)>4){
            holder.showLayout.setVisibility(View.VISIBLE);
        }else{
            holder.showLayout.setVisibility(View.GONE);
        }
        // The listener captures this bind's lists and counts, so it redraws from the same data the
        // row was bound with.
        holder.showLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Any label other than the collapsed one means the row is expanded now, so this
                // branch collapses it.
                if(!"展开全部".equals(holder.showContent.getText().toString())){
                    int childCount=holder.coursewareLayout.getChildCount();
                    // The number of courseware rows to keep is chosen from the homework count, as
                    // in the initial bind; for example, one homework keeps 3.
                    int temp=2;
                    if(totalHomeworkNum==0){
                        temp=4;
                    }else if(totalHomeworkNum==1){
                        temp=3;
                    }
                    // Removes views from the last one down to index temp, then ends the list with
                    // an ellipsis whenever more than two children existed.
                    if(childCount>2){
                        for(int i=childCount-1;i>=temp;i--){
                            holder.coursewareLayout.removeViewAt(i);
                        }
                        TextView t = new TextView(mContext);
                        t.setTextSize(15);
                        t.setText("......");
                        holder.coursewareLayout.addView(t);
                    }
                    // Set before the count is computed so that the collapsed cap below applies and
                    // the expanded branch is never taken here.
                    vo.setShow(false);
                    holder.showContent.setText("展开全部");
                    holder.homeworkLayout.removeAllViews();
                    // Uses the same homework cap and ellipsis rule as the initial bind, so a
                    // collapsed row looks as it did when first drawn.
                    int count=2;
                    if(totalCoursewares==0){
                        count=4;
                    }else if(totalCoursewares==1){
                        count=3;
                    }
                    if((!vo.isShow())&&(hwList.size()<=2||hwList.size()<=3&&totalCoursewares==0)){
                        count=hwList.size();
                    }else if(vo.isShow()){
                        count=hwList.size();
                    }
                    for(int i=0;i<count;i++){
                        CourseDynamicVO.HomeWorkVO hw=hwList.get(i);
                        final View v=View.inflate(mContext, R.layout.hw_item,null);
                        TextView hwName=(TextView)v.findViewById(R.id.hw_name);
                        Drawable img=ContextCompat.getDrawable(mContext,R.drawable.pencil_gray);
                        img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                        hwName.setCompoundDrawables(img,null,null,null);
                        hwName.setCompoundDrawablePadding(5);
                        hwName.setText(hw.getName());
                        TextView hwTime=(TextView)v.findViewById(R.id.hw_time);
                        Long deadlineTime=hw.getDeadlineTime();
                        if(deadlineTime!=null){
                            Date d = new Date(Long.valueOf(deadlineTime));
                            hwTime.setText(dateFormat.format(d)+" 截止");
                        }else{
                            hwTime.setText(" 未设置截止时间");
                        }
                        holder.homeworkLayout.addView(v);
                        if(!vo.isShow()){
                            if((totalCoursewares>1&&totalHomeworkNum>2&&i==1)||(totalCoursewares==1&&totalHomeworkNum>3&&i==2)||(totalCoursewares==0&&totalHomeworkNum>4&&i==3)){
                                TextView t = new TextView(mContext);
                                t.setTextSize(15);
                                t.setText("......");
                                holder.homeworkLayout.addView(t);
                                break;
                            }
                        }
                    }
                }else{
                    // Expanding rebuilds the courseware rows straight from the raw lists, in the
                    // same type order used at bind time, so no tag digits are involved.
                    holder.coursewareLayout.removeAllViews();
                    //展开课件
                    if(videolist.size()>0) {
                        showAllCourseware(holder.coursewareLayout,0,videolist);
                    }
                    if(textlist.size()>0) {
                        showAllCourseware(holder.coursewareLayout,1,textlist);
                    }
                    if(imgtxt.size()>0) {
                        showAllCourseware(holder.coursewareLayout,2,imgtxt);
                    }
                    if(downloadlist.size()>0) {
                        showAllCourseware(holder.coursewareLayout,3,downloadlist);
                    }
                    if(discusslist.size()>0) {
                        showAllCourseware(holder.coursewareLayout,4,discusslist);
                    }
                    if(linklist!=null&&linklist.size()>0) {
                        showAllCourseware(holder.coursewareLayout,5,linklist);
                    }

                    holder.showContent.setText("收回");
                    vo.setShow(true);
                    // In the expanded state every homework is listed, with no cap and no ellipsis.
                    holder.homeworkLayout.removeAllViews();
                    //展开作业
                    for(int i=0;i<hwList.size();i++){
                        CourseDynamicVO.HomeWorkVO hw=hwList.get(i);
                        final View v=View.inflate(mContext, R.layout.hw_item,null);
                        TextView hwName=(TextView)v.findViewById(R.id.hw_name);
                        Drawable img=ContextCompat.getDrawable(mContext,R.drawable.pencil_gray);
                        img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
                        hwName.setCompoundDrawables(img,null,null,null);
                        hwName.setCompoundDrawablePadding(5);
                        hwName.setText(hw.getName());
                        TextView hwTime=(TextView)v.findViewById(R.id.hw_time);
                        Long deadlineTime=hw.getDeadlineTime();
                        if(deadlineTime!=null){
                            Date d = new Date(Long.valueOf(deadlineTime));
                            hwTime.setText(dateFormat.format(d)+" 截止");
                        }else{
                            hwTime.setText(" 未设置截止时间");
                        }
                        holder.homeworkLayout.addView(v);
                    }
                }
            }
        });
        // Opens the hide confirmation popup, anchored to the close button.
        holder.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // delCourse removes the course by its id, whatever its index is by then.
                initPopuWindow(vo.getCourseId(), position, holder.closeLayout);
            }
        });
        // The divider only separates the two sections when both have content.
        if(coursewareNum>0&&hwList.size()>0){
            holder.divideLine.setVisibility(View.VISIBLE);
        }else{
            holder.divideLine.setVisibility(View.GONE);
        }
        holder.allCourseContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item by position when clicked and passes its name, teacher, subject
                // and id to CourseActivity under the key courseVO.
                CourseDynamicVO courseDynamicVO=courseList.get(position);
                MyCourseVO courseVo = new MyCourseVO();
                courseVo.setCourse_name(courseDynamicVO.getCourseName());
                courseVo.setTeacher_name(courseDynamicVO.getTeacherName());
                courseVo.setSubject_name(courseDynamicVO.getSubjectName());
                courseVo.setUnique_id(courseDynamicVO.getCourseId());
                Intent intent = new Intent(mContext, CourseActivity.class);
                intent.putExtra("courseVO", courseVo);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Builds one expanded courseware row: it joins every name with " | ", trims the final
     * separator, and picks the icon from tag 0 to 5. Tag 3 replaces the text with the fixed
     * download label plus the list size. Every caller passes only a non-empty list, so there is
     * always a separator to trim.
     */
    private void showAllCourseware(LinearLayout layout,int tag,List<String> list) {
        StringBuffer buffer=new StringBuffer();
        for(String str:list){
            buffer.append(str);
            buffer.append(" | ");
        }
        TextView tv = new TextView(mContext);
        tv.setSingleLine();
        tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        tv.setTextSize(15);
        tv.setPadding(0,0,0,5);
        String tvStr=buffer.toString().substring(0,buffer.length()-3);
        tv.setText(tvStr);
        Drawable img=null;
        if(tag==0){
            img=ContextCompat.getDrawable(mContext, R.drawable.video_main);
        }else if(tag==1){
            img=ContextCompat.getDrawable(mContext, R.drawable.document_main);
        }else if(tag==2){
            img=ContextCompat.getDrawable(mContext, R.drawable.pic_main);
        }else if(tag==3){
            tv.setText("下载资料("+list.size()+")");
            img=ContextCompat.getDrawable(mContext, R.drawable.download_main);
        }else if(tag==4){
            img=ContextCompat.getDrawable(mContext, R.drawable.discuss_main);
        }else if(tag==5){
            img=ContextCompat.getDrawable(mContext, R.drawable.link_main);
        }
        img.setBounds(0,0,img.getMinimumWidth(),img.getMinimumHeight());
        tv.setCompoundDrawables(img,null,null,null);
        tv.setCompoundDrawablePadding(5);
        layout.addView(tv);

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, which delCourse shrinks before calling
        // notifyDataSetChanged.
        return courseList.size();
    }
    /**
     * 隐藏课程确认弹窗
     */
    private void initPopuWindow(final String courseId,final int position,LinearLayout closeView) {
        // The popup matches the parent's width, wraps its content's height and takes focus.
        View view = View.inflate(mContext, R.layout.delcourse_popuwindow, null);
        final PopupWindow mPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        // A transparent background lets outside touches dismiss the popup together with
        // setOutsideTouchable.
        mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Dims the host window to 30% opacity while the popup is open; the dismiss listener
        // restores full opacity.
        WindowManager.LayoutParams params = mFragment.getActivity().getWindow().getAttributes();
        params.alpha = 0.3f;
        mFragment.getActivity().getWindow().setAttributes(params);
        mPop.setTouchable(true);
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        // Placed 200 pixels above the close button's normal drop-down position.
        mPop.showAsDropDown(closeView, 0, -200);
        mPop.update();
        view.findViewById(R.id.hide_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete request first, then dismisses the popup, which also runs the
                // dismiss listener that undims the window.
                delCourse(courseId,position);
                mPop.dismiss();
            }
        });
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = mFragment.getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                mFragment.getActivity().getWindow().setAttributes(params);
            }
        });
    }

    /**
     * 隐藏课程
     */
    private void delCourse(final String courseId, final int position) {
        // The login token goes both as a header and as a form field, next to the course id.
        RequestParams paraMap = new RequestParams(mFragment);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseId);
        String requestUrl = HttpAgent.getUrl(Api.DELETE_COURSE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // Only a code of 1 inside the "object" field counts as success. A missing
                    // field or any other exception is caught below and leaves the list unchanged.
                    if(jsonObject.getJSONObject("object").getInteger("code")==1){
                        // Removes only the first entry with this id, then redraws every row
                        // because the positions after it shift.
                        for(int i=0;i<courseList.size();i++){
                            if(TextUtils.equals(courseId,courseList.get(i).getCourseId())){
                                courseList.remove(i);
                                break;
                            }
                        }
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);

            }
        });
    }
}
