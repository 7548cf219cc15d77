/*
 * Shows a list of notes in a RecyclerView, with title, HTML content, author, creation time and a
 * recommended badge for each note. onCreateViewHolder inflates note_item, and NoteViewHolder gets
 * its views from ButterKnife. onBindViewHolder formats one NoteInfo into them. The author is shown
 * as 我 when the note's real name matches the signed-in user from MyApplication.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.NoteInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter<NoteListAdapter.NoteViewHolder> {

    private List<NoteInfo> noteList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * One formatter is shared by every bind; it uses the device's default time zone and a 24-hour
     * clock, so 2 p.m. prints as 14.
     */
    protected SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    public NoteListAdapter(Context context, List<NoteInfo> noteList){
        this.noteList = noteList;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it gives the item the parent's layout
        // params.
        View view = mInflater.inflate(R.layout.note_item,parent,false);
        NoteViewHolder holder = new NoteViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        NoteInfo note = noteList.get(position);
        // The creation time is read as milliseconds since the epoch, which is what java.util.Date
        // expects.
        Date date = new Date(Long.valueOf(note.getCreateTime()));
        holder.timeTv.setText(formatter.format(date));
        holder.noteTitle.setText(note.getTitle());
        // The content is rendered as HTML, so markup in a note appears as styling rather than as
        // raw tags.
        holder.noteContent.setText(Html.fromHtml(note.getContent()));
        // Notes whose real name equals the signed-in user's real name are shown as "我".
        if(note.getRealName().equals(MyApplication.getUser_2().getRealName())){
            holder.userName.setText("我");
        }else{
            holder.userName.setText(note.getRealName());
        }
        // Only the value 1 shows the badge; GONE for any other value also removes the badge's
        // space from the row.
        if (note.getIfRecommend() == 1){
            holder.noteRecommend.setVisibility(View.VISIBLE);
        }else{
            holder.noteRecommend.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return noteList.size();
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.note_title)
        TextView noteTitle;

        @Bind(R.id.note_recommend)
        ImageView noteRecommend;

        @Bind(R.id.note_content)
        TextView noteContent;

        @Bind(R.id.user_name)
        TextView userName;

        @Bind(R.id.time_tv)
        TextView timeTv;

        public NoteViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
