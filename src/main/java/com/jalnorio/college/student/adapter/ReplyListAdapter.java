/*
 * Shows a list of QuestionInfo replies in a RecyclerView, one reply_item row each.
 * onBindViewHolder fills a row from its record: an audio bar sized by recording length, recommend
 * and teacher marks, avatar, author, time, attached pictures and decoded text. Taps on the bar
 * play a local recording or download it first, and taps on delete open a confirmation dialog whose
 * answer goes to the registered OnItemDeleteListener. The fields mCurrent and viewanim, together
 * with the static MediaManager, record which row is playing so that a second tap on that row stops
 * it and a tap on another row resets the previous animation.
 */
package com.jalnorio.college.student.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.activity.QuestionDetailActivity;
import com.jalnorio.college.student.bean.QuestionInfo;
import com.jalnorio.college.student.utils.FileUtil;
import com.jalnorio.college.student.utils.MediaManager;
import com.jalnorio.college.student.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReplyListAdapter extends RecyclerView.Adapter<ReplyListAdapter.ReplyViewHolder> {
    private LayoutInflater mInflater;
    private QuestionDetailActivity mActivity;
    /**
     * Adapter position of the row whose audio was last started or stopped from a tap; -1 until the
     * first tap. Compared with the bound position to decide whether a row should keep animating.
     */
    private int mCurrent = -1;
    protected SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 创建SimpleDateFormat对象;
    /** 数据源 */
    private List<QuestionInfo> questionList;
    /**
     * The recorder animation view that currently shows the playing drawable; it is reset to the
     * idle drawable before another row starts and when playback completes.
     */
    public View viewanim;
    private OnItemDeleteListener mOnItemDeleteListener;

    /** 删除item的监听器 */
    public interface OnItemDeleteListener
    {
        /**
         * Called only from the confirmation dialog, with the position captured when the row was
         * bound.
         */
        void onDelete(QuestionInfo info, int position);

        /**
         * Fired before onDelete, and only when the deleted reply has recommend equal to 1.
         */
        void OnChange(QuestionInfo info, int position);

        /**
         * Fired from the audio bar tap only while the row's red tag is visible, after which the
         * tag is hidden.
         */
        void played(QuestionInfo info);
    }

    public void setmOnItemDeleteListener(OnItemDeleteListener mOnItemDeleteListener)
    {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * Holds one reply row's views; ButterKnife fills the annotated fields from the inflated item
     * view in the constructor.
     */
    class ReplyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.yuyin_lly) LinearLayout audio;
        @Bind(R.id.time) TextView createTime;
        @Bind(R.id.recommend_and_delete) LinearLayout  recommendAndDelete;
        @Bind(R.id.delete_tv) TextView delete;
        @Bind(R.id.recommend) ImageView recommendImg;
        @Bind(R.id.head_image) RoundedImageView head;
        @Bind(R.id.recorder_length) FrameLayout recorder_length;
        @Bind(R.id.recorder_time) TextView recorder_time;
        @Bind(R.id.reply_detail) TextView replyDetail;
        @Bind(R.id.user_name) TextView userName;
        @Bind(R.id.red_tag) ImageView redTag;
        @Bind(R.id.teacher_replied) ImageView teacher_replied;
        @Bind(R.id.pic_layout) LinearLayout picLayout;
        public ReplyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Keeps a reference to the given list rather than a copy of it, and takes the inflater from
     * the activity.
     */
    public ReplyListAdapter(QuestionDetailActivity activity , List<QuestionInfo> questionList) {
        this.questionList = questionList;
        mActivity = activity;
        mInflater =  LayoutInflater.from(mActivity);
    }

    @Override
    public int getItemCount() {
        return questionList.size();
    }

    @Override
    public void onBindViewHolder(final ReplyViewHolder holder, final int position) {
        final QuestionInfo question = questionList.get(position);
        // A duration such as "15''" loses its two quote marks before parsing; any other
        // non-numeric text makes parseInt throw.
        String totalTimeStr = question.getTotalTime(); //录音时长
        if(totalTimeStr != null){
            if(totalTimeStr.contains("''")){
                totalTimeStr = totalTimeStr.replace("''","");
            }
            int totalTime = Integer.parseInt(totalTimeStr);
            int width  ;
            // Bar width in pixels grows more slowly as recordings get longer: 10 gives 200, 30
            // gives 350, 50 gives 430, and anything over 60 is fixed at 500.
            if(totalTime <= 20){
                width = (totalTime) *10 + 100;
            }else if(totalTime > 20 && totalTime <= 40){
                width = (totalTime -20 ) *5 +300;
            }else if(totalTime > 40 && totalTime <= 60){
                width = (totalTime - 40) *3 + 400;
            }else{
                width = 500;
            }
            holder.recorder_length.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
            holder.recorder_time.setText(totalTime+"''");
        }
        Long isRecommend = question.getRecommend();
        // Checking for null first avoids unboxing a missing value; INVISIBLE rather than GONE
        // keeps the icon's space in the layout.
        if(isRecommend!=null && isRecommend == 1){
            holder.recommendImg.setVisibility(View.VISIBLE);
        }else{
            holder.recommendImg.setVisibility(View.INVISIBLE);
        }
        if(question.getPhotoUrl() != null){
            try {
                // The photo path is URL-encoded into the download query together with the user's
                // cloud token. An encoding failure is only logged, and the avatar view is left as
                // it was.
                String resoure = URLEncoder.encode(question.getPhotoUrl(), "utf-8");
                String url = "http://clouddisk.sdk.example/api/downloadbyte" + "?token=" + MyApplication.getUser_2().getCloudAccountToken()
                        + "&path=" + resoure;
                Glide.with(mActivity).load(url).error(R.drawable.default_user4).into(holder.head);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        String name = MyApplication.getUser_2().getUniqueId();
        // A reply whose user ID matches the logged-in user shows "我" (me) and is the only kind
        // that offers delete.
        if( question.getUserId().equals(name)){
            holder.userName.setText("我");
            holder.delete.setVisibility(View.VISIBLE);
        }else{
            holder.userName.setText(question.getUserName());
            holder.delete.setVisibility(View.GONE);
        }
        if( question.getType() == 1){
            holder.teacher_replied.setVisibility(View.VISIBLE);
        }else{
            holder.teacher_replied.setVisibility(View.GONE);
        }
        // createTime is parsed as a millisecond timestamp string and printed with the date pattern
        // above.
        Date date = new Date(Long.valueOf(question.getCreateTime()));
        holder.createTime.setText(formatter.format(date));
        String attachPath = question.getAttachPath();
        String[] picUrls = null;
        String caspeechId = question.getCaspeechId();
        // The red tag is shown only when the reply has no caspeechId; the first tap on the audio
        // bar hides it.
        if(caspeechId != null){
            holder.redTag.setVisibility(View.GONE);
        }else{
            holder.redTag.setVisibility(View.VISIBLE);
        }
        // ext5 1 means an audio-only attachment; ext5 3 means pictures, then "@#-#@", then the
        // audio fields. Audio fields are split on "@-@-@": index 0 is the local file name, 1 the
        // remote path and 2 the token prefix.
        if((question.getExt5() == 1 || question.getExt5() == 3) && attachPath != null){
            String pathStr = question.getAttachPath();
            final String arr[];
            if(question.getExt5() == 3){
                String[] arrs = pathStr.split("@#-#@");
                arr = arrs[1].split("@-@-@");
                picUrls = arrs[0].split("-&-&@");
            }else{
                arr = question.getAttachPath().split("@-@-@");
            }
            String path = arr[0];
            // The recording is expected under a fixed external-storage folder. Whether the
            // resolved file stays inside that folder is checked once, at bind time, for the click
            // handler to use.
            String dir = Environment.getExternalStorageDirectory()+"/nickming_recorder_audios/";
            final String urlStr = dir + path;
            final File file = new File(urlStr);
            final boolean inRecorderDir = isInsideDir(new File(dir), file);
            holder.audio.setVisibility(View.VISIBLE);
            View anim = holder.itemView.findViewById(R.id.id_recorder_anim);
            // Only the row still playing animates, and it becomes the view that completion resets.
            if(anim != null && MediaManager.isPlaying() && mCurrent == position){
                viewanim = anim;
                viewanim.setBackgroundResource(R.drawable.play);
                final  AnimationDrawable drawable = (AnimationDrawable)viewanim.getBackground();
                if(drawable != null){
                    drawable.start();
                }
            }else if(anim != null){
                anim.setBackgroundResource(R.drawable.adj);
            }
            // One tap toggles playback: if this row is the playing one it stops, otherwise it
            // plays the local file, or downloads the file when it is missing.
            holder.recorder_length.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if (holder.redTag.getVisibility() == View.VISIBLE){
                        if (mOnItemDeleteListener != null)
                        {
                            mOnItemDeleteListener.played(question);
                        }
                        holder.redTag.setVisibility(View.GONE);
                    }


                    // Any pending timer in MediaManager is cancelled before playback changes.
                    if(MediaManager.mTimer != null){
                        MediaManager.mTimer.cancel();
                        MediaManager.mTimer = null;
                    }
                    // The activity keeps its own animation view, which is reset here separately
                    // from this adapter's field.
                    if( mActivity.viewanim != null){
                        mActivity.viewanim.setBackgroundResource(R.drawable.adj);
                    }
                    if(file.exists()){
                        if(viewanim != null){
                            viewanim.setBackgroundResource(R.drawable.adj);
                            viewanim = null;
                        }
                        viewanim = holder.itemView.findViewById(R.id.id_recorder_anim);
                        // This row is the one still playing, so the tap stops playback by
                        // releasing the player instead of restarting the sound.
                        if(MediaManager.isPlaying() && mCurrent == position){
                            mCurrent = position;
                            MediaManager.release();
                            viewanim.setBackgroundResource(R.drawable.adj);
                        }else{
                            mCurrent = position;
                            viewanim.setBackgroundResource(R.drawable.play);
                            final AnimationDrawable drawable = (AnimationDrawable)viewanim.getBackground();
                            drawable.start();
                            // The completion callback reads the viewanim field when it fires, so
                            // it resets whichever view is current at that moment.
                            MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    viewanim.setBackgroundResource(R.drawable.adj);
                                }
                            });
                        }
                    }else{
                        // The local recording is missing, so after the same toggle check the file
                        // is fetched from the server.
                        if(viewanim != null){
                            viewanim.setBackgroundResource(R.drawable.adj);
                            viewanim = null;
                        }
                        viewanim = holder.itemView.findViewById(R.id.id_recorder_anim);
                        if(MediaManager.isPlaying() && mCurrent == position){
                            mCurrent = position;
                            MediaManager.release();
                            viewanim.setBackgroundResource(R.drawable.adj);
                        }else{
                            // A file name that resolves outside the recorder folder is neither
                            // downloaded nor played.
                            if (!inRecorderDir) {
                                return;
                            }
                            mCurrent = position;
                            viewanim.setBackgroundResource(R.drawable.play);
                            final AnimationDrawable drawable = (AnimationDrawable)viewanim.getBackground();
                            drawable.start();
                            try {
                                // The remote path is URL-encoded, and the token is the stored
                                // prefix followed by a fixed suffix.
                                String pathStr = URLEncoder.encode(arr[1], "UTF-8");
                                final String url = "http://clouddisk.sdk.example/api/downloadbyte" + "?token="+ arr[2] +"/internaltraining"
                                        + "&path=" + pathStr;
                                // The download runs on a new thread, writing to the same local
                                // path, and playback starts only if the file exists afterwards.
                                // Failures are only printed.
                                new Thread(){
                                    public void run() {
                                        try {
                                            File file = FileUtil.getFileFromServer(url, urlStr);
                                            if(file.exists()){
                                                MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                                                    @Override
                                                    public void onCompletion(MediaPlayer mp) {
                                                        viewanim.setBackgroundResource(R.drawable.adj);
                                                    }
                                                });
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    };
                                }.start();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }else{
            // Without audio, a non-empty attachPath is read as a list of picture paths separated
            // by "-&-&@".
            holder.audio.setVisibility(View.GONE);
            if(attachPath != null && !"".equals(attachPath)){
                picUrls = attachPath.split("-&-&@");
            }
        }
        //防itemview复用导致图片重复出现
        holder.picLayout.removeAllViews();
        // One img_item view per picture path; for example, "a.jpg-&-&@b.jpg" gives two thumbnails.
        if(picUrls != null){
            holder.picLayout.setVisibility(View.VISIBLE);
            int length = picUrls.length;
            for(int i = 0; i < length;i++){
                final String url = picUrls[i];
                String resoure = null ;
                try {
                    resoure = URLEncoder.encode(url, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                View view = View.inflate(mActivity,R.layout.img_item, null);
                ImageView img = (ImageView)view.findViewById(R.id.hw_img);
                String urlStr = "http://clouddisk.sdk.example/api/downloadbyte" + "?token="+MyApplication.getUser_2().getDomianName()
                        + "demoschoolcom/internaltraining&path=" + resoure;
                // The same fallback drawable is shown while loading and on error.
                Glide.with(mActivity).load(urlStr).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
                // The viewer receives the unencoded path, while the thumbnail request above uses
                // the encoded one.
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i1 = new Intent(mActivity, ImageShower.class);
                        i1.putExtra("url", "http://clouddisk.sdk.example/api/downloadbyte" + "?token="+MyApplication.getUser_2().getDomianName()
                                + "demoschoolcom/internaltraining&path=" + url);
                        mActivity.startActivity(i1);
                    }
                });
                holder.picLayout.addView(view);
            }

        }
        try {
            // The content has its HTML stripped, is trimmed and is then URL-decoded. The voice
            // placeholder text "语音发送" hides the text view.
            String str = URLDecoder.decode(Html.fromHtml(question.getContent()).toString().trim(),"UTF-8");
            if("语音发送".equals(str)){
                holder.replyDetail.setText("");
                holder.replyDetail.setVisibility(View.GONE);
            }else{
                // Empty text hides the view, but the text is still set so no stale text remains.
                if("".equals(str)){
                    holder.replyDetail.setVisibility(View.GONE);
                }else{
                    holder.replyDetail.setVisibility(View.VISIBLE);
                }
                holder.replyDetail.setText(str);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //点击删除
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog reports the position captured at bind time.
                showAlertDialog(question,position);

            }
        });
    }
    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. For example, with
     * dir /sd/rec, the file /sd/rec/../x.amr becomes /sd/x.amr, which does not start with
     * "/sd/rec/". The added separator stops /sd/recx from matching. An IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The "是" (yes) button dismisses the dialog and then notifies the listener. The "否" (no)
     * button only dismisses it, so nothing is reported on cancel.
     */
    public void showAlertDialog(final QuestionInfo questionInfo, final int variable) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setMessage("确定要删除回复?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //删除的是推荐回复时先通知OnChange
                if (questionInfo.getRecommend() != null && questionInfo.getRecommend() == 1)
                {
                    if (mOnItemDeleteListener != null)
                    {
                        mOnItemDeleteListener.OnChange(questionInfo, variable);
                    }
                }
                if (mOnItemDeleteListener != null)
                {
                    mOnItemDeleteListener.onDelete(questionInfo, variable);
                }
            }
        });

        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // The dialog is built and shown with whatever message and buttons were set above.
        builder.create().show();


    }
    @Override
    public ReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it; the RecyclerView attaches it itself.
        View v = mInflater.inflate(R.layout.reply_item, parent, false);
        ReplyViewHolder holder = new ReplyViewHolder(v);
        return holder;
    }
}
