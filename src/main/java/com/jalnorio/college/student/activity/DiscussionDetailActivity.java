/*
 * Shows one course discussion with its paged replies, and lets the student answer with text, up to
 * three pictures and one voice clip. A pull to refresh calls requestData for the header, and its
 * onFinish chains into requestDetailsData for the reply page; load-more calls requestDetailsData
 * alone. The reply bar keeps its state in shared fields: imgList holds the uploaded picture paths
 * plus an "addPath" placeholder, upFile and mFilePath hold the recording, toWho and tag hold the
 * addressee, and mPage and totalPage hold the paging. publish uploads a recorded clip first and
 * then reply posts everything, while two broadcast receivers drive the recording prompts and the
 * reply-to and delete events.
 */
package com.jalnorio.college.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.HeaderAndFooterRecyclerViewAdapter;
import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.DicussionReplyAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.CourseDiscuss;
import com.jalnorio.college.student.bean.MyCourseVO;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DensityUtil;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.FileUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ImageUtil;
import com.jalnorio.college.student.utils.MediaManager;
import com.jalnorio.college.student.utils.PhotoUtil;
import com.jalnorio.college.student.utils.UploadUtil;
import com.jalnorio.college.student.view.AudioRecordButton;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

public class DiscussionDetailActivity extends SwipeBackActivity {
    @Bind(R.id.recycler_view)
    RecyclerViewFinal mRecyclerView;
    @Bind(R.id.refresh_layout)
    SwipeRefreshLayoutFinal mSwipeRefreshLayout;
    @Bind(R.id.hint)
    TextView hint;
    @Bind(R.id.reply_content)
    EditText replyContent;
    @Bind(R.id.reply_tv)
    TextView replyTv;
    @Bind(R.id.reply_layout)
    LinearLayout replyLayout;
    @Bind(R.id.camera_tv)
    TextView cameraTv;
    @Bind(R.id.pic_tv)
    TextView picTv;
    /**
     * The single popup in use. Each initPopuWindow call replaces it, so callers dismiss a showing
     * one first when they need to.
     */
    private PopupWindow mPop;
    @Bind(R.id.pic_gridview)
    MyGridView picGridview;

    @Bind(R.id.recordButton)
    AudioRecordButton recordButton;
    @Bind(R.id.roundProgressBar)
    RoundProgressBar roundProgressBar;
    @Bind(R.id.left_horn)
    ImageView leftHorn;
    @Bind(R.id.right_horn)
    ImageView rightHorn;
    /**
     * Text view inside the recording prompt popup. Only initPopuWindow assigns it, for styles
     * other than 5 and 10, and handle case 1 writes the second counter into it.
     */
    private TextView recordState;

    @Bind(R.id.play)
    ImageView play;
    @Bind(R.id.play_time)
    TextView playTime;
    @Bind(R.id.begin)
    TextView begin;
    /**
     * Length in seconds of the kept recording. It is rounded for the '' label and for the
     * totalTime form field.
     */
    private float mSeconds;
    /**
     * Voice icon in the discussion header. Its background switches between the still drawable adj
     * and the animated play drawable.
     */
    private View audioRecorderAnim;
    @Bind(R.id.speak_layout)
    LinearLayout speakLayout;
    @Bind(R.id.picture_lly)
    LinearLayout pictureLly;
    @Bind(R.id.more_iv)
    ImageView moreIv;
    @Bind(R.id.microphone_iv)
    ImageView microphoneIv;
    @Bind(R.id.pic_num)
    TextView picNum;

    /**
     * Display name of the reply target. The reply-to broadcast sets it, and it is shown again in
     * the hint after a reply is sent.
     */
    private String name;
    /**
     * Id the next reply is addressed to. It is the discussion's own id for a comment, or the id
     * carried by the reply-to broadcast.
     */
    private String toWho;
    private String content;
    /**
     * Recorded clip waiting to be sent; while it is non-null, publish uploads it before replying.
     * It is cleared after a successful comment, a re-record or a new reply target.
     */
    private File upFile;
    /**
     * Path and domain returned by the voice upload in publish, which passes them on to reply.
     */
    private String url;
    private String domain;
    /**
     * Page count from the last reply-page response; a successful comment reloads this page.
     */
    private int totalPage;
    /**
     * Returns the header voice icon to its still drawable adj, the same state that playback
     * completion leaves it in.
     */
    public void resetAudioRecorderAnim() {
        audioRecorderAnim.setBackgroundResource(R.drawable.adj);
    }


    private BroadcastReceiver receiveBroadCast;

    /**
     * Registers MyReceiveBroadCast for the flag action, which carries reply-to and delete events;
     * onDestroy unregisters it.
     */
    private void initBrocast() {
        receiveBroadCast = new MyReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(flag);
        registerReceiver(receiveBroadCast, filter);
    }

    /**
     * Number of the next reply page. requestDetailsData sends it as currentPage and on success
     * sets it to the loaded page plus one, so loading page 1 leaves it at 2.
     */
    private int mPage = 1;
    private final int LIMIT = 10;
    private DicussionReplyAdapter adapter;
    /**
     * Stays true until the first reply page loads, when toWho is defaulted to the discussion id.
     */
    private boolean isRequest = true;
    /**
     * True while a recording runs; the counter thread started in receiver keeps looping while it
     * stays true.
     */
    private boolean recording = false;
    /**
     * Seconds counted by that thread, reset to 0 each time a recording starts.
     */
    private int t = 0;

    /**
     * Uploaded picture paths followed by the "addPath" placeholder, which is kept as the last
     * entry so the grid ends with an add cell. The number of real pictures is size() - 1, and new
     * ones are only allowed while size() < 4, which gives at most three.
     */
    private List<String> imgList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dicussion_detail);
        // Has to follow setContentView, because the binder looks every field up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Two receivers are registered here: receiver listens on ACTION for recording state
        // changes, and initBrocast adds the reply and delete receiver on flag.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        initBrocast();
        registerReceiver(receiver, intentFilter);

        // The discussId extra picks the discussion, and every load request below sends it.
        courseVO = (MyCourseVO) getIntent().getSerializableExtra("courseVO");
        discussId = getIntent().getStringExtra("discussId");
        dicussionList = new ArrayList<>();
        setTitle("讨论详情");
        // Seeds the placeholder so imgList is never empty; the picture counts and reply subtract
        // it back out.
        imgList.add("addPath");

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        adapter = new DicussionReplyAdapter(this, dicussionList);
        mRecyclerView.setAdapter(adapter);
        // The discussion itself is a header view above the replies. Its child views are kept in
        // fields because requestData and requestDetailsData refill them on every load.
        View view = View.inflate(this, R.layout.dicussion_list_head, null);
        videoView = (RelativeLayout) view.findViewById(R.id.video_view);
        video_img = (ImageView) view.findViewById(R.id.video_img);

        videoTime = (TextView) view.findViewById(R.id.video_time_tv);
        audioTime = (TextView) view.findViewById(R.id.audio_time_tv);
        audioView = (FrameLayout) view.findViewById(R.id.audio_view);
        audioRecorderAnim = view.findViewById(R.id.audio_recorder_anim);
        isReadedTag = (ImageView) view.findViewById(R.id.isReaded_tag);
        picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);

        discussionTitle = (TextView) view.findViewById(R.id.discussion_title);
        userName = (TextView) view.findViewById(R.id.user_name);
        createTime = (TextView) view.findViewById(R.id.create_time);
        discussConten = (TextView) view.findViewById(R.id.discuss_content);
        thumbUp = (TextView) view.findViewById(R.id.thumb_up);
        comment = (TextView) view.findViewById(R.id.comment);
        // These header views share the activity's onClick, which branches on the view id.
        thumbUp.setOnClickListener(this);
        comment.setOnClickListener(this);
        audioView.setOnClickListener(this);
        videoView.setOnClickListener(this);
        mRecyclerView.addHeaderView(view);

        // The dialog stays up until requestDetailsData finishes or one of the requests fails.
        DialogUtil.showProgressDialog(this, "数据加载中...");
        // Wires refresh and load-more, then starts the first load.
        setSwipeRefreshInfo();

        // Swaps the placeholder text in and out. It is blank while editing, and 评论 comes back on
        // losing focus only when nothing was typed.
        replyContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    //获得焦点
                    replyContent.setHint("");
                } else {
                    //失去焦点
                    replyContent.setCursorVisible(false);//失去焦点的时候光标隐藏
                    replyContent.clearFocus();//把焦点交出去
                    if (replyContent.getText().toString().trim().equals("")) {
                        replyContent.setHint("评论");
                    }
                }
            }
        });

        // The label doubles as state: it reads 重录 only while a finished recording is kept. It is
        // set with padding spaces, so it is trimmed before the comparison. A tap then opens or
        // closes the re-record popup (style 5).
        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if("重录".equals(begin.getText().toString().trim())){
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    } else {
                        initPopuWindow(5,null);
                    }
                }

            }
        }
        );
        // With a kept recording, this plays it through MediaManager and drives roundProgressBar.
        // Without one, it resets the record controls to their idle look.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFilePath != null) {
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    recordButton.setBackgroundResource(R.drawable.btn_empty);
                    play.setBackgroundResource(R.drawable.stop_green);
                    play.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                    // Before this clip starts, resets the adapter's viewanim, when it is set, to
                    // the still drawable adj.
                    View nim = adapter.viewanim;
                    if (nim != null) {
                        nim.setBackgroundResource(R.drawable.adj);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Any running MediaManager timer is cancelled and cleared before playSound
                    // gets roundProgressBar to update.
                    if (MediaManager.mTimer != null) {
                        MediaManager.mTimer.cancel();
                        MediaManager.mTimer = null;
                    }
                    // On completion the button goes back to the play icon and the progress back to
                    // zero.
                    MediaManager.playSound(roundProgressBar,mFilePath, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            recordButton.setBackgroundResource(R.drawable.btn_empty);
                            play.setBackgroundResource(R.drawable.play_green);
                            play.setVisibility(View.VISIBLE);
                            playTime.setVisibility(View.VISIBLE);
                            roundProgressBar.setProgress(0);
                        }
                    });
                } else {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(0);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(0);
                    recordButton.setBackgroundResource(R.drawable.microphone_btn);
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                }
            }
        });

        // State 0 resets the controls to idle. State 2 shows the kept recording when mFilePath is
        // set and the idle controls otherwise. Other states change nothing here.
        recordButton.setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener() {
            @Override
            public void onRecording(int state) {
                if (state == 0) {
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(0);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(0);
                } else if (state == 2) {
                    if (mFilePath != null) {
                        begin.setText("   重录   ");
                        begin.setBackgroundResource(R.drawable.corner_white_bg);
                        roundProgressBar.setMax(100);
                        roundProgressBar.setProgress(100);
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                        play.setBackgroundResource(R.drawable.play_green);
                        play.setVisibility(View.VISIBLE);
                        playTime.setVisibility(View.VISIBLE);
                    } else {
                        recordButton.setBackgroundResource(R.drawable.microphone_btn);
                        play.setVisibility(View.GONE);
                        playTime.setVisibility(View.GONE);
                        begin.setText("长按开始录音");
                        begin.setBackgroundColor(0);
                        roundProgressBar.setMax(100);
                        roundProgressBar.setProgress(0);
                    }
                }
            }
        });

        // A null path means no clip was kept, so the controls are left as they are.
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, final String filePath) {
                if (filePath != null) {
                    recording = false;
                    mFilePath = filePath;
                    mSeconds = seconds;
                    recordButton.setBackgroundResource(R.drawable.btn_empty);
                    play.setBackgroundResource(R.drawable.play_green);
                    play.setVisibility(View.VISIBLE);
                    playTime.setText(Math.round(mSeconds) + "''");
                    playTime.setVisibility(View.VISIBLE);
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(0);
                    // source is the file name after the last '/', so "/x/rec/a.amr" gives "a.amr";
                    // reply sends it inside attachPath.
                    int index = filePath.lastIndexOf("/");
                    source = filePath.substring(index + 1, filePath.length());
                    upFile = new File(filePath);
                    // Recording stays blocked until the re-record popup, a successful comment or a
                    // new reply target re-enables the button, so only one clip is held at a time.
                    recordButton.setEnabled(false);
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                    microphoneIv.setImageResource(R.drawable.microphone_new);
                }
            }
        });

        // The picture grid reads imgList through ImageAdapter, and every change to the list is
        // followed by notifyDataSetChanged.
        imageAdapter = new ImageAdapter();
        picGridview.setAdapter(imageAdapter);
        mRecyclerView.setOnItemClickListener(new HeaderAndFooterRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, int position) {
                if (dicussionList != null && dicussionList.size() > 0) {
                }
            }
        });
        setOnClickListener(R.id.reply_tv, R.id.microphone_iv, R.id.back_iv, R.id.more_iv, R.id.pic_tv, R.id.camera_tv);

    }

    /**
     * Created on the main thread along with the activity, so its messages and posts run there, in
     * the order they are sent. What 0 redraws the picture grid after an upload, 1 shows the
     * recording counter, and 2 closes the recording prompt.
     */
    Handler handle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // A screen left before its upload ends has no views to refresh.
                    if (isDestroyed()) {
                        break;
                    }
                    // The counts leave out the placeholder. With two pictures, size() is 3, which
                    // gives 2 chosen and 4 - 3 = 1 left.
                    picNum.setText("你已选择"+ (imgList.size() - 1)+"张,还可以选择" + (4 - imgList.size()) + "张");
                    imageAdapter.notifyDataSetChanged();
                    picGridview.setVisibility(View.VISIBLE);
                    // Once any picture exists, the camera and gallery shortcuts give way to the
                    // grid's add cell.
                    if (imgList.size() > 1) {
                        cameraTv.setVisibility(View.GONE);
                        picTv.setVisibility(View.GONE);
                        moreIv.setImageResource(R.drawable.new_more);
                    } else {
                        moreIv.setImageResource(R.drawable.green_more);
                    }
                    break;
                case 1:
                    // Skips ticks that arrive after recording has stopped.
                    if (recording) {
                        recordState.setText(t + "''");
                    }
                    break;
                case 2:
                    // Waits 1500 ms on this thread before closing a prompt that is still showing,
                    // so the prompt stays up that long after state 4.
                    try {
                        if (mPop != null && mPop.isShowing()) {
                            Thread.sleep(1500);
                            mPop.dismiss();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Refresh restarts at page 1 and reloads the header first, and its onFinish then fetches the
     * page. Load-more goes straight to requestDetailsData with the page number already stored in
     * mPage.
     */
    private void setSwipeRefreshInfo() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                requestData(mPage);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                requestDetailsData(mPage);
            }
        });
        //触发自动刷新
        mSwipeRefreshLayout.autoRefresh();
    }

    private ArrayList<CourseDiscuss> dicussionList;
    /**
     * 0 while the bar comments on the discussion, 1 while it replies to a reply. It picks the
     * dialog text, the title field and what happens after a successful send.
     */
    private int tag = 0;
    private MyCourseVO courseVO;
    private String discussId;
    private TextView discussionTitle;
    private TextView userName;
    private TextView createTime;
    /**
     * Formats createTime, which arrives as epoch milliseconds inside a string.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private TextView discussConten;
    private TextView thumbUp;
    private TextView comment;
    /**
     * The discussion shown in the header, replaced on every successful requestData. The header
     * click handlers and requestDetailsData read it.
     */
    private CourseDiscuss info;

    /**
     * File name of the kept recording, sent with its upload path in attachPath.
     */
    private String source;

    private RelativeLayout videoView;

    private FrameLayout audioView;
    private ImageView isReadedTag;
    private TextView audioTime;
    /**
     * Path of the kept recording. When it is null there is nothing to play, and the play button
     * resets the controls to idle.
     */
    private String mFilePath;
    private TextView videoTime;
    private ImageView video_img;
    private LinearLayout picLayout;

    /**
     * Asks the server for a playable address for the stored video path and opens
     * VideoPlayerActivity with it. A response without object.object.videoURL is caught and nothing
     * opens; failures go only to the base callback.
     */
    private void getVideoPath(String videoPath) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String VIDEO_PATH = "videoPath";
        paraMap.addFormDataPart(VIDEO_PATH, videoPath);

        String requestUrl = HttpAgent.getUrl(Api.GET_VIDEO_INFO);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    String url = jsonObject.getJSONObject("object")
                            .getJSONObject("object").getString("videoURL");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), VideoPlayerActivity.class);
                    intent.putExtra("videoURL",url);
                    startActivity(intent);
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // attachPathVideo holds parts separated by "-#-#@". The first part is the path the server
        // resolves; the others are the thumbnail and duration that requestDetailsData shows.
        if (v.getId() == R.id.video_view) {
            String videoPath = info.getAttachPathVideo();
            if (videoPath != null) {
                String[] arr = videoPath.split("-#-#@");
                if (arr != null) {
                    getVideoPath(arr[0]);
                }
            }
        } else if (v.getId() == R.id.comment) {
            // Switches the bar to commenting on the discussion: it empties the field, addresses
            // the discussion and sets tag 0. showSoftInput opens the keyboard 800 ms later, after
            // the hide at the end of this method has run.
            replyContent.setText("");
            replyContent.setHint("评论");
            replyContent.setFocusable(true);
            replyContent.setFocusableInTouchMode(true);
            replyContent.requestFocus();
            showSoftInput();
            //评论
            toWho = info.getUniqueId();


            picLayout.setVisibility(View.VISIBLE);
            hint.setVisibility(View.GONE);
            tag = 0;
            moreIv.setVisibility(View.VISIBLE);
            microphoneIv.setVisibility(View.VISIBLE);
            moreIv.setImageResource(R.drawable.gray_more);
            microphoneIv.setImageResource(R.drawable.gray_microphone);

        } else if (v.getId() == R.id.reply_tv) {
            // Nothing is sent when there is no text, no picture besides the placeholder and no
            // recording.
            String replyStr = replyContent.getText().toString().trim();

            if (TextUtils.isEmpty(replyStr) && imgList.size() == 1 && upFile == null) {
                return;
            }
            publish();


        } else if (v.getId() == R.id.thumb_up) {
            //点赞
            thumbUp();
        } else if (v.getId() == R.id.more_iv) {
            //更多
            if (pictureLly.getVisibility() == View.VISIBLE) {
                // The more icon toggles the picture panel. If the panel shows voice, it switches
                // to pictures; if it shows pictures, it closes; if it is closed, it opens on
                // pictures. The shortcuts only show while no picture is chosen.
                if (speakLayout.getVisibility() == View.VISIBLE) {
                    if (imgList.size() > 1) {
                        moreIv.setImageResource(R.drawable.new_more);
                        cameraTv.setVisibility(View.GONE);
                        picTv.setVisibility(View.GONE);
                    } else {
                        cameraTv.setVisibility(View.VISIBLE);
                        picTv.setVisibility(View.VISIBLE);
                        moreIv.setImageResource(R.drawable.green_more);
                    }

                    speakLayout.setVisibility(View.GONE);
                    picNum.setVisibility(View.VISIBLE);
                } else {
                    pictureLly.setVisibility(View.GONE);
                    picNum.setVisibility(View.GONE);
                    moreIv.setImageResource(R.drawable.gray_more);
                }
            } else {
                if (imgList.size() > 1) {
                    moreIv.setImageResource(R.drawable.new_more);
                    cameraTv.setVisibility(View.GONE);
                    picTv.setVisibility(View.GONE);
                } else {
                    moreIv.setImageResource(R.drawable.green_more);

                    cameraTv.setVisibility(View.VISIBLE);
                    picTv.setVisibility(View.VISIBLE);
                }

                pictureLly.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.GONE);
                picNum.setVisibility(View.VISIBLE);
            }
            microphoneIv.setImageResource(R.drawable.gray_microphone);
            // Same counts as in handle: with one picture, size() is 2, which gives 1 chosen and 2
            // left.
            picNum.setText("你已选择"+ (imgList.size() - 1)+",还可以选择" + (4 - imgList.size()) + "张");
            if (imgList.size() > 1) {
                picGridview.setVisibility(View.VISIBLE);
            } else {
                picGridview.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.camera_tv) {
            //相机拍照
            if (imgList.size() < 4) {
                // Request codes 13 (camera) and 12 (gallery) are matched in onActivityResult. The
                // size() < 4 check allows at most three pictures besides the placeholder.
                PhotoUtil.getImageFromCamera(this, 13);
            } else {
                showToast("最多只能上传三张图片");
            }

        } else if (v.getId() == R.id.pic_tv) {
            //相册获取
            if (imgList.size() < 4) {
                PhotoUtil.choosePhotoIntent(this, 12);
            } else {
                showToast("最多只能上传三张图片");
            }

        } else if (v.getId() == R.id.microphone_iv) {
            //语音评论
            if (pictureLly.getVisibility() == View.VISIBLE) {
                // Opens the voice panel inside the picture panel, or closes the panel when voice
                // was already the part showing. Either way the picture controls are hidden
                // afterwards. The icon variant shows whether a clip is already kept.
                if (picGridview.getVisibility() == View.VISIBLE ||
                        cameraTv.getVisibility() == View.VISIBLE) {
                    picNum.setVisibility(View.GONE);
                    if (upFile != null) {
                        microphoneIv.setImageResource(R.drawable.microphone_new);
                    } else {
                        microphoneIv.setImageResource(R.drawable.green_microphone);
                    }
                    speakLayout.setVisibility(View.VISIBLE);
                } else {
                    pictureLly.setVisibility(View.GONE);
                    microphoneIv.setImageResource(R.drawable.gray_microphone);
                }
            } else {
                pictureLly.setVisibility(View.VISIBLE);
                if (upFile != null) {
                    microphoneIv.setImageResource(R.drawable.microphone_new);
                } else {
                    microphoneIv.setImageResource(R.drawable.green_microphone);
                }
                pictureLly.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.VISIBLE);
            }
            cameraTv.setVisibility(View.GONE);
            picTv.setVisibility(View.GONE);
            moreIv.setImageResource(R.drawable.gray_more);
            picNum.setVisibility(View.GONE);
            picGridview.setVisibility(View.GONE);
        } else if (v.getId() == R.id.audio_view) {
            if (isReadedTag.getVisibility() == View.VISIBLE) {
                // The first tap on an unheard clip reports it through played and hides the unread
                // mark at once.
                played(info);
                isReadedTag.setVisibility(View.GONE);
            }
            if (MediaManager.mTimer != null) {
                MediaManager.mTimer.cancel();
                MediaManager.mTimer = null;
            }
            String audioPath = info.getAttachPathAudio();
            if (audioPath == null) {
                return;
            }
            // Both "-$-$@" and "-#-#@" work as separators, because the first is turned into the
            // second. arr[0] is the file name, looked up under sample_recorder_audios on external
            // storage.
            audioPath = audioPath.replace("-$-$@", "-#-#@");
            String[] arr = audioPath.split("-#-#@");

            String dir = Environment.getExternalStorageDirectory() + "/sample_recorder_audios/";
            final String urlStr = dir + arr[0];
            File audioFile = new File(urlStr);
            // isInsideFolder rejects a name whose canonical path leaves that folder, such as one
            // containing '../' parts, before anything is played or written.
            if (!isInsideFolder(new File(dir), audioFile)) {
                return;
            }

            if (adapter.viewanim != null) {
                adapter.viewanim.setBackgroundResource(R.drawable.adj);
            }
            // A tap while a clip is playing stops it. Otherwise a cached file plays directly, and
            // a missing one is downloaded to urlStr on a new thread and then played. The animation
            // starts before the download, and completion resets it.
            if (audioFile.exists()) {
                if (MediaManager.isPlaying()) {
                    MediaManager.release();
                    audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                } else {
                    audioRecorderAnim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable drawable = (AnimationDrawable) audioRecorderAnim.getBackground();
                    drawable.start();
                    MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                        }
                    });
                }
            } else {
                if (MediaManager.isPlaying()) {
                    MediaManager.release();
                    audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                } else {
                    audioRecorderAnim.setBackgroundResource(R.drawable.play);
                    AnimationDrawable drawable = (AnimationDrawable) audioRecorderAnim.getBackground();
                    drawable.start();
                    try {
                        // The file name is URL-encoded into the download query, and the token part
                        // joins the cookie's domain name with a fixed suffix.
                        String pathStr = URLEncoder.encode(arr[0], "UTF-8");
                        final String url = "http://yunpan.sdk.example/api/downloadbyte?token=" + CookiesSP.getCookies().getDomianName() + "exampleorg/internaltraining&path=" + pathStr;
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    File file = FileUtil.getFileFromServer(url, urlStr);
                                    if (file.exists()) {
                                        MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                audioRecorderAnim.setBackgroundResource(R.drawable.adj);
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }

        // Runs after every branch that does not return early, hiding the keyboard that the reply
        // field may have opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(replyContent.getWindowToken(), 0);
    }

    /**
     * Appending the separator stops a sibling such as "/a/dir2/x" from matching the base "/a/dir".
     * Canonical paths resolve '..' and links first, and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * Marks the discussion's voice clip as heard. On success the returned courseAttachSpeech id is
     * stored as caspeechId, which requestDetailsData treats as read the next time it draws the
     * header.
     */
    public void played(final CourseDiscuss courseDiscuss) {
        RequestParams paraMap = new RequestParams();
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String TARGET_ID = "targetId";
        paraMap.addFormDataPart(TARGET_ID, courseDiscuss.getUniqueId());

        String requestUrl = HttpAgent.getUrl(Api.CHANGE_RECORD_STATE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    boolean success = jsonObject.getJSONObject("object").getBoolean("success");
                    if (success) {
                        String id = jsonObject.getJSONObject("courseAttachSpeech").getString("uniqueId");
                        courseDiscuss.setCaspeechId(id);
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
    /**
     * Builds mPop for one of three uses, chosen by style. 10 is the camera and gallery picker
     * anchored at the add cell addPic; 5 is the re-record prompt above play. Any other value is
     * the recording prompt above recordButton, red with 录音时间过短 for 1 and green for 2. addPic is
     * only read for style 10, and -2 is WRAP_CONTENT for both sizes.
     */
    private void initPopuWindow(int style,ImageView addPic) {
        View view;
        if (style==10) {   //添加图片时
             view = View.inflate(this, R.layout.popu_add_pic, null);
            mPop = new PopupWindow(view, -2, -2, true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPop.setBackgroundDrawable(dw);
            mPop.setTouchable(true);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(true);
            mPop.showAsDropDown(addPic,-10, -140);
            mPop.update();

            view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoUtil.getImageFromCamera(DiscussionDetailActivity.this, 13);
                    mPop.dismiss();

                }
            });

            view.findViewById(R.id.pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoUtil.choosePhotoIntent(DiscussionDetailActivity.this, 12);
                    mPop.dismiss();

                }
            });
        } else if(style==5){  //重录时


        view = View.inflate(this, R.layout.popu_reset, null);
        mPop = new PopupWindow(view, -2, -2, true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPop.setBackgroundDrawable(dw);
        mPop.setTouchable(true);
        mPop.setFocusable(true);
        mPop.setOutsideTouchable(true);
        int xp = DensityUtil.dip2px(getContext(), 160);
        mPop.showAsDropDown(play, -xp/2, -230);
        mPop.update();
        // Tapping the re-record popup discards the clip: it clears mFilePath and upFile and
        // enables recordButton again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                begin.setText("长按开始录音");
                begin.setBackgroundColor(0);
                roundProgressBar.setProgress(0);
                recordButton.setEnabled(true);
                mFilePath=null;
                upFile=null;
                microphoneIv.setImageResource(R.drawable.green_microphone);
                recordButton.setBackgroundResource(R.drawable.microphone_btn);
                play.setVisibility(View.GONE);
                playTime.setVisibility(View.GONE);
                mPop.dismiss();
            }
        });
    }else {  //录音时
            view = View.inflate(getContext(), R.layout.popu_textview, null);
            // recordState is rebound to this popup's text view each time, so counter ticks always
            // write to the prompt on screen.
            recordState = (TextView) view.findViewById(R.id.tv);
        if(style==1){
            recordState.setBackgroundResource(R.drawable.prompt_red);
            recordState.setText("录音时间过短");
        }
            else if(style==2){
            recordState.setBackgroundResource(R.drawable.prompt_green);
            }
            mPop = new PopupWindow(view, -2, -2, true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mPop.setBackgroundDrawable(dw);
            mPop.setTouchable(false);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(false);
            mPop.showAsDropDown(recordButton, -35, -240);
            mPop.update();
        }

    }

    /**
     * Sends what the bar holds. With a recording, the clip is first uploaded with type 0 on a new
     * thread, and reply then runs on that thread with the returned path and domain. Without one,
     * reply runs at once with null attachments. zanwu is read before the thread starts.
     */
    private void publish() {
        final String zanwu = replyContent.getText().toString().trim();
        if (upFile != null) {
            if (tag == 0) {
                DialogUtil.showProgressDialog(this, "正在提交评论...");
            } else {
                DialogUtil.showProgressDialog(this, "正在提交回复...");
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, Object> paraMap = new HashMap<>();
                    paraMap.put("type", 0);
                    String path = HttpAgent.getUrl(Api.UPLOADYUYIN, paraMap);
                    String   result = UploadUtil.uploadFile(upFile, path);
                    try {
                        org.json.JSONObject object = new org.json.JSONObject(result);
                        url = object.getString("path");
                        domain = object.getString("domain");
                        // The reply is sent only when the upload response parses and holds both
                        // path and domain. Otherwise the error is logged and the dialog closed.
                        if (url != null) {
                            reply(zanwu, url, source,domain);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        DialogUtil.closeProgressDialog();
                    }
                }
            }).start();

        } else {
            if (tag == 0) {
                DialogUtil.showProgressDialog(this, "正在提交评论...");
            } else {
                DialogUtil.showProgressDialog(this, "正在提交回复...");
            }

            reply(zanwu, null, null,null);
        }
    }

    /**
     * Posts a reply to toWho. Tag 1 adds an encoded "name 回复:" title and tag 0 sends an empty one;
     * content is URL-encoded. Attachments go in attachPath, and ext5 names their kind: 7 for
     * pictures plus voice, 6 for voice alone, 4 for pictures alone, none for text only. An
     * encoding error is printed and the request still goes out with the fields added so far.
     */
    public void reply(String msgStr, String urlPath, String path,String domain) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String TO_WHO = "toWho";
        paraMap.addFormDataPart(TO_WHO, toWho);
        try {
            if (tag == 1) {
                String name = MyApplication.getUser_2().getRealName();
                String titleStr = URLEncoder.encode(name + " 回复:", "UTF-8");
                paraMap.addFormDataPart("title", titleStr);
            } else {
                paraMap.addFormDataPart("title", "");
            }
            content = URLEncoder.encode(msgStr, "utf-8");
            paraMap.addFormDataPart("content", content);
            if (urlPath != null) {
                // Joins the image paths before the "addPath" placeholder with "-&-&@". The
                // substring removes the 5-character trailing separator, e.g. ["a","b"] gives
                // "a-&-&@b".
                if (imgList.size() > 1) {
                    StringBuffer buf = new StringBuffer();
                    for (String str : imgList.subList(0, imgList.size() - 1)) {
                        buf.append(str).append("-&-&@");

                    }
                    String picStr = buf.toString();
                    picStr = picStr.substring(0, picStr.length() - 5);

                    paraMap.addFormDataPart("ext5", "7");
                    // "@#-#@" separates pictures from voice, and the voice part is the file name,
                    // upload path and domain joined by "@-@-@", for example
                    // "a-&-&@b@#-#@r.amr@-@-@p@-@-@d".
                    paraMap.addFormDataPart("attachPath", picStr + "@#-#@" + path+ "@-@-@"+urlPath+ "@-@-@"+domain);
                } else {
                    paraMap.addFormDataPart("ext5", "6");
                    paraMap.addFormDataPart("attachPath", path+ "@-@-@"+urlPath+ "@-@-@"+domain);
                }

                // totalTime is the rounded number of seconds, so 4.6 becomes "5".
                paraMap.addFormDataPart("totalTime", Math.round(mSeconds) + "");
            } else {
                // Without voice, the same join becomes attachPath on its own, so ["a", "addPath"]
                // gives "a".
                if (imgList.size() > 1) {
                    StringBuffer buf = new StringBuffer();
                    for (String str : imgList.subList(0, imgList.size() - 1)) {
                        buf.append(str).append("-&-&@");

                    }
                    String picStr = buf.toString();
                    picStr = picStr.substring(0, picStr.length() - 5);
                    paraMap.addFormDataPart("ext5", "4");
                    paraMap.addFormDataPart("attachPath", picStr);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String requestUrl = HttpAgent.getUrl(Api.CREATE_DISCUSS_REPLY);

        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    String str;
                    // A comment resets the whole bar and reloads from totalPage. requestData's
                    // onFinish then requests that page, because mPage is the value
                    // requestDetailsData sends.
                    if (tag == 0) {
                        str = "评论成功";
                        replyContent.setText("");
                        replyContent.setHint("评论");
                        mPage = totalPage;
                        requestData(mPage);

                        mFilePath = null;
                        if (imgList != null) {
                            imgList.clear();
                            imgList.add("addPath");

                        }
                        upFile = null;

                        begin.setText("长按开始录音");
                        roundProgressBar.setMax(100);
                        roundProgressBar.setProgress(0);
                        recordButton.setEnabled(true);
                        recordButton.setBackgroundResource(R.drawable.microphone_btn);
                        microphoneIv.setImageResource(R.drawable.gray_microphone);
                        moreIv.setImageResource(R.drawable.gray_more);
                        play.setVisibility(View.GONE);
                        playTime.setVisibility(View.GONE);
                        begin.setBackgroundColor(0);
                        pictureLly.setVisibility(View.GONE);
                        picNum.setVisibility(View.GONE);
                    } else {
                        str = "回复成功";
                        hint.setText("  回复 " + name + ":");
                        replyContent.setText("");
                        replyContent.setHint(null);
                        // A reply reloads the page on screen. mPage runs one ahead of it, for
                        // example 3 after page 2, so it drops to 2, and success sets it back to 3.
                        mPage--;
                        requestDetailsData(mPage);
                    }

                    showToast(str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                // Only failures close the dialog here; on success, requestDetailsData's onFinish
                // closes it.
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Toggles the user's favour on the discussion, then reloads the header with flag 1000, so only
     * the count is redrawn and the reply list stays as it is.
     */
    public void thumbUp() {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String TARGET_ID = "targetId";
        paraMap.addFormDataPart(TARGET_ID, info.getUniqueId());

        String requestUrl = HttpAgent.getUrl(Api.TOGGLE_FAVOUR);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    // 1000 is a marker, not a page number: for it, requestData's onFinish only
                    // redraws the favour count.
                    requestData(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSwipeRefreshLayout.onRefreshComplete();
            }
        });
    }

    /**
     * Loads the discussion into info and the header views. flag is passed through to onFinish:
     * 1000 redraws only the favour count, and any other value is the page number handed to
     * requestDetailsData, such as 1 on refresh. The chain runs from onFinish, so replies load even
     * when this request fails.
     */
    public void requestData(final int flag) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String DISCUSS_ID = "discussId";
        paraMap.addFormDataPart(DISCUSS_ID, discussId);

        String requestUrl = HttpAgent.getUrl(Api.GET_COURSE_DISCUSSDETAIL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    JSONObject object = jsonObject.getJSONObject("object")
                            .getJSONObject("object");

                    info = HttpAgent.getGson().fromJson(object.toString(), CourseDiscuss.class);
                    discussionTitle.setText(info.getTitle());

                    String userNameStr = info.getUser().getRealName();

                    if (userNameStr != null) {
                        // The author is shown as 我 when the discussion belongs to the logged-in
                        // user.
                        if (info.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
                            userName.setText("我");
                        } else {
                            userName.setText(userNameStr);
                        }
                    }

                    // A createTime that is not numeric throws here and is caught below, leaving
                    // the later header fields unchanged.
                    Date date = new Date(Long.valueOf(info.getCreateTime()));

                    createTime.setText(formatter.format(date));
                    // Content arrives as HTML; Html.fromHtml drops the markup, leaving plain text.
                    discussConten.setText(Html.fromHtml(info.getContent()).toString().trim());
                    thumbUp.setText(info.getFavourCount() + "");
                    comment.setText(info.getCommentCount() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                mSwipeRefreshLayout.onRefreshComplete();
                if (flag == 1000) {
                    thumbUp.setText(info.getFavourCount() + "");
                } else {
                    requestDetailsData(flag);
                }

            }
        });

    }

    /**
     * Loads one page of LIMIT (10) replies. It sends mPage, not flag, as currentPage; flag only
     * sets the next mPage and picks which spinner onFinish stops. The list is cleared before it is
     * filled, so each load replaces the rows shown. It also draws the header's voice, video and
     * picture attachments from info.
     */
    public void requestDetailsData(final int flag) {
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        final String LOGIN_TOKEN = "loginToken";
        paraMap.addFormDataPart(LOGIN_TOKEN, CookiesSP.getCookies().getLoginToken());
        final String TO_WHO = "toWho";
        paraMap.addFormDataPart(TO_WHO, discussId);
        // The page size sent is LIMIT, the same value the short-page check below compares against.
        paraMap.addFormDataPart("pagesize", LIMIT);
        paraMap.addFormDataPart("currentPage", mPage);

        String requestUrl = HttpAgent.getUrl(Api.GET_COURSE_DISCUSS_REPLY_DETAIL);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    totalPage = jsonObject.getJSONObject("page").getInteger("totalPage");
                    mPage = flag + 1;
                    JSONObject obj = jsonObject.getJSONObject("object");
                    JSONArray array = obj.getJSONArray("object");
                    dicussionList.clear();
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // This local info shadows the field only inside the loop; the header code
                        // after the loop reads the discussion that requestData loaded.
                        CourseDiscuss info = HttpAgent.getGson().fromJson(o.toString(), CourseDiscuss.class);
                        dicussionList.add(info);
                    }
                    // A short page means there are no more pages, so 7 rows out of 10 turns
                    // load-more off, while a full page leaves it on.
                    if (array.size() < LIMIT) {
                        mRecyclerView.setHasLoadMore(false);
                    } else {
                        mRecyclerView.setHasLoadMore(true);
                    }
                    // Only the first loaded page defaults toWho, so a reply target chosen later by
                    // broadcast survives load-more and reloads.
                    if (isRequest) {
                        toWho = info.getUniqueId();
                        isRequest = false;
                    }
                    String audioPath = info.getAttachPathAudio();
                    if (audioPath != null && !audioPath.equals("")) {
                        audioView.setVisibility(View.VISIBLE);
                        audioPath = audioPath.replace("-$-$@", "-#-#@");
                        String[] arr = audioPath.split("-#-#@");
                        // arr[1], when present, is the duration label.
                        if (arr.length > 1) {
                            audioTime.setText(arr[1]);
                            audioTime.setVisibility(View.VISIBLE);
                        }
                        // The unread mark stays visible until played has stored caspeechId.
                        String caspeechId = info.getCaspeechId();
                        if (caspeechId != null) { //表示已读
                            isReadedTag.setVisibility(View.GONE);
                        } else {
                            isReadedTag.setVisibility(View.VISIBLE);
                        }
                    }

                    String videoPath = info.getAttachPathVideo();
                    if (videoPath != null && !videoPath.equals("")) {
                        videoView.setVisibility(View.VISIBLE);
                        // Video parts are [0] the server path, [1] the thumbnail address and [2]
                        // the duration label; missing parts are skipped.
                        String[] pics = videoPath.split("-#-#@");
                        if (pics.length > 1) {
                            Glide.with(getContext())
                                    .load(pics[1])
                                    .placeholder(R.drawable.base_map)
                                    .error(R.drawable.base_map)
                                    .into(video_img);
                        }
                        if (pics.length > 2) {
                            videoTime.setText(pics[2]);
                        }
                    }
                    String attachPath = info.getAttachPath();
                    // Old thumbnails are removed first, so repeated loads do not stack them.
                    picLayout.removeAllViews();
                    if (attachPath != null && !attachPath.equals("")) {
                        final String[] pics = attachPath.split("-&-&@");
                        picLayout.setVisibility(View.VISIBLE);
                        for (final String str : pics) {
                            String resoure = null;
                            try {
                                // Each path is URL-encoded for the thumbnail query, while the
                                // full-screen viewer gets the raw path.
                                resoure = URLEncoder.encode(str, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            View view = View.inflate(getContext(), R.layout.img_item, null);
                            ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                            String urlStr = "http://yunpan.sdk.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleorg/internaltraining&path=" + resoure;
                            Glide.with(getContext())
                                    .load(urlStr)
                                    .placeholder(R.drawable.base_map)
                                    .error(R.drawable.base_map)
                                    .into(img);

                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), ImageShower.class);
                                    String url = "http://yunpan.sdk.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleorg/internaltraining&path=" + str;
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                }
                            });

                            picLayout.addView(view);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Flag 1 comes from a refresh, so the refresh spinner stops; any other flag stops
                // the load-more footer.
                if (flag == 1) {
                    mSwipeRefreshLayout.onRefreshComplete();
                } else {
                    mRecyclerView.onLoadMoreComplete();
                }
                adapter.notifyDataSetChanged();
                DialogUtil.closeProgressDialog();
            }
        });

    }

    /**
     * Scales the chosen photo with PhotoUtil, uploads it on a new thread and reads rtPath from the
     * JSON response. The post inserts rtPath before the placeholder, and the message after it
     * redraws the grid. Both go through handle, so the list changes on the main thread and before
     * the redraw. On any failure the error is printed and imgList stays unchanged.
     */
    private void upLoad(final String path, final boolean fromPhoto) {
        // Decoding and scaling run on the calling thread; only the upload runs in the background.
        final Bitmap bitmap = PhotoUtil.getBitmapFromUrl(path, 400, 500);
        final String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String string = PhotoUtil.saveScalePhoto(bitmap, urlStr);

                    org.json.JSONObject object = new org.json.JSONObject(string);
                    final String rtPath = object.getString("rtPath");

                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            imgList.remove(imgList.size() - 1);
                            imgList.add(rtPath);
                            imgList.add("addPath");
                        }
                    });

                    // A new Message keeps what at 0, so handle takes case 0.
                    Message msg = new Message();
                    msg.obj = fromPhoto;
                    msg.arg1 = 0;
                    handle.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    /**
     * Asks before removing the picture at position. Removing the last real picture brings back the
     * camera and gallery shortcuts and hides the grid.
     */
    public void showAlertDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage("你确定要删除图片!");
        builder.setPositiveButton("是",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        imgList.remove(position);
                        imageAdapter.notifyDataSetChanged();
                        picNum.setText("你已选择"+ (imgList.size() - 1)+",还可以选择" + (4 - imgList.size()) + "张");
                        if (imgList.size() > 1) {
                            moreIv.setImageResource(R.drawable.new_more);
                        } else {
                            moreIv.setImageResource(R.drawable.gray_more);
                            cameraTv.setVisibility(View.VISIBLE);
                            picTv.setVisibility(View.VISIBLE);
                            picGridview.setVisibility(View.GONE);
                        }
                    }
                });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 13:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera result carries no path, so the path PhotoUtil recorded when
                        // the camera was launched is uploaded.
                        upLoad(PhotoUtil.getPhotopath(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片上传不成功");
                    }
                }
                break;
            case 12:
                if (resultCode == RESULT_OK && data != null) {
                    if (data != null && data.getData() != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        Uri originalUri = data.getData(); // 获得图片的Uri
                        // managedQuery ties the cursor's lifetime to the activity; the DATA column
                        // gives the picture's file path.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);

                        String path;
                        if (cursor != null && cursor.moveToFirst()) {
                            // 获得用户选择的图片的索引值
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            // 最后根据索引值获取图片路径
                            path = cursor.getString(column_index);
                            upLoad(path, false);
                        } else {
                            // When MediaStore returns no row, ImageUtil takes the path from the
                            // Uri instead.
                            Uri uri = ImageUtil.getUri(this, data);
                            path = ImageUtil.getFilePathByFileUri(this, uri);
                            upLoad(path, false);
                        }
                    }
                }
                break;
        }


    }
    /**
     * Toggles the keyboard from a Timer thread 800 ms later; each call creates a new Timer.
     */
    public void showSoftInput() {//调出键盘
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 800);
    }

    /**
     * Action of the reply and delete broadcast that MyReceiveBroadCast is registered for.
     */
    private String flag = "com.jalnorio.broadCastFlag";

    private ImageAdapter imageAdapter;

    /**
     * Backs the picture grid with imgList; getItem and getItemId both return the position.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imgList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and only filled while
            // MyGridView.isOnMeasure is false; otherwise the empty layout is returned.
            View view = View.inflate(getContext(), R.layout.img_item1, null);
            if (!MyGridView.isOnMeasure) {
                final ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                ImageView del = (ImageView) view.findViewById(R.id.del);
                // Every position except the last is an uploaded picture with a delete button. The
                // last is the placeholder, drawn as the add cell that opens the style 10 popup.
                if (position != imgList.size() - 1) {

                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showAlertDialog(position);

                        }
                    });
                    final String path = imgList.get(position);
                    try {
                        String resoure = URLEncoder.encode(path, "utf-8");
                        final String url = "http://yunpan.sdk.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleorg/internaltraining&path=" + resoure;

                        Glide.with(getContext())
                                .load(url)
                                .placeholder(R.drawable.base_map)
                                .error(R.drawable.base_map)
                                .into(img);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ImageShower.class);
                            String url = "http://yunpan.sdk.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleorg/internaltraining&path=" + path;
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                } else {
                    del.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.add_pic);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(imgList.size()<4){
                                initPopuWindow(10,img);
                            }else {
                                showToast("最多只能上传三张图片");
                            }
                        }
                    });
                }

            }
            return view;
        }

    }

    /**
     * Handles the flag broadcast. With deleted true, it reloads the header (discuss true) or the
     * reply page. Otherwise the intent names a reply target through ToWho, name and userId, and
     * the bar is reset for a reply to that target, ending with tag 1.
     */
    class MyReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final boolean delete = intent.getBooleanExtra("deleted", false);
                // A deletion steps back to the page on screen, never below 1. A reply steps back
                // once it is sent.
                if (delete) {
                    mPage--;
                }
                if (mPage < 1) {
                    mPage = 1;
                }
                if (delete) {
                    boolean discuss = intent.getBooleanExtra("discuss", false);

                    if (discuss) {
                        requestData(mPage);
                    } else {
                        requestDetailsData(mPage);
                    }
                } else {
                    moreIv.setVisibility(View.GONE);
                    microphoneIv.setVisibility(View.GONE);
                    toWho = intent.getStringExtra("ToWho");
                    name = intent.getStringExtra("name");

                    String userId = intent.getStringExtra("userId");
                    // Replying to oneself shows 我 instead of the name.
                    if (userId.equals(MyApplication.getUser_2().getUniqueId())) {
                        name = "我";
                    }
                    hint.setText("  回复 " + name + ":");
                    hint.setVisibility(View.VISIBLE);
                    replyContent.setText("");
                    replyContent.setHint(null);
                    replyContent.setFocusable(true);
                    replyContent.setFocusableInTouchMode(true);
                    replyContent.requestFocus();


                    // Switching target drops the pending pictures and recording, leaving only the
                    // placeholder.
                    imgList.clear();
                    imgList.add("addPath");
                    upFile=null;
                    mFilePath=null;
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(0);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(0);
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                    recordButton.setEnabled(true);
                    recordButton.setBackgroundResource(R.drawable.microphone_btn);
                    imageAdapter.notifyDataSetChanged();
                    picLayout.setVisibility(View.GONE);
                    pictureLly.setVisibility(View.GONE);
                    picNum.setVisibility(View.GONE);

                    // The next publish sends a reply, titled with the user's name, instead of a
                    // comment.
                    tag = 1;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both receivers were registered in onCreate and are released here.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Stops any clip still playing through the shared MediaManager.
        MediaManager.release();
        ButterKnife.unbind(this);
    }

    private static final String ACTION = "audio.record.receiver.action";

    /**
     * Follows the recording through the state extra. 1 stops and shows the too-short prompt, 3
     * starts the recording counter, and 4 stops and closes the prompt after the delay in handle.
     * Other values do nothing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    recording = false;
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                    roundProgressBar.setProgress(0);
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    initPopuWindow(state,null);
                } else if (state == 3) {
                    t = 0;
                    recording = true;
                    if (mPop != null && mPop.isShowing()) {
                        mPop.dismiss();
                    }
                    // The green prompt has to exist before recordState is set to 0'' below.
                    initPopuWindow(2,null);
                    rightHorn.setVisibility(View.VISIBLE);
                    leftHorn.setVisibility(View.VISIBLE);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(100);
                    recordState.setText("0''");
                    // Counts seconds: every 1000 ms it increments t and asks handle to show it. It
                    // exits within one tick after recording turns false.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (recording) {
                                try {
                                    Thread.sleep(1000);
                                    t++;
                                    handle.sendEmptyMessage(1);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                } else if (state == 4) {
                    recording = false;
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                    roundProgressBar.setProgress(0);
                    handle.sendEmptyMessage(2);
                }
            }
        }
    };


}
