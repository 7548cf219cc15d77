/*
 * Shows one course question together with its paged replies, and lets the user reply with text, up
 * to three pictures and one voice recording. On create, the screen fetches the question header
 * through `requestData`, and the pull-to-refresh listener loads reply pages through
 * `getReplyData`. Pictures are uploaded as soon as they are chosen and collected in `imgList`; the
 * recorded voice file is uploaded only when `publish` runs, and then `upReply` posts everything in
 * one request. Recording progress reaches the screen through a local broadcast receiver and the
 * `handle` Handler, which also carries upload results from worker threads back to the UI thread.
 * Views shared between these paths are read and changed by several callbacks, so the visibility
 * state of the picture and voice panels depends on the order in which those callbacks run.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;
import cn.finalteam.loadingviewfinal.SwipeRefreshLayoutFinal;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.ReplyListAdapter;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.QuestionInfo;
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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * Also acts as the delete and recommend listener for the reply adapter, and as the click listener
 * for the header views and input bar.
 */
public class QuestionDetailActivity extends SwipeBackActivity implements ReplyListAdapter.OnItemDeleteListener {
	/**
	 * Broadcast action that the receiver below listens for; the `state` extra of each broadcast
	 * drives the recording popups and the elapsed-time counter.
	 */
	private static final String ACTION = "audio.record.receiver.action";
	@Bind(R.id.recycler_view)
	RecyclerViewFinal mRecyclerView;
	@Bind(R.id.refresh_layout)
	SwipeRefreshLayoutFinal mSwipeRefreshLayout;
	/**
	 * Next reply page to request. Pull-to-refresh resets it to 1, and a successful page load sets
	 * it to the loaded page plus one.
	 */
	private int mPage = 1;
	private final int LIMIT = 10;
	private ReplyListAdapter adapter;
	public View viewanim;
	private String uniqueId, pathStr, domain;
	private ArrayList<QuestionInfo> questionList;
	private TextView title, content, userName, createTime, answerCount, deleteTv;
	private ImageView isMark, redTag;
	private LinearLayout picLayout, recorder,replyHead;
	private ImageAdapter imageAdapter;
	/**
	 * `mType` decides whether a mark change is reported with result 3. `answerNum` is the reply
	 * count passed in by the caller and is compared with the loaded reply count when the screen
	 * closes.
	 */
	private int mType, answerNum = 0;
	private boolean changed = false;
	/**
	 * Always ends with the "addPath" placeholder, which the grid shows as the add button. The
	 * uploaded picture paths come before it, so the number of pictures is `size() - 1`.
	 */
	private List<String> imgList = new ArrayList<>();
	@Bind(R.id.title_tv)
	TextView mTitle;
	@Bind(R.id.more_iv)
	ImageView moreIv;
	@Bind(R.id.microphone_iv)
	ImageView microphoneIv;
	@Bind(R.id.hint)
	TextView hint;
	@Bind(R.id.reply_content)
	EditText replyContent;
	@Bind(R.id.reply_tv)
	TextView replyTv;
	@Bind(R.id.reply_layout)
	LinearLayout replyLayout;
	@Bind(R.id.pic_tv)
	TextView picTv;
	@Bind(R.id.camera_tv)
	TextView cameraTv;
	@Bind(R.id.pic_gridview)
	MyGridView picGridview;
	@Bind(R.id.recordButton)
	AudioRecordButton recordButton;
	private QuestionInfo info;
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
	/**
	 * Path of the finished recording. Null means there is nothing to play or re-record.
	 */
	private String mFilePath;
	private float mSeconds;
	private PopupWindow mPop;
	private TextView recordState;
	/**
	 * True between the recording-start and recording-stop broadcasts. The ticker thread loops
	 * while it is set, and the handler only updates the timer text while it is set.
	 */
	private boolean recording = false;
	/**
	 * Seconds elapsed in the current recording. The ticker thread increments it and the handler
	 * shows it.
	 */
	private int t = 0;
	/**
	 * `url` is the server path returned by the voice upload; `source` is the recording's bare file
	 * name, sent as the first part of the voice attachment.
	 */
	private String url, source;
	/**
	 * The recorded file waiting to be uploaded. Non-null means a voice reply is pending, which
	 * changes how `publish` sends and which microphone icon is shown.
	 */
	private File upFile;
	private FrameLayout recorder_length;
	private TextView recorder_time;
	public SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	
	
	/**
	 * Order matters here: ButterKnife must bind before any bound field is used, the header must be
	 * inflated and `initView` called before `requestData` can fill it, and the adapter must be set
	 * before `setSwipeRefreshInfo` triggers the first page load.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_detail);
		ButterKnife.bind(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION);
		// Registered for the life of the screen; `onDestroy` unregisters it.
		registerReceiver(receiver, intentFilter);
		mTitle.setText("答疑详情");
		// Seeds the placeholder so the picture grid starts with only the add button.
		imgList.add("addPath");
		uniqueId = (String) getIntent().getSerializableExtra("uniqueId");
		mType = getIntent().getIntExtra("type", 0);
		// Defaults to 0 when the caller passes no count, so any loaded reply would then make the
		// back handler report a change.
		answerNum = getIntent().getIntExtra("answerCount", 0);
		questionList = new ArrayList<>();
		mSwipeRefreshLayout.setColorSchemeResources(R.color.color_green);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);
		// The question itself is shown as a header view of the reply list, so it scrolls together
		// with the replies.
		View view = View.inflate(this, R.layout.question_detail_head, null);
		mRecyclerView.addHeaderView(view);
		initView(view);
		adapter = new ReplyListAdapter(this, questionList);
		adapter.setmOnItemDeleteListener(this);
		mRecyclerView.setAdapter(adapter);
		requestData();
		setSwipeRefreshInfo();
		begin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play handler sets this text padded with spaces; `trim` removes the padding
				// so the comparison with the bare re-record label still matches.
				String s = begin.getText().toString().trim();
				// Only in the re-record state does a tap toggle the confirm popup (type 5); in the
				// long-press-to-record state the tap does nothing.
				if ("重录".equals(s)) {
					if (mPop != null && mPop.isShowing()) {
						mPop.dismiss();
					} else {
						initPopuWindow(5, null);
					}
					
				}
			}
		});
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a finished recording, the tap resets any list item's voice animation,
				// cancels the shared `MediaManager` timer and plays the file with the round bar as
				// progress. Without one, it returns the controls to the idle record state.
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
					View va = adapter.viewanim;
					if (va != null) {
						va.setBackgroundResource(R.drawable.adj);
					}
					if (MediaManager.mTimer != null) {
						MediaManager.mTimer.cancel();
						MediaManager.mTimer = null;
					}
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// When playback completes, the callback puts back the play icon and clears the
					// progress bar, ready for the next tap.
					MediaManager.playSound(roundProgressBar, mFilePath, new MediaPlayer.OnCompletionListener() {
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
		recordButton.setAudioIsRecordingListener(new AudioRecordButton.AudioIsRecordingListener() {
			@Override
			public void onRecording(int state) {
				// State 0 resets the record prompt. State 2 shows the play controls only if a file
				// path was already stored; otherwise it falls back to the idle prompt.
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
		recordButton.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
			@Override
			public void onFinished(float seconds, String filePath) {
				// A null path is ignored, so a failed recording leaves the previous state
				// unchanged.
				if (filePath != null) {
					recording = false;
					mFilePath = filePath;
					mSeconds = seconds;
					recordButton.setBackgroundResource(R.drawable.btn_empty);
					play.setBackgroundResource(R.drawable.play_green);
					play.setVisibility(View.VISIBLE);
					// Seconds are rounded for display, e.g. 3.6 s shows as 4''.
					playTime.setText(Math.round(mSeconds) + "''");
					playTime.setVisibility(View.VISIBLE);
					begin.setText("   重录   ");
					begin.setBackgroundResource(R.drawable.corner_white_bg);
					roundProgressBar.setMax(100);
					roundProgressBar.setProgress(0);
					// Keeps only the part after the last slash, e.g. /sdcard/rec/a.amr gives
					// a.amr, which `upReply` sends as the voice file name.
					int index = filePath.lastIndexOf("/");
					source = filePath.substring(index + 1, filePath.length());
					upFile = new File(filePath);
					// Recording stays disabled until the re-record popup clears the file and turns
					// it back on, so only one voice clip can be pending at a time.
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
		replyContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint is hidden while typing and comes back on focus loss only if the field
				// is blank.
				if (hasFocus) {
					replyContent.setHint("");
				} else {
					replyContent.setCursorVisible(false);
					replyContent.clearFocus();
					if (replyContent.getText().toString().trim().equals("")) {
						replyContent.setHint("回复");
					}
				}
			}
		});
		// The adapter reads `imgList` directly, so changes to that list show up only after
		// `notifyDataSetChanged`.
		imageAdapter = new ImageAdapter();
		picGridview.setAdapter(imageAdapter);
	}
	
	/**
	 * Looks up the header views and routes their clicks to this activity's `onClick`; it must run
	 * before `requestData`'s callback writes into these fields.
	 */
	private void initView(View view) {
		redTag = (ImageView) view.findViewById(R.id.red_tag);
		recorder_length = (FrameLayout) view.findViewById(R.id.recorder_length);
		recorder_time = (TextView) view.findViewById(R.id.recorder_time);
		answerCount = (TextView) view.findViewById(R.id.answerCount);
		deleteTv = (TextView) view.findViewById(R.id.delete_tv);
		recorder = (LinearLayout) view.findViewById(R.id.recorder);
		picLayout = (LinearLayout) view.findViewById(R.id.pic_layout);
		viewanim = view.findViewById(R.id.recorder_anim);
		title = (TextView) view.findViewById(R.id.question_title);
		content = (TextView) view.findViewById(R.id.question_content);
		userName = (TextView) view.findViewById(R.id.user_name);
		createTime = (TextView) view.findViewById(R.id.create_time);
		isMark = (ImageView) view.findViewById(R.id.collect);
		replyHead = (LinearLayout) view.findViewById(R.id.reply_head);
		// The delete text is visible only for the user's own question; `requestData` decides that.
		isMark.setOnClickListener(this);
		recorder_length.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		setOnClickListener(R.id.reply_tv, R.id.microphone_iv, R.id.back_iv, R.id.more_iv, R.id.pic_tv, R.id.add_pic, R.id.camera_tv);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				// Request code 12 is the gallery picker and 13 is the camera; both codes are
				// passed in by `onClick` and the add-picture popup.
				switch (requestCode) {
					case 12:
						if (resultCode == RESULT_OK) {
							// A null intent or URI is ignored. The path is taken from the
							// MediaStore data column when the cursor has a row, and otherwise from
							// `ImageUtil`.
							if (data != null && data.getData() != null) {
								Uri originalUri = data.getData();        //获得图片的uri
								String[] proj = {MediaStore.Images.Media.DATA};
								Cursor cursor = managedQuery(originalUri, proj, null, null, null);
								String pathStr = null;
								//将光标移至开头 ，这个很重要，不小心很容易引起越界
								if (cursor != null && cursor.moveToFirst()) {
									int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
									//最后根据索引值获取图片路径
									pathStr = cursor.getString(column_index);
									upLoad(pathStr, false);
								} else {
									Uri uri = ImageUtil.getUri(this, data);
									pathStr = ImageUtil.getFilePathByFileUri(this, uri);
									upLoad(pathStr, false);
								}
							}
						}
						break;
					case 13:
						if (resultCode == RESULT_OK) {
							try {
								
								// The camera writes to the path that `PhotoUtil` keeps, so no
								// intent data is read here. Failures show an upload-failed toast.
								upLoad(PhotoUtil.getPhotopath(), true);
							} catch (Exception e) {
		                                  e.printStackTrace();
								showToast("图片上传不成功");
							}
						}
						break;
				}
	}
	
	/**
	 * Decodes the picture on the calling thread, then uploads it on a worker thread. The result
	 * reaches the UI only through `handle`, so the list and grid are changed only on the main
	 * thread.
	 */
	private void upLoad(String pathStr, boolean fromPhoto) {
		final Bitmap bitmap;
		// The picture is decoded through `PhotoUtil` with 400 and 500 as its size arguments before
		// upload.
		bitmap = PhotoUtil.getBitmapFromUrl(pathStr, 400, 500);
		final String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The upload response must be JSON with an `rtPath` field. Any failure,
					// including parse errors, is only printed and no message is sent, so the grid
					// stays as it was.
					String result = PhotoUtil.saveScalePhoto(bitmap, urlStr);
					JSONObject object = new JSONObject(result);
					final String rtPath = object.getString("rtPath");
					// Swaps the placeholder for the new path and adds it back at the end, keeping
					// the placeholder last. This is posted before the message below on the same
					// queue, so the list is updated before the handler refreshes the grid.
					handle.post(new Runnable() {
						@Override
						public void run() {
							imgList.remove(imgList.size() - 1);
							imgList.add(rtPath);
							imgList.add("addPath");
						}
					});
					// `what` stays at its default 0, which selects the grid-refresh case in
					// `handle`.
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
	 * Plays or stops the question's voice clip. It uses the local copy under the recorder folder
	 * when one exists, and otherwise downloads it first. A tap while `MediaManager` is playing
	 * stops playback instead.
	 */
	private void playAudios() {
		// The red tag marks an unheard clip. The first play reports it to the server and hides the
		// tag.
		if (redTag.getVisibility() == View.VISIBLE) {
			played(info);
			redTag.setVisibility(View.GONE);
		}
		View va = adapter.viewanim;
		if (pathStr != null && !"".equals(pathStr)) {
			if (MediaManager.mTimer != null) {
				MediaManager.mTimer.cancel();
				MediaManager.mTimer = null;
			}
			// Index 0 is the local file name, index 1 the remote path and index 2 the domain used
			// in the download address, matching the order `upReply` writes.
			String[] arr = pathStr.split("@-@-@");
			final String path = arr[0];
			final String p = Environment.getExternalStorageDirectory() + "/demo_recorder_audios/";
			final String urlStr = p + path;
			final File file = new File(urlStr);
			// Stops when the name resolves outside the recorder folder, e.g. a name of ../x, so no
			// file outside that folder is read or written.
			if (!isInsideFolder(new File(p), file)) {
				return;
			}
			if (va != null) {
				va.setBackgroundResource(R.drawable.adj);
			}
			if (file.exists()) {
				// Acts as a toggle. If any clip is playing it is released and the animation reset;
				// otherwise the animation starts and this clip plays.
				if (MediaManager.isPlaying()) {
					MediaManager.release();
					viewanim.setBackgroundResource(R.drawable.adj);
				} else {
					viewanim.setBackgroundResource(R.drawable.play);
					AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
					animationDrawable.start();
					MediaManager.playSound(p + path, new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							viewanim.setBackgroundResource(R.drawable.adj);
						}
					});
				}
			} else {
				// No local copy exists, so the same toggle applies, but playback waits for a
				// download.
				if (MediaManager.isPlaying()) {
					MediaManager.release();
					viewanim.setBackgroundResource(R.drawable.adj);
				} else {
					viewanim.setBackgroundResource(R.drawable.play);
					AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
					animationDrawable.start();
					try {
						// The remote path is URL-encoded for the query string. An exception here
						// is only printed, leaving the animation running.
						String pathStr = URLEncoder.encode(arr[1], "UTF-8");
						final String str = "http://files.example/api/downloadbyte?token=" + arr[2] + "/internaltraining&path=" + pathStr;
						new Thread() {
							@Override
							public void run() {
								try {
									// Downloads to the same local path, so later plays find the
									// file and skip the download.
									File file = FileUtil.getFileFromServer(str, urlStr);
									if (file.exists()) {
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
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * Checks containment by comparing canonical paths, so `..` segments and links are resolved
	 * first. A resolution failure counts as outside.
	 */
	private static boolean isInsideFolder(File base, File file) {
		try {
			// The trailing separator stops a sibling such as /data/rec2/a from matching base
			// /data/rec.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Every handled click falls through to the keyboard hiding at the end, except an empty reply,
	 * which returns early.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.back_iv:
				// Result 2 tells the caller the replies changed whenever the loaded reply count
				// differs from the count it passed in.
				if (questionList != null && answerNum != questionList.size()) {
					setResult(2);
				}
				finish();
				break;
			case R.id.more_iv:
				// Toggles the picture panel. With pictures already chosen, the grid replaces the
				// camera and gallery buttons; with none, those buttons are shown.
				if (pictureLly.getVisibility() == View.VISIBLE) {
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
				// Placeholder included: size 1 reads selected 0, 3 left; size 3 reads selected 2,
				// 1 left.
				picNum.setText("你已选择" + (imgList.size() - 1) + ",还可以选择" + (4 - imgList.size()) + "张");
				if (imgList.size() > 1) {
					picGridview.setVisibility(View.VISIBLE);
				} else {
					picGridview.setVisibility(View.GONE);
				}
				break;
			case R.id.microphone_iv:
				// Toggles the voice panel inside the shared panel. The microphone icon shows
				// whether a recording is pending, and the picture controls are always hidden
				// afterwards.
				if (pictureLly.getVisibility() == View.VISIBLE) {
					if (picGridview.getVisibility() == View.VISIBLE || cameraTv.getVisibility() == View.VISIBLE) {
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
				break;
			case R.id.reply_tv:
				String replyStr = replyContent.getText().toString().trim();
				// Nothing is sent when the text is blank, no picture was added (only the
				// placeholder) and no recording is pending.
				if (TextUtils.isEmpty(replyStr) && imgList.size() == 1 && upFile == null) {
					return;
				}
				publish();
				break;
			case R.id.pic_tv:
				PhotoUtil.choosePhotoIntent(QuestionDetailActivity.this, 12);
				break;
			case R.id.camera_tv:
				PhotoUtil.getImageFromCamera(this, 13);
				break;
			case R.id.collect:
				changeCollect();
				break;
			case R.id.recorder_length:
				playAudios();
				break;
			case R.id.delete_tv:
				showAlertDialog(0, true);
				break;
		}
		// Hides the soft keyboard after each handled click.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(replyContent.getWindowToken(), 0);
	}
	
	/**
	 * Runs on the main thread. Case 0 refreshes the picture grid after an upload, case 1 shows the
	 * recording seconds, and case 2 closes the recording prompt.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					// A screen left before its upload ends has no views to refresh.
					if (isDestroyed()) {
						break;
					}
					// Shows the new count; with the placeholder included, a list of size 2 reads 1
					// selected and 2 more allowed.
					picNum.setText("你已选择" + (imgList.size() - 1) + "张,还可以选择" + (4 - imgList.size()) + "张");
					imageAdapter.notifyDataSetChanged();
					picGridview.setVisibility(View.VISIBLE);
					if (imgList.size() > 1) {
						cameraTv.setVisibility(View.GONE);
						picTv.setVisibility(View.GONE);
						moreIv.setImageResource(R.drawable.new_more);
					} else {
						moreIv.setImageResource(R.drawable.green_more);
					}
					break;
				// Sent once a second by the ticker thread. It is ignored after recording stops, so
				// a late tick does not overwrite the prompt.
				case 1:
					if (recording) {
						recordState.setText(t + "''");
					}
					break;
				// Closes the prompt popup after a pause when recording stops.
				case 2:
					try {
						if (mPop != null && mPop.isShowing()) {
							Thread.sleep(1500);
							mPop.dismiss();
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	
	/**
	 * Shows one of three popups into the single `mPop` field, replacing any earlier reference.
	 * Type 10 is the camera-or-gallery chooser at the add button, 5 is the re-record confirm at
	 * the play button, and anything else is the recording prompt at the record button.
	 */
	private void initPopuWindow(int darkness, final ImageView addPic) {
		View popView;
		// The chooser's two items reuse request codes 13 and 12, so their results arrive through
		// `onActivityResult` like the input bar buttons.
		if (darkness == 10) {
			popView = View.inflate(this, R.layout.popu_add_pic, null);
			mPop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPop.setTouchable(true);
			mPop.setFocusable(false);
			mPop.setOutsideTouchable(true);
			mPop.showAsDropDown(addPic, -10, -140);
			mPop.update();
			popView.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PhotoUtil.getImageFromCamera(QuestionDetailActivity.this, 13);
					mPop.dismiss();
				}
			});
			popView.findViewById(R.id.pic).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PhotoUtil.choosePhotoIntent(QuestionDetailActivity.this, 12);
					mPop.dismiss();
				}
			});
		} else if (darkness == 5) {
			// Shifts the popup left by half of 160 dp converted to pixels, so it sits over the
			// play button.
			popView = View.inflate(this, R.layout.popu_reset, null);
			mPop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPop.setTouchable(true);
			mPop.setFocusable(true);
			mPop.setOutsideTouchable(true);
			int xp = DensityUtil.dip2px(getContext(), 160);
			mPop.showAsDropDown(play, -xp / 2, -230);
			mPop.update();
			// Confirming re-record clears the pending file and re-enables the record button, which
			// `onFinished` had disabled.
			popView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					begin.setText("长按开始录音");
					begin.setBackgroundColor(0);
					roundProgressBar.setProgress(0);
					recordButton.setEnabled(true);
					mFilePath = null;
					upFile = null;
					microphoneIv.setImageResource(R.drawable.green_microphone);
					recordButton.setBackgroundResource(R.drawable.microphone_btn);
					play.setVisibility(View.GONE);
					playTime.setVisibility(View.GONE);
					mPop.dismiss();
				}
			});
		} else {
			// Type 1 shows the red too-short message and type 2 the green timer. Other values keep
			// the layout's default look. `recordState` is reassigned here and used by the receiver
			// and handler.
			popView = View.inflate(getContext(), R.layout.popu_textview, null);
			recordState = (TextView) popView.findViewById(R.id.tv);
			if (darkness == 1) {
				recordState.setBackgroundResource(R.drawable.prompt_red);
				recordState.setText("录音时间过短");
			} else if (darkness == 2) {
				recordState.setBackgroundResource(R.drawable.prompt_green);
			}
			mPop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mPop.setBackgroundDrawable(new ColorDrawable(0x00000000));
			mPop.setTouchable(false);
			mPop.setFocusable(false);
			mPop.setOutsideTouchable(false);
			mPop.showAsDropDown(recordButton, -35, -240);
			mPop.update();
		}
	}
	
	/**
	 * Reacts to recording broadcasts: state 1 means too short, 3 means recording started and 4
	 * means recording stopped. Other states are ignored.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int state = intent.getIntExtra("state", 0);
				// Too-short recording: stop counting and show the red prompt in place of any open
				// popup.
				if (state == 1) {
					recording = false;
					rightHorn.setVisibility(View.GONE);
					leftHorn.setVisibility(View.GONE);
					roundProgressBar.setProgress(0);
					if (mPop != null && mPop.isShowing()) {
						mPop.dismiss();
					}
					initPopuWindow(state, null);
				} else if (state == 3) {
					// Recording started: reset the counter, open the green timer prompt, then
					// start a thread that increments `t` each second until `recording` is cleared.
					t = 0;
					recording = true;
					if (mPop != null && mPop.isShowing()) {
						mPop.dismiss();
					}
					initPopuWindow(2, null);
					rightHorn.setVisibility(View.VISIBLE);
					leftHorn.setVisibility(View.VISIBLE);
					roundProgressBar.setMax(100);
					roundProgressBar.setProgress(100);
					recordState.setText("0''");
					// The loop exits only when `recording` is cleared, which happens in states 1
					// and 4 and in `onFinished`.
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
					// Recording stopped: end the ticker and ask the handler to close the prompt.
					recording = false;
					rightHorn.setVisibility(View.GONE);
					leftHorn.setVisibility(View.GONE);
					roundProgressBar.setProgress(0);
					handle.sendEmptyMessage(2);
				}
			}
		}
	};
	
	@Override
	public void onDelete(final QuestionInfo replyInfo, final int replyPosition) {
		delQuestion(replyInfo, replyPosition);
	}
	
	/**
	 * Sends the opposite of the reply's current recommend value, then flips the local copy only
	 * when the server answers with code 1.
	 */
	@Override
	public void OnChange(final QuestionInfo replyInfo, final int replyPosition) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		if (replyInfo.getRecommend() == 0) {
			paraMap.addFormDataPart("recommend", 1);
		} else {
			paraMap.addFormDataPart("recommend", 0);
		}
		paraMap.addFormDataPart("courseQuestionId", replyInfo.getUniqueId());
		
		String requestUrl = HttpAgent.getUrl(Api.CHANGE_QUESTION_RECOMMEND);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				
				try {
					com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object");
					int i1 = object.getIntValue("code");
					if (i1 == 1) {
						// Reads the item at `replyPosition` again, so a list reloaded in between
						// would flip whichever reply now sits there.
						QuestionInfo info = questionList.get(replyPosition);
						if (info.getRecommend() == 0) {
							info.setRecommend(1L);
						} else {
							info.setRecommend(0L);
						}
						adapter.notifyDataSetChanged();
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
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				DialogUtil.closeProgressDialog();
			}
		});
	}
	
	/**
	 * A reply and a valid position delete that reply (delType 2, with answerType 1 only when the
	 * reply's type is 1). A null reply or position -1 deletes the whole question (delType 1).
	 */
	public void delQuestion(final QuestionInfo t, final int p) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		if (t != null && p != -1) {
			paraMap.addFormDataPart("uniqueId", t.getUniqueId());
			if (t.getType() == 1) {
				paraMap.addFormDataPart("delType", 2);
				paraMap.addFormDataPart("answerType", 1);
			} else {
				paraMap.addFormDataPart("delType", 2);
				paraMap.addFormDataPart("answerType", 0);
			}
		} else {
			paraMap.addFormDataPart("uniqueId", info.getUniqueId());
			paraMap.addFormDataPart("delType", 1);
		}
		String requestUrl = HttpAgent.getUrl(Api.DEL_QUESTION);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object");
					int i1 = object.getInteger("code");
					if (i1 == 1) {
						// For a reply, the header count drops by one and the item leaves the list.
						// For the question, result 2 is set and the screen closes.
						if (t != null && p != -1) {
							answerCount.setText("" + (info.getAnswerCount() - 1));
							info.setAnswerCount(info.getAnswerCount() - 1);
							questionList.remove(p);
							adapter.notifyDataSetChanged();
						} else {
							setResult(2);
							finish();
						}
						showToast("删除答疑成功", Toast.LENGTH_SHORT);
					} else {
						showToast("删除答疑失败", Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast("删除答疑失败", Toast.LENGTH_LONG);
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
				DialogUtil.closeProgressDialog();
			}
		});
	}
	
	/**
	 * Sends markType as the opposite of the current mark. On any successful response the heart
	 * icon and local value flip without checking a code.
	 */
	private void changeCollect() {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("courseQuestionId", info.getUniqueId());
		if (info.getIsMark() == 0) {
			paraMap.addFormDataPart("markType", 1);
		} else {
			paraMap.addFormDataPart("markType", 0);
		}
		String requestUrl = HttpAgent.getUrl(Api.CHANGE_QUESTION_MARK);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					Integer i = info.getIsMark();
					if (i == 0) {
						isMark.setImageResource(R.drawable.heart2_solid);
						info.setIsMark(1);
					} else {
						isMark.setImageResource(R.drawable.heart_hollow);
						info.setIsMark(0);
					}
					// Only callers that opened the screen with type 3 are told, through result 3,
					// that the mark changed.
					if (mType == 3) {
						setResult(3);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					showToast("改变收藏状态失败", Toast.LENGTH_LONG);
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
				DialogUtil.closeProgressDialog();
			}
		});
	}
	
	// 为SwipeRefreshLayout设置各种属性
	private void setSwipeRefreshInfo() {
		// Refresh restarts at page 1, and load-more asks for `mPage`, which the last successful
		// load advanced.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mPage = 1;
				getReplyData(mPage);
			}
		});
		mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void loadMore() {
				getReplyData(mPage);
			}
		});
		// Triggers the first refresh, which loads page 1 of the replies.
		mSwipeRefreshLayout.autoRefresh();
	}
	
	/**
	 * Sends only when there is a picture, text or recording. With a pending voice file it first
	 * uploads the file on a worker thread, then posts the reply from that thread; otherwise it
	 * posts at once.
	 */
	private void publish() {
		String replyStr = replyContent.getText().toString().trim();
		if (imgList.size() > 1 || (!TextUtils.isEmpty(replyStr) || mFilePath != null)) {
			if (upFile != null) {
				DialogUtil.showProgressDialog(QuestionDetailActivity.this, "正在提交回复...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, Object> paraMap = new HashMap<>();
						paraMap.put("type", 0);
						// The voice upload must answer with JSON carrying `path` and `domain`; a
						// failure only closes the progress dialog, and the reply is not sent.
						String path = HttpAgent.getUrl(Api.UPLOADYUYIN, paraMap);
						String result = UploadUtil.uploadFile(upFile, path);
						try {
							JSONObject object = new JSONObject(result);
							url = object.getString("path");
							domain = object.getString("domain");
							if (url != null) {
								mPage = 0;
								upReply(replyStr, url, source, domain);
							}
						} catch (Exception e) {
							e.printStackTrace();
							DialogUtil.closeProgressDialog();
						}
					}
				}).start();
			} else {
				mPage = 0;
				DialogUtil.showProgressDialog(getContext(), "正在提交回复...");
				upReply(replyStr, null, null, null);
			}
		}
	}
	
	/**
	 * Builds the reply. ext5 is 1 for voice only and 3 for pictures plus voice; pictures without
	 * voice send no ext5. The attachment string uses -&-&@ between pictures, @#-#@ before the
	 * voice part and @-@-@ inside it, which `requestData` and `playAudios` split the same way.
	 */
	private void upReply(String replyStr, String urlPath, final String path, final String domain) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("classId", info.getClassId());
		paraMap.addFormDataPart("courseId", info.getCourseId());
		if (urlPath != null) {
			if (imgList.size() > 1) {
				// Join the pictures before the placeholder, which stays for a failed reply.
				StringBuffer buf = new StringBuffer();
				for (String str : imgList.subList(0, imgList.size() - 1)) {
					buf.append(str);
					buf.append("-&-&@");
				}
				String picStr = buf.toString();
				// Removes the trailing five-character separator, e.g. a-&-&@b-&-&@ becomes
				// a-&-&@b.
				picStr = picStr.substring(0, picStr.length() - 5);
				paraMap.addFormDataPart("ext5", "3");
				paraMap.addFormDataPart("attachPath", picStr + "@#-#@" + path + "@-@-@" + urlPath + "@-@-@" + domain);
			} else {
				paraMap.addFormDataPart("ext5", "1");
				paraMap.addFormDataPart("attachPath", path + "@-@-@" + urlPath + "@-@-@" + domain);
			}
			// Duration is rounded to whole seconds, the same value shown under the play button.
			paraMap.addFormDataPart("totalTime", "" + Math.round(mSeconds));
		} else {
			if (imgList.size() > 1) {
				StringBuffer buf = new StringBuffer();
				for (String str : imgList.subList(0, imgList.size() - 1)) {
					buf.append(str);
					buf.append("-&-&@");
				}
				String picStr = buf.toString();
				picStr = picStr.substring(0, picStr.length() - 5);
				paraMap.addFormDataPart("attachPath", picStr);
			}
		}
		paraMap.addFormDataPart("type", "0");
		paraMap.addFormDataPart("parentId", info.getUniqueId());
		try {
			// Text is URL-encoded before sending. If encoding fails, the content field is left
			// out.
			String content = URLEncoder.encode(replyStr, "UTF-8");
			paraMap.addFormDataPart("content", content);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String requestUrl = HttpAgent.getUrl(Api.ADD_QUESTION);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					// On success, the local answer count goes up by one, page 1 of the replies is
					// reloaded, and the text, pictures and recording are reset so the next reply
					// starts empty.
					answerCount.setText("" + (info.getAnswerCount() + 1));
					info.setAnswerCount(info.getAnswerCount() + 1);
					mPage = 1;
					getReplyData(mPage);
					replyContent.setText("");
					hideInputManager(getContext());
					if(imgList!=null){
						imgList.clear();
						imgList.add("addPath");
					}
					mFilePath = null;
					upFile = null;
					begin.setText("长按开始录音");
					begin.setBackgroundColor(0);
					roundProgressBar.setMax(100);
					roundProgressBar.setProgress(0);
					play.setVisibility(View.GONE);
					playTime.setVisibility(View.GONE);
					recordButton.setEnabled(true);
					recordButton.setBackgroundResource(R.drawable.microphone_btn);
					microphoneIv.setImageResource(R.drawable.gray_microphone);
					moreIv.setImageResource(R.drawable.gray_more);
					imageAdapter.notifyDataSetChanged();
					pictureLly.setVisibility(View.GONE);
					picNum.setVisibility(View.GONE);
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
				DialogUtil.closeProgressDialog();
			}
		});
	}
	
	/**
	 * Loads the question into the header views. The question sits under object.object in the
	 * response, and its title and content arrive URL-encoded. Any parse or view error is only
	 * printed, which leaves the header partly filled.
	 */
	public void requestData() {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("uniqueId", uniqueId);
		String requestUrl = HttpAgent.getUrl(Api.QUERY_QUESTION_DETAIL);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					com.alibaba.fastjson.JSONObject object = jsonObject.getJSONObject("object");
					object = object.getJSONObject("object");
					info = HttpAgent.getGson().fromJson(object.toString(), QuestionInfo.class);
					title.setText(URLDecoder.decode(info.getTitle(), "UTF-8"));
					String[] pics = null;
					// ext5 1 means the attachment is only voice, 3 means pictures before @#-#@ and
					// voice after it, and any other value means only pictures.
					int i = info.getExt5();
					if (i == 1) {
						pathStr = info.getAttachPath();
						
					} else if (i == 3) {
						String[] arr = info.getAttachPath().split("@#-#@");
						pathStr = arr[1];
						pics = arr[0].split("-&-&@");
					} else {
						String picStr = info.getAttachPath();
						if (null != picStr && !"".equals(picStr)) {
							pics = picStr.split("-&-&@");
						}
					}
					// Clears the thumbnails first, so a repeat load does not duplicate them.
					picLayout.removeAllViews();
					if (pics != null) {
						picLayout.setVisibility(View.VISIBLE);
						for (String str : pics) {
							String resoure = null;
							try {
								// The thumbnail address uses the encoded path, while the
								// full-screen viewer gets the raw path.
								resoure = URLEncoder.encode(str, "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							View view = View.inflate(QuestionDetailActivity.this, R.layout.img_item, null);
							final ImageView img = (ImageView) view.findViewById(R.id.hw_img);
							// The download address combines the current user's domain with the
							// picture path.
							String urlStr = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleschoolcom/internaltraining&path=" + resoure;
							Glide.with(QuestionDetailActivity.this).load(urlStr).into(img);
							final String finalStr = str;
							img.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(QuestionDetailActivity.this, ImageShower.class);
									String url = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleschoolcom/internaltraining&path=" + finalStr;
									intent.putExtra("url", url);
									startActivity(intent);
								}
							});
							picLayout.addView(view);
						}
					}
					
					if (pathStr != null && !"".equals(pathStr)) {
						recorder.setVisibility(View.VISIBLE);
						String totalTimeStr = info.getTotalTime();
						if (totalTimeStr!=null) {
							
							int totalTime = Integer.parseInt(totalTimeStr);
							int width;
							// Clip width grows with duration in three slopes and is capped at 500:
							// 10 s gives 200, 30 s gives 350, 50 s gives 430, 61 s or more gives
							// 500.
							if (totalTime <= 20) {
								width = 100 + totalTime * 10;
							} else if (totalTime > 20 && totalTime <= 40) {
								width = 300 + (totalTime - 20) * 5;
							} else if (totalTime > 40 && totalTime <= 60) {
								width = 400 + (totalTime - 40) * 3;
							} else {
								width = 500;
							}
							recorder_length.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
							recorder_time.setText(totalTime + "''");
						}
						
						String caspeechId = info.getCaspeechId();
						// An empty speech id means the user has not played the clip yet, so the
						// red tag is shown.
						if (caspeechId == null || "".equals(caspeechId)) {
							redTag.setVisibility(View.VISIBLE);
						} else {
							redTag.setVisibility(View.GONE);
						}
					}
					answerCount.setText(" " + info.getAnswerCount());
					String contentStr = URLDecoder.decode(info.getContent(), "UTF-8");
					// Text equal to the voice-sent marker is shown as empty, so voice-only
					// questions show no body text.
					if ("语音发送".equals(contentStr)) {
						content.setText("");
					} else {
						content.setText(Html.fromHtml(contentStr).toString().trim());
					}
					// The question owner sees "我" (me) as the author and a delete button.
					if (info.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
						userName.setText("我");
						deleteTv.setVisibility(View.VISIBLE);
					} else {
						userName.setText(info.getUserName());
						deleteTv.setVisibility(View.GONE);
					}
					// `createTime` is parsed as epoch milliseconds.
					Date date = new Date(Long.valueOf(info.getCreateTime()));
					createTime.setText(formatter.format(date));
					if (info.getIsMark() == 0) {
						isMark.setImageResource(R.drawable.heart_hollow);
					} else {
						isMark.setImageResource(R.drawable.heart2_solid);
					}
					replyHead.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
			}
			
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * Posts `mPage` as currentPage, so the `page` argument must equal it. Both callers pass
	 * `mPage`. `page` decides whether the list is cleared and which loading indicator is stopped.
	 */
	public void getReplyData(final int page) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("uniqueId", uniqueId);
		paraMap.addFormDataPart("pagesize", LIMIT);
		paraMap.addFormDataPart("currentPage", mPage);
		String requestUrl = HttpAgent.getUrl(Api.QUERY_QUESTION_ANSWER);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				System.out.println("请求回复详情"+jsonObject);
				try {
					// Page 1 replaces the list; later pages append to it.
					if (page == 1) {
						questionList.clear();
					}
					mPage = page + 1;
					JSONArray array = jsonObject.getJSONObject("object").getJSONArray("object");
					for (int i = 0; i < array.size(); i++) {
						com.alibaba.fastjson.JSONObject o = array.getJSONObject(i);
						QuestionInfo questionInfo = HttpAgent.getGson().fromJson(o.toString(), QuestionInfo.class);
						questionList.add(questionInfo);
					}
					// A short page, fewer than 10 items, turns load-more off; a full page leaves
					// it on.
					if (array.size() < LIMIT) {
						mRecyclerView.setHasLoadMore(false);
					} else {
						mRecyclerView.setHasLoadMore(true);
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
				// Runs after success or failure, so the spinner always stops and the adapter is
				// notified.
				if (page == 1) {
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
	 * Hides the keyboard for the focused view. Any exception is ignored, including the case where
	 * no view has focus.
	 */
	public void hideInputManager(Context ct) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 通知服务器语音已播放
	 */
	@Override
	public void played(final QuestionInfo courseDiscuss) {
		// Reports the clip as played. When the response says success, the returned speech id is
		// stored on the question, so later loads no longer show the red tag.
		RequestParams paraMap = new RequestParams();
		paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
		paraMap.addFormDataPart("targetId", courseDiscuss.getUniqueId());
		String requestUrl = HttpAgent.getUrl(Api.CHANGE_RECORD_STATE);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
			@Override
			protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
				super.onSuccess(headers, jsonObject);
				try {
					com.alibaba.fastjson.JSONObject o = jsonObject.getJSONObject("object");
					// The success flag is read from `object`, but the speech id from
					// `courseAttachSpeech` at the top level of the response.
					boolean success = o.getBoolean("success");
					if (success) {
						String caspeechId = jsonObject.getJSONObject("courseAttachSpeech").getString("uniqueId");
						courseDiscuss.setCaspeechId(caspeechId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			
			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * `flag` true asks to delete the whole question. `flag` false asks to remove the picture at
	 * `position` in `imgList`.
	 */
	public void showAlertDialog(final int position, final boolean flag) {
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
		
		if (flag) {
			builder.setMessage("确定要删除答疑?");
		} else {
			builder.setMessage("你确定要删除图片!");
		}
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (flag) {
					delQuestion(null, -1);
				} else {
					// Removes the picture by position. The placeholder has no delete button, so it
					// stays last.
					imgList.remove(position);
					imageAdapter.notifyDataSetChanged();
					picNum.setText("你已选择" + (imgList.size() - 1) + ",还可以选择" + (4 - imgList.size()) + "张");
					if (imgList.size() > 1) {
						moreIv.setImageResource(R.drawable.new_more);
					} else {
						moreIv.setImageResource(R.drawable.gray_more);
						cameraTv.setVisibility(View.VISIBLE);
						picTv.setVisibility(View.VISIBLE);
						picGridview.setVisibility(View.GONE);
					}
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
	
	/**
	 * Grid adapter over `imgList`. Every position but the last shows an uploaded picture with a
	 * delete button; the last shows the add button.
	 */
	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}
		
		@Override
		public Object getItem(int position) {
			// Returns the position, not the path; callers that need the path read `imgList`.
			return position;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, without recycling `convertView`.
			View view = View.inflate(getContext(), R.layout.img_item1, null);
			// While `MyGridView.isOnMeasure` is set, the view comes back without content or
			// listeners.
			if (!MyGridView.isOnMeasure) {
				ImageView img = (ImageView) view.findViewById(R.id.hw_img);
				final ImageView del = (ImageView) view.findViewById(R.id.del);
				if (position != imgList.size() - 1) {
					del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showAlertDialog(position, false);
						}
					});
					final String path = imgList.get(position);
					try {
						String resoure = URLEncoder.encode(path, "utf-8");
						String url = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleschoolcom/internaltraining&path=" + resoure;
						Glide.with(getContext()).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getContext(), ImageShower.class);
							String url = "http://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "exampleschoolcom/internaltraining&path=" + path;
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
							// With fewer than 4 entries, at most 3 pictures plus the placeholder,
							// the chooser opens; otherwise a toast gives the three-picture limit.
							if (imgList.size() < 4) {
								initPopuWindow(10, img);
							} else {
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
	 * Back uses the same reply-count check as the back icon before closing. Returning false after
	 * `finish` keeps the key from reaching the default handler.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (questionList != null && answerNum != questionList.size()) {
				setResult(2);
			}
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Undoes what `onCreate` set up: the receiver registration, any playback in `MediaManager`,
	 * and the ButterKnife fields.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		MediaManager.release();
		ButterKnife.unbind(this);
	}
}
