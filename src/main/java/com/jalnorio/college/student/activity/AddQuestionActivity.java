/*
 * Lets a student write a question with a title, text, one voice recording and up to three
 * pictures, then posts it for the class and course passed in the intent. Pictures are uploaded one
 * at a time as they are chosen, and their returned paths are kept in imgList ahead of an "addPath"
 * sentinel that stays last and becomes ImageAdapter's add tile. The recording comes from
 * AudioRecordButton; its listeners and a broadcast receiver keyed on a state extra drive the
 * prompt popups, the seconds counter and the playback controls. On save, saveQuestion checks the
 * input and, when a recording exists, uploads it on a worker thread before addQuestion sends the
 * form; worker threads reach the views through the handle Handler.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DensityUtil;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ImageUtil;
import com.jalnorio.college.student.utils.MediaManager;
import com.jalnorio.college.student.utils.PhotoUtil;
import com.jalnorio.college.student.utils.SketchLengthFilter;
import com.jalnorio.college.student.utils.SketchTextWatcher;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.utils.UploadUtil;
import com.jalnorio.college.student.view.AudioRecordButton;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;
import com.jalnorio.college.student.view.RoundProgressBar;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 提问页面
 * 
 */
public class AddQuestionActivity extends SwipeBackActivity
{
    
    /**
     * The fields from here to numTv are filled by ButterKnife.bind in onCreate and set to null by
     * ButterKnife.unbind in onDestroy, so they may be read only between those two calls.
     */
    @Bind(R.id.new_title)
    EditText newTitle;
    
    @Bind(R.id.content)
    EditText content;
    
    @Bind(R.id.speak_iv)
    ImageView speakIv;
    
    @Bind(R.id.picture_iv)
    ImageView pictureIv;
    
    @Bind(R.id.pic_layout)
    LinearLayout picLayout;
    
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
    
    @Bind(R.id.play)
    ImageView play;
    
    @Bind(R.id.play_time)
    TextView playTime;
    
    @Bind(R.id.begin)
    TextView begin;
    
    @Bind(R.id.speak_layout)
    LinearLayout speakLayout;
    
    @Bind(R.id.picture_lly)
    LinearLayout pictureLly;
    
    @Bind(R.id.pic_num)
    TextView picNum;
    
    @Bind(R.id.num_tv)
    TextView numTv;
    
    /**
     * flag1 is 1 only while the panel was last opened through speak_iv, and flag2 is 1 only while
     * it was last opened through picture_iv. onClick uses them so that a second tap on the same
     * icon closes the panel.
     */
    int flag1 = 0;
    
    int flag2 = 0;
    
    /**
     * Holds the uploaded picture paths followed by the "addPath" sentinel, so size() is one more
     * than the picture count. The add tile accepts a new picture only while size() is below 4,
     * which allows at most three pictures.
     */
    private List<String> imgList = new ArrayList<String>();
    
    private ImageAdapter adapter;
    
    /**
     * The receiver registered in onCreate listens only for broadcasts with this action.
     */
    private static final String ACTION = "audio.record.receiver.action";
    
    /**
     * Holds the one popup the screen tracks: picture chooser, re-record prompt or recording
     * prompt. Every initPopuWindow call replaces this reference with a new window.
     */
    private PopupWindow mPop;
    
    /**
     * The text view inside the recording prompt. Only the recording branch of initPopuWindow
     * assigns it; handle later writes the elapsed seconds into it.
     */
    private TextView recordState;
    
    /**
     * Path of the finished recording. Non-null means a recording exists; this makes the play
     * button start playback instead of resetting, and keeps the content hint hidden.
     */
    private String mFilePath;
    
    /**
     * Length of the recording as reported by onFinished. It is shown and sent rounded, so 4.6
     * becomes 5.
     */
    private float mSeconds;
    
    /**
     * The audio upload's reply supplies this path and the domain below. The upload thread writes
     * both just before it calls addQuestion, which puts them into attachPath.
     */
    private String url;
    
    private String classId;
    
    private String courseId;
    
    private String domain;
    
    /**
     * File name of the recording, set in onFinished and cleared by the re-record popup. When it is
     * non-null, saveQuestion counts the question as having content and addQuestion sends the audio
     * form of attachPath.
     */
    private String source;
    
    /**
     * saveQuestion uploads this file only when it is non-null. The re-record popup clears it
     * together with mFilePath and source.
     */
    private File upFile;
    
    /**
     * True from the start broadcast (state 3) until a state 1 or state 4 broadcast or onFinished.
     * The seconds thread loops while it is true, and handle ignores ticks once it is false.
     */
    private boolean recording = false;
    
    /**
     * Seconds since recording started. It is reset to 0 on state 3 and raised by one each second
     * by the counting thread.
     */
    private int t = 0;
    
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_question);
        // Binding must come before every use of the view fields below.
        ButterKnife.bind(this);
        setTitle("新问题");
        // The sentinel goes in before the adapter is attached, so the grid starts with only the
        // add tile.
        imgList.add("addPath");
        adapter = new ImageAdapter();
        picGridview.setAdapter(adapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        // Paired with unregisterReceiver in onDestroy. The receiver drives the recording prompt
        // and the seconds counter.
        registerReceiver(receiver, intentFilter);
        setFinishOnTouchOutside(false);
        // onClick below branches only on save_question, speak_iv and picture_iv.
        setOnClickListener(R.id.save_question, R.id.back_iv, R.id.picture_iv, R.id.speak_iv);
        // Both values are sent with every question. A missing extra leaves the value null.
        classId = getIntent().getStringExtra("classId");
        courseId = getIntent().getStringExtra("courseId");
        // 标题设置提示信息
        newTitle.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The hint is cleared while the field has focus and restored only if the field is
                // left blank. Whitespace-only text counts as blank because of trim().
                if (hasFocus)
                {
                    newTitle.setHint(null);
                }
                else
                {
                    if (newTitle.getText().toString().trim().equals(""))
                    {
                        newTitle.setHint("请输入您的标题");
                    }
                }
            }
        });
        // 输入框设置提示信息
        content.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    content.setHint(null);
                }
                else
                {
                    // The content hint stays hidden while a recording exists, even when there is
                    // no text.
                    if (content.getText().toString().trim().equals("") && mFilePath == null)
                    {
                        content.setHint("请输入您的详细问题，最多150个字");
                    }
                }
            }
        });
        // 开始
        begin.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // begin shows the re-record label only after a recording has finished; that label
                // is padded with spaces, which trim() removes before the comparison. In the idle
                // state a tap does nothing, and a second tap while the popup shows closes it.
                if ("重录".equals(begin.getText().toString().trim()))
                {
                    if (mPop == null || !mPop.isShowing())
                    {
                        // 弹出popuwindow
                        initPopuWindow(5, null);
                    }
                    else
                    {
                        mPop.dismiss();
                    }
                }
            }
        });
        recordButton.setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener()
        {
            @Override
            public void onRecording(int x)
            {
                // Only states 0 and 2 are handled; any other value leaves the views unchanged.
                if (x == 0)
                {// 无状态
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(0);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(0);
                }
                else if (x == 2)
                {// 停止
                    // On stop, an existing recording keeps the re-record and play controls.
                    // Without one, the button returns to its idle microphone look.
                    if (mFilePath != null)
                    {
                        begin.setText("   重录   ");
                        begin.setBackgroundResource(R.drawable.corner_white_bg);
                        roundProgressBar.setMax(100);
                        roundProgressBar.setProgress(100);
                        recordButton.setBackgroundResource(R.drawable.btn_empty);
                        play.setBackgroundResource(R.drawable.play_green);
                        play.setVisibility(View.VISIBLE);
                        playTime.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // 普通状态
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
        // 播放
        play.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mFilePath != null)
                {
                    // Playback closes any open popup, shows the stop icon and hands the progress
                    // bar to MediaManager.
                    if (mPop != null && mPop.isShowing())
                    {
                        mPop.dismiss();
                    }
                    begin.setText("   重录   ");
                    begin.setBackgroundResource(R.drawable.corner_white_bg);
                    recordButton.setBackgroundResource(R.drawable.btn_empty);
                    play.setBackgroundResource(R.drawable.stop_green);
                    play.setVisibility(View.VISIBLE);
                    playTime.setVisibility(View.VISIBLE);
                    // Any timer still held in MediaManager.mTimer is cancelled and cleared before
                    // the new playback starts.
                    if (MediaManager.mTimer != null)
                    {
                        MediaManager.mTimer.cancel();
                        MediaManager.mTimer = null;
                    }
                    try
                    {
                        Thread.sleep(200);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    // 播放
                    MediaManager.playSound(roundProgressBar, mFilePath,
                            new MediaPlayer.OnCompletionListener()
                            {
                                // When playback ends, the play icon returns and the progress bar
                                // goes back to 0. The recording itself is kept.
                                @Override
                                public void onCompletion(MediaPlayer mp)
                                {
                                    recordButton.setBackgroundResource(R.drawable.btn_empty);
                                    play.setBackgroundResource(R.drawable.play_green);
                                    play.setVisibility(View.VISIBLE);
                                    playTime.setVisibility(View.VISIBLE);
                                    roundProgressBar.setProgress(0);
                                }
                            });
                }
                else
                {
                    // Without a recording, the tap only resets the controls to the idle state.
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
        // 录音完成回调
        recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener()
        {
            @Override
            public void onFinished(float seconds, String filePath)
            {
                // A null path means no file was produced, and nothing changes.
                if (filePath != null)
                {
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
                    // 上传音频
                    int index = filePath.lastIndexOf("/");
                    // source is the file name after the last '/': "/a/b/q1.amr" gives "q1.amr".
                    // With no '/' the index is -1 and the whole path is kept.
                    source = filePath.substring(index + 1, filePath.length());
                    upFile = new File(filePath);
                    // The button stays disabled until the re-record popup clears the recording, so
                    // only one recording is held at a time.
                    recordButton.setEnabled(false);
                    if (mPop != null && mPop.isShowing())
                    {
                        mPop.dismiss();
                    }
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                }
            }
        });
        // 最多输入300个字符
        content.addTextChangedListener(new SketchTextWatcher(content, 300));
        // The filter and the watcher get the same limit for each field: 300 for content and 60 for
        // the title.
        InputFilter[] filters1 = {new SketchLengthFilter(300)};
        content.setFilters(filters1);
        newTitle.addTextChangedListener(new SketchTextWatcher(newTitle, 60));
        InputFilter[] filters = {new SketchLengthFilter(60)};
        newTitle.setFilters(filters);
    }
    
    /**
     * 回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        String path;
        // The request codes match those passed by the chooser popup: 12 for the gallery and 13 for
        // the camera.
        switch (requestCode)
        {
        // 相册选取照片
            case 12:
                // Cancelled picks and results without data are ignored.
                if (resultCode == RESULT_OK && data != null)
                {
                    if (data.getData() != null)
                    {
                        Uri originalUri = data.getData(); // 获得图片的uri
                        String[] proj = {MediaStore.Images.Media.DATA};
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        // If managedQuery gives no cursor or an empty one, ImageUtil resolves the
                        // path from the returned data instead.
                        if (null != cursor && cursor.moveToFirst())
                        { // 这里是针对从相册选择的照片
                            // DATA was the only column requested, so getColumnIndexOrThrow finds
                            // it in the returned cursor.
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            path = cursor.getString(column_index);
                            upLoad(path, false);
                        }
                        else
                        { // 这里是针对文件应用选择的照片做处理
                            Uri uri = ImageUtil.getUri(this, data);
                            path = ImageUtil.getFilePathByFileUri(this, uri);
                            upLoad(path, false);
                        }
                    }
                }
                break;
            case 13:
                if (resultCode == RESULT_OK)
                {
                    try
                    {
                        // The photo path is read from PhotoUtil.getPhotopath(). Any exception ends
                        // in a toast, and no picture is added.
                        upLoad(PhotoUtil.getPhotopath(), true);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        showToast("图片上传不成功");
                    }
                }
                break;
        }
    }
    
    /**
     * Decodes the picture on the calling thread with PhotoUtil.getBitmapFromUrl(pathStr, 400,
     * 500). A worker thread then sends it to the UPLOADYUN endpoint and reads rtPath from the JSON
     * reply. On success the path goes into imgList on the main thread, and a message with what 0
     * refreshes the grid. Any failure is only printed, so the list and counters stay as they were.
     */
    private void upLoad(final String pathStr, final boolean fromPhoto)
    {
        final Bitmap bitmap = PhotoUtil.getBitmapFromUrl(pathStr, 400, 500);
        final String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String result = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                    JSONObject json = new JSONObject(result);
                    final String rtPath = json.getString("rtPath");
                    // The list edit is posted before the message is sent. Both go to the same
                    // main-thread queue, so the refresh in case 0 already sees the new entry.
                    // Removing and re-adding the sentinel keeps it last: ["a","addPath"] becomes
                    // ["a","b","addPath"].
                    handle.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imgList.remove(imgList.size() - 1);
                            imgList.add(rtPath);
                            imgList.add("addPath");
                        }
                    });
                    // msg.what stays at its default of 0, which selects the grid refresh in
                    // handle.
                    Message msg = new Message();
                    msg.obj = fromPhoto;
                    msg.arg1 = 0;
                    handle.sendMessage(msg);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * 弹出选择图片与拍照、重录或录音提示的popupWindow
     */
    private void initPopuWindow(int flag, ImageView addPic)
    {
        // 获取自定义布局文件的视图
        View popupWindow_view;
        // flag chooses the popup. 10 is the picture chooser anchored to addPic, and 5 is the
        // re-record prompt anchored to play. Any other value is the recording prompt anchored to
        // recordButton, where 1 shows the red too-short text and 2 the green counter.
        if (flag == 10)
        {// 图片
            popupWindow_view = View.inflate(this, R.layout.popu_add_pic, null);
            // 创建PopupWindow实例,宽高自适应
            mPop = new PopupWindow(popupWindow_view, -2, -2, true);
            // 自定义view添加触摸事件
            mPop.setBackgroundDrawable(new ColorDrawable(0));
            mPop.setTouchable(true);
            // The chooser does not take focus, but outside touches are allowed to reach it.
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(true);
            mPop.showAsDropDown(addPic, -10, -180);
            mPop.update();
            // 拍照上传,打开摄像头设置
            popupWindow_view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Code 13 returns the result to the camera branch of onActivityResult.
                    PhotoUtil.getImageFromCamera(AddQuestionActivity.this, 13);
                    mPop.dismiss();
                }
            });
            // 从相册选取
            popupWindow_view.findViewById(R.id.pic).setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // 调用选取照片工具
                    PhotoUtil.choosePhotoIntent(AddQuestionActivity.this, 12);
                    // Code 12 returns the result to the gallery branch of onActivityResult.
                    mPop.dismiss();
                }
            });
        }
        else if (flag == 5)
        {
            popupWindow_view = View.inflate(this, R.layout.popu_reset, null);
            // 创建PopupWindow实例,宽高自适应
            mPop = new PopupWindow(popupWindow_view, -2, -2, true);
            // 自定义view添加触摸事件
            mPop.setBackgroundDrawable(new ColorDrawable(0));
            mPop.setTouchable(true);
            mPop.setFocusable(true);
            mPop.setOutsideTouchable(true);
            // The popup is shifted left by half of 160 dp in pixels: at a density of 2, 160 dp is
            // 320 px, giving an x offset of -160.
            int xp = DensityUtil.dip2px(getContext(), 160);
            mPop.showAsDropDown(play, -xp / 2, -230);
            mPop.update();
            popupWindow_view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A tap clears mFilePath, upFile and source and re-enables recordButton, so a
                    // new recording can be made.
                    begin.setText("长按开始录音");
                    begin.setBackgroundColor(0);
                    roundProgressBar.setProgress(0);
                    recordButton.setEnabled(true);
                    mFilePath = null;
                    upFile = null;
                    source = null;
                    recordButton.setBackgroundResource(R.drawable.microphone_btn);
                    play.setVisibility(View.GONE);
                    playTime.setVisibility(View.GONE);
                    mPop.dismiss();
                }
            });
        }
        else
        {// 录音
            popupWindow_view = View.inflate(getContext(), R.layout.popu_textview, null);
            recordState = (TextView)popupWindow_view.findViewById(R.id.tv);
            // Any flag other than 1 or 2 keeps the layout's own background and text.
            if (flag == 1)
            {
                recordState.setBackgroundResource(R.drawable.prompt_red);
                recordState.setText("录音时间过短");
            }
            else if (flag == 2)
            {
                recordState.setBackgroundResource(R.drawable.prompt_green);
            }
            // 创建PopupWindow实例,宽高自适应
            mPop = new PopupWindow(popupWindow_view, -2, -2, true);
            // 自定义view添加触摸事件
            mPop.setBackgroundDrawable(new ColorDrawable(0));
            // The prompt takes no touches or focus and is closed only by code: the receiver and
            // handle case 2.
            mPop.setTouchable(false);
            mPop.setFocusable(false);
            mPop.setOutsideTouchable(false);
            mPop.showAsDropDown(recordButton, -35, -240);
            mPop.update();
        }
    }
    
    /**
     * 初始化状态
     */
    public void initStates()
    {
        // Both icons turn gray first; the click branches in onClick then turn one of them green.
        speakIv.setImageResource(R.drawable.gray_voice);
        pictureIv.setImageResource(R.drawable.gray_pic);
    }
    
    // 点击事件
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v.getId() == R.id.save_question)
        {
            saveQuestion();
        }
        else if (v.getId() == R.id.speak_iv)
        {
            // 换颜色
            initStates();
            // 处理
            if (pictureLly.getVisibility() == View.VISIBLE)
            {// 可见时
                // A second tap on speak_iv while its panel is open closes the panel. Otherwise the
                // panel opens with the voice area shown.
                if (flag1 == 1)
                {// 当前点击生效
                    pictureLly.setVisibility(View.GONE);
                    if (upFile != null)
                    {
                        speakIv.setImageResource(R.drawable.gray_voice);
                    }
                    else
                    {
                        speakIv.setImageResource(R.drawable.gray_voice);
                    }
                    speakLayout.setVisibility(View.VISIBLE);
                    flag2 = 0;
                    flag1 = 0;
                }
                else
                {// 当前点击不生效
                    pictureLly.setVisibility(View.VISIBLE);
                    if (upFile != null)
                    {
                        speakIv.setImageResource(R.drawable.green_voice);
                    }
                    else
                    {
                        speakIv.setImageResource(R.drawable.green_voice);
                    }
                    pictureLly.setVisibility(View.VISIBLE);
                    speakLayout.setVisibility(View.VISIBLE);
                    flag2 = 0;
                    flag1 = 1;
                }
            }
            else
            {
                pictureLly.setVisibility(View.VISIBLE);
                if (upFile != null)
                {
                    speakIv.setImageResource(R.drawable.green_voice);
                }
                else
                {
                    speakIv.setImageResource(R.drawable.green_voice);
                }
                pictureLly.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.VISIBLE);
                flag2 = 0;
                flag1 = 1;
            }
            // The picture count and grid are hidden whichever way the voice branch went.
            picNum.setVisibility(View.GONE);
            picGridview.setVisibility(View.GONE);
        }
        else if (v.getId() == R.id.picture_iv)
        {
            // 换颜色
            initStates();
            if (pictureLly.getVisibility() == View.VISIBLE)
            {
                // This is the same toggle for picture_iv: a second tap closes the panel. Otherwise
                // the voice area is hidden and the count is shown.
                if (flag2 == 1)
                {
                    pictureLly.setVisibility(View.GONE);
                    pictureIv.setImageResource(R.drawable.gray_pic);
                    picNum.setVisibility(View.GONE);
                    flag2 = 0;
                    flag1 = 0;
                }
                else
                {
                    pictureLly.setVisibility(View.VISIBLE);
                    pictureIv.setImageResource(R.drawable.green_pic);
                    speakLayout.setVisibility(View.GONE);
                    picNum.setVisibility(View.VISIBLE);
                    flag2 = 1;
                    flag1 = 0;
                }
            }
            else
            {
                pictureIv.setImageResource(R.drawable.green_pic);
                pictureLly.setVisibility(View.VISIBLE);
                speakLayout.setVisibility(View.GONE);
                flag2 = 1;
                flag1 = 0;
                picNum.setVisibility(View.VISIBLE);
            }
            // The counts leave out the sentinel. With two pictures imgList has 3 entries, which
            // gives 2 chosen and 1 left.
            picNum.setText("你已选择" + (imgList.size() - 1) + ",还可以选择" + (4 - imgList.size()) + "张");
            picGridview.setVisibility(View.VISIBLE);
        }
    }
    
    // 保存问题具体操作
    private void saveQuestion()
    {
        final String contentStr = content.getText().toString().trim();
        final String titleStr = newTitle.getText().toString().trim();
        // A question has content if it has text, a recording or a picture. With content and a
        // title it is saved as typed (the outer else). With content but no title it is saved under
        // a fixed title. With no content it is refused with a toast, and focus moves to the text
        // box when a title exists.
        if ((!StringUtil.isNotEmpty(contentStr) && source == null && imgList.size() <= 1)
                || !StringUtil.isNotEmpty(titleStr))
        {
            // Inside the outer branch this test is false only for content without a title. For
            // example, text "abc" with an empty title reaches the else below.
            if ((!StringUtil.isNotEmpty(contentStr) && source == null && imgList.size() <= 1)
                    || StringUtil.isNotEmpty(titleStr))
            {
                if ((!StringUtil.isNotEmpty(contentStr) && source == null && imgList.size() <= 1)
                        && StringUtil.isNotEmpty(titleStr))
                {
                    showToast("内容不能为空");
                    content.requestFocus();
                }
                else {
                    showToast("内容不能为空");
                }
            }
            else
            {
                // With a recording, the audio goes first to UPLOADYUYIN with type 0, on a worker
                // thread. Its path and domain are stored before addQuestion runs on that same
                // thread. A reply that cannot be parsed only closes the progress dialog.
                if (upFile != null)
                {
                    DialogUtil.showProgressDialog(AddQuestionActivity.this, "正在保存答疑...");
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            HashMap<String, Object> paraMap = new HashMap<String, Object>();
                            paraMap.put("type", 0);
                            String path = HttpAgent.getUrl(Api.UPLOADYUYIN, paraMap);
                            String result = UploadUtil.uploadFile(upFile, path);
                            try
                            {
                                JSONObject object = new JSONObject(result);
                                url = object.getString("path");
                                domain = object.getString("domain");
                                if (url != null)
                                {
                                    // This fixed title stands in for the missing one.
                                    addQuestion("新的疑问", contentStr);
                                }
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                DialogUtil.closeProgressDialog();
                            }
                        }
                    }).start();
                }
                else
                {
                    DialogUtil.showProgressDialog(AddQuestionActivity.this, "正在保存答疑...");
                    // Without a recording addQuestion is called at once. Its request callbacks
                    // close the progress dialog.
                    addQuestion("新的疑问", contentStr);
                }
            }
        }
        else
        {
            if (upFile != null)
            {
                // Both content and a title are present. This follows the same upload-then-send
                // path, but with the typed title.
                DialogUtil.showProgressDialog(AddQuestionActivity.this, "正在保存答疑...");
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        HashMap<String, Object> paraMap = new HashMap<String, Object>();
                        paraMap.put("type", 0);
                        String path = HttpAgent.getUrl(Api.UPLOADYUYIN, paraMap);
                        String result = UploadUtil.uploadFile(upFile, path);
                        try
                        {
                            JSONObject object = new JSONObject(result);
                            url = object.getString("path");
                            domain = object.getString("domain");
                            if (url != null)
                            {
                                addQuestion(titleStr, contentStr);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            DialogUtil.closeProgressDialog();
                        }
                    }
                }).start();
            }
            else
            {
                DialogUtil.showProgressDialog(AddQuestionActivity.this, "正在保存答疑...");
                addQuestion(titleStr, contentStr);
            }
        }
    }
    
    /**
     * 删除图片确认框
     * 
     */
    public void showAlertDialog(final int position)
    {
        // position always comes from a picture tile, never the add tile, so this dialog never
        // removes the sentinel.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage("你确定要删除图片!");
        
        builder.setPositiveButton("是", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                // Removal shifts later pictures down by one. The refresh rebuilds every tile, so
                // each delete button captures its new position.
                imgList.remove(position);
                adapter.notifyDataSetChanged();
                picNum.setText("你已选择" + (imgList.size() - 1) + ",还可以选择"
                        + (4 - imgList.size()) + "张");
                numTv.setText("" + (imgList.size() - 1));
                // When only the sentinel is left there are no pictures, so the count badge is
                // hidden.
                if (imgList.size() == 1)
                {
                    numTv.setVisibility(View.GONE);
                }
            }
        });
        
        builder.setNegativeButton("否", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    
    /**
     * 添加问题
     */
    private void addQuestion(String title, String content)
    {
        RequestParams paraMap = new RequestParams(this);
        try
        {
            // The login token is sent both as a header and as a form field.
            paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
            paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
            paraMap.addFormDataPart("classId", classId);
            paraMap.addFormDataPart("courseId", courseId);
            // attachPath takes one of three shapes. Pictures alone are joined by -&-&@. Audio
            // alone is source@-@-@url@-@-@domain, with ext5 set to 1. Both together are the
            // pictures, then @#-#@, then the audio part, with ext5 set to 3. With neither,
            // attachPath is left out.
            if (source != null)
            {// 音频疑问
                if (imgList.size() > 1)
                {
                    // The pictures before the sentinel are joined; imgList keeps "addPath" last, so
                    // a failed save can be sent again.
                    StringBuffer buf = new StringBuffer();
                    for (String str : imgList.subList(0, imgList.size() - 1))
                    {
                        buf.append(str);
                        buf.append("-&-&@");
                    }
                    String picStr = buf.toString();
                    // This drops the trailing 5-character separator: ["a","b","addPath"] gives
                    // "a-&-&@b-&-&@", which becomes "a-&-&@b".
                    picStr = picStr.substring(0, picStr.length() - 5);
                    paraMap.addFormDataPart("ext5", "3");
                    paraMap.addFormDataPart("attachPath", picStr + "@#-#@" + source + "@-@-@" + url
                            + "@-@-@" + domain);
                }
                else
                {
                    paraMap.addFormDataPart("ext5", "1");
                    paraMap.addFormDataPart("attachPath", source + "@-@-@" + url + "@-@-@" + domain);
                }
                // Sends the rounded length; 12.4 seconds becomes "12".
                paraMap.addFormDataPart("totalTime", "" + Math.round(mSeconds));
            }
            else
            {
                if (imgList.size() > 1)
                {// 图片
                    StringBuffer buf = new StringBuffer();
                    for (String str : imgList.subList(0, imgList.size() - 1))
                    {
                        buf.append(str);
                        buf.append("-&-&@");
                    }
                    String picStr = buf.toString();
                    picStr = picStr.substring(0, picStr.length() - 5);
                    paraMap.addFormDataPart("attachPath", picStr);
                }
            }
            paraMap.addFormDataPart("type", "0");
            // Only the content is URL-encoded as UTF-8; the title is sent as typed.
            String contentStr = URLEncoder.encode(content, "UTF-8");
            paraMap.addFormDataPart("content", contentStr);
            paraMap.addFormDataPart("title", title);
        }
        catch (Exception e1)
        {
            // A failure while filling the form is only printed. The request is still sent with
            // whatever parts were already added.
            e1.printStackTrace();
        }
        String requestUrl = HttpAgent.getUrl(Api.ADD_QUESTION);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback()
        {
            
            @Override
            protected void onSuccess(Headers header, com.alibaba.fastjson.JSONObject jsonObject)
            {
                super.onSuccess(header, jsonObject);
                try
                {
                    // The caller receives result code 2 only when the request succeeds.
                    setResult(2);
                    finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure(int errorCode, String msg)
            {
                super.onFailure(errorCode, msg);
                DialogUtil.closeProgressDialog();
            }
            
            @Override
            public void onFinish()
            {
                super.onFinish();
                // onFinish also closes the dialog, so it closes after both success and failure.
                DialogUtil.closeProgressDialog();
            }
        });
    }
    
    /**
     * 接收广播
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent != null)
            {
                // A missing extra gives 0, which matches no branch, so such a broadcast changes
                // nothing.
                int state = intent.getIntExtra("state", 0);
                // State 1 means the recording was too short. The counter stops, and the red prompt
                // replaces whatever popup was showing.
                if (state == 1)
                {
                    recording = false;
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                    roundProgressBar.setProgress(0);
                    if (mPop != null && mPop.isShowing())
                    {
                        mPop.dismiss();
                    }
                    // 不录音，也提示并消失
                    initPopuWindow(state, null);
                }
                else if (state == 3)
                {
                    // 时间置0
                    t = 0;
                    // Setting recording before the thread starts lets its loop run. Setting t to 0
                    // restarts the count shown in the prompt.
                    recording = true;
                    // 显示popuwindow
                    if (mPop != null && mPop.isShowing())
                    {
                        mPop.dismiss();
                    }
                    // The prompt must be created here before recordState is written below, because
                    // only initPopuWindow assigns recordState.
                    initPopuWindow(2, null);
                    rightHorn.setVisibility(View.VISIBLE);
                    leftHorn.setVisibility(View.VISIBLE);
                    roundProgressBar.setMax(100);
                    roundProgressBar.setProgress(100);
                    recordState.setText("0''");
                    // Each loop sleeps one second, raises t and asks handle to show it. The loop
                    // checks recording only after each tick, so one tick can arrive after the
                    // stop; handle skips it.
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            while (recording)
                            {
                                try
                                {
                                    Thread.sleep(1000);
                                    t++;
                                    handle.sendEmptyMessage(1);
                                }
                                catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                }
                else if (state == 4)
                {
                    // State 4 means the recording stopped. Case 2 of handle closes the prompt
                    // after a pause.
                    recording = false;
                    rightHorn.setVisibility(View.GONE);
                    leftHorn.setVisibility(View.GONE);
                    roundProgressBar.setProgress(0);
                    handle.sendEmptyMessage(2);
                }
            }
        }
    };
    
    /**
     * 刷新图片列表、更新录音计时、关闭录音提示
     */
    Handler handle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // what 0 refreshes the grid after an upload, 1 shows the elapsed seconds, and 2 closes
            // the recording prompt. Other values do nothing.
            switch (msg.what)
            {
                case 0:
                    // A screen left before its upload ends has no views to refresh.
                    if (isDestroyed())
                    {
                        break;
                    }
                    adapter.notifyDataSetChanged();
                    picNum.setText("你已选择" + (imgList.size() - 1) + "张,还可以选择"
                            + (4 - imgList.size()) + "张");
                    picGridview.setVisibility(View.VISIBLE);
                    numTv.setVisibility(View.VISIBLE);
                    numTv.setText("" + (imgList.size() - 1));
                    break;
                case 1:
                    // Skips ticks that arrive after recording has turned false.
                    if (recording)
                    {
                        recordState.setText(t + "''");
                    }
                    break;
                case 2:
                    try
                    {
                        if (mPop != null && mPop.isShowing())
                        {
                            // The prompt stays up 1.5 seconds longer before it is dismissed; the
                            // sleep runs on the handler's own thread.
                            Thread.sleep(1500);
                            mPop.dismiss();
                        }
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            // receiver is set by its field initializer and never reassigned, so this always runs
            // and matches the registration in onCreate.
            unregisterReceiver(receiver);
        }
        MediaManager.release();
        ButterKnife.unbind(this);
    }
    
    /**
     * Shows one tile per imgList entry: a picture tile with a delete button for each path, and the
     * add tile for the last entry. getView inflates a fresh view on every call and does not reuse
     * convertView.
     */
    class ImageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return imgList.size();
        }
        
        @Override
        public Object getItem(int position)
        {
            return position;
        }
        
        @Override
        public long getItemId(int position)
        {
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view;
            view = View.inflate(getContext(), R.layout.img_item1, null);
            // While MyGridView.isOnMeasure is set, the tile is returned bare, without an image or
            // listeners.
            if (!MyGridView.isOnMeasure)
            {
                ImageView img = (ImageView)view.findViewById(R.id.hw_img);
                ImageView del = (ImageView)view.findViewById(R.id.del);
                // Every position except the last holds a picture path.
                if (position != imgList.size() - 1)
                {
                    del.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            showAlertDialog(position);
                        }
                    });
                    final String path = imgList.get(position);
                    String resoure;
                    try
                    {
                        // The stored path is URL-encoded before it goes into the download query.
                        // If encoding fails, the tile keeps no image but still gets its click
                        // listener.
                        resoure = URLEncoder.encode(path, "utf-8");
                        
                        String url = "http://yunpan.example/api/downloadbyte?token="
                                + MyApplication.getUser_2().getDomianName()
                                + "examplesitecom/internaltraining&path=" + resoure;
                        // Glide shows base_map while loading and when loading fails.
                        Glide.with(getContext()).load(url).placeholder(R.drawable.base_map)
                                .error(R.drawable.base_map).into(img);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                    
                    img.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent = new Intent(getContext(), ImageShower.class);
                            String url = "http://yunpan.example/api/downloadbyte?token="
                                    + MyApplication.getUser_2().getDomianName()
                                    + "examplesitecom/internaltraining&path=" + path;
                            // ImageShower receives the full download URL in the "url" extra.
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    });
                }
                else
                {
                    // 最后一张为添加照片
                    del.setVisibility(View.GONE);
                    img.setImageResource(R.drawable.add_pic);
                    img.setOnClickListener(new View.OnClickListener()
                    {
                        public void onClick(View arg0)
                        {
                            // A size below 4 means fewer than three pictures plus the sentinel, so
                            // a fourth picture is refused with a toast.
                            if (imgList.size() < 4)
                            {
                                initPopuWindow(10, img);
                            }
                            else
                            {
                                showToast("最多只能上传三张图片");
                            }
                        }
                    });
                }
            }
            return view;
        }
    }
}
