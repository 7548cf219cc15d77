/*
 * Lists questions in a RecyclerView. Each row shows a cleaned-up title, the asker (or 我 for the
 * signed-in user), the creation time, an answer count and up to three status icons. Titles are
 * URL-decoded and then passed through htmltoString before display. mType, set by the constructor
 * or setmType, decides for all rows at once whether the collected icon shows. setQuestionList
 * swaps the list that getItemCount and onBindViewHolder read.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.QuestionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder> {

    private List<QuestionInfo> questionList;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * This is the row mode: 3 shows the collected icon on every row, and any other value hides it.
     */
    private int mType;

    protected SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public List<QuestionInfo> getQuestionList() {
        return questionList;
    }

    /**
     * This only swaps the reference; the view shows the new rows once the caller triggers a
     * refresh.
     */
    public void setQuestionList(List<QuestionInfo> questionList) {
        this.questionList = questionList;
    }
    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
    public QuestionListAdapter(Context context, List<QuestionInfo> questionList,int type){
        this.questionList = questionList;
        this.mContext = context;
        this.mType = type;
        this.mInflater = LayoutInflater.from(context);
    }
    @Override
    public QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root returns the item unattached, and RecyclerView adds it to
        // the list itself.
        View view = View.inflate(mContext,R.layout.question_item,null);
        QuestionViewHolder holder = new QuestionViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(QuestionViewHolder holder, int position) {
        QuestionInfo question = questionList.get(position);
        try{
            // The title is URL-decoded as UTF-8, turning %-escapes and + into characters, before
            // markup is stripped. If decoding throws, the stack trace is printed and the title
            // view keeps whatever text it already had.
            holder.questionTitle.setText(htmltoString(URLDecoder.decode(question.getTitle(),"UTF-8")));
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
        }
        //设置用户名显示，如果是自己，显示为“我”
        if(question.getUserId().equals(MyApplication.getUser_2().getUniqueId())){
            holder.userName.setText("我");
        }else{
            holder.userName.setText(question.getUserName());
        }
        // The creation time is taken as epoch milliseconds and formatted in the default time zone.
        Date date = new Date(Long.valueOf(question.getCreateTime()));
        holder.timeTv.setText(formatter.format(date));
        // The count is written when it is present; otherwise the text is cleared.
        if(question.getAnswerCount() != null){
            holder.answerCount.setText(question.getAnswerCount()+"");
        }else{
            holder.answerCount.setText("");
        }
        // The recommend value is a boxed Long. Checking for null before comparing makes a missing
        // value hide the badge instead of throwing when it is unboxed.
        Long isRecommend = question.getRecommend();
        if(isRecommend!=null && isRecommend==1){
            holder.recommend.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the badge's space, so rows line up whether or not they are
            // recommended.
            holder.recommend.setVisibility(View.INVISIBLE);
        }
        if(mType == 3){
            holder.collected.setVisibility(View.VISIBLE);
        }else{
            holder.collected.setVisibility(View.GONE);
        }
        // A type of 1 shows the teacher-replied icon. Null or any other value hides the icon but
        // keeps its space.
        Long type = question.getType();
        if(type!=null && type==1){
            holder.teacherReplied.setVisibility(View.VISIBLE);
        }else{
            holder.teacherReplied.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Order matters: whitespace goes first, then tags, &nbsp;, dots and quotes. For example, <p>Hi
     * there.</p> becomes Hithere. Both quote kinds become ‘, and fromHtml then decodes any
     * remaining entities.
     */
    protected String htmltoString(String string) {
        string = string.replaceAll("\\s*|\t|\r|\n", "");// 去除字符串中的空格,回车,换行符,制表符
        // This removes each < followed by characters up to the next >, so a<b>c becomes ac, while
        // a lone < with no closing > stays.
        string = string.replaceAll("</?[^>]+>", "");// 去除html标记
        string = string.replace("&nbsp;", "");// 去除&nbsp;
        // Every dot goes, including decimal points, so 3.5 becomes 35.
        string = string.replace(".", "");
        string = string.replace("\"", "‘");
        string = string.replace("'", "‘");
        // toString drops any spans, so the caller gets plain text only.
        Spanned sp = Html.fromHtml(string);
        return sp.toString();
    }




    @Override
    public int getItemCount() {
        return questionList.size();
    }

    /**
     * Fields have package access so the binder class can assign them, and ButterKnife fills all
     * seven in the constructor.
     */
    class QuestionViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.teacher_replied)
        ImageView teacherReplied;

        @Bind(R.id.question_title)
        TextView questionTitle;

        @Bind(R.id.recommend)
        ImageView recommend;

        @Bind(R.id.collected)
        ImageView collected;

        @Bind(R.id.user_name)
        TextView userName;

        @Bind(R.id.time_tv)
        TextView timeTv;

        @Bind(R.id.answer_count)
        TextView answerCount;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
