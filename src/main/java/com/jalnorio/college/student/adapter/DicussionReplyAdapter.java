/*
 * Shows the replies of a discussion in a RecyclerView, one row per CourseDiscuss, with text, an
 * optional voice clip, pictures and a foldable list of nested replies. onBindViewHolder fills each
 * row and wires its clicks. Tapping the voice bar plays the local file, or downloads it first,
 * through MediaManager. Tapping reply broadcasts the target to the activity and opens the
 * keyboard. Delete asks for confirmation before posting to the server. mCurrent and viewanim are
 * shared by all rows, so a new tap resets the previous row's animation and a second tap on the
 * playing row stops it.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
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
import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.DiscussionDetailActivity;
import com.jalnorio.college.student.activity.ImageShower;
import com.jalnorio.college.student.bean.CourseDiscuss;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.FileUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.MediaManager;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Headers;

public class DicussionReplyAdapter extends
    RecyclerView.Adapter<DicussionReplyAdapter.DicussionReplyViewHolder> {

  /** 当前播放录音的位置 */
  private int mCurrent = -1;
  /**
   * Recorder animation view of the playing row, set when playback starts and when that row is
   * bound again. Playback completion resets whichever view this field holds at that moment.
   */
  public View viewanim;
  /**
   * Rows are read from this list by position, and its size is the item count, so callers that
   * change it must notify the adapter.
   */
  private List<CourseDiscuss> dicussionList;
  private DiscussionDetailActivity mActivity;
  private LayoutInflater mInflater;
  /**
   * Holds only the most recently inflated row; each holder keeps its own itemView.
   */
  private View rootView;
  /**
   * Shared by every row for both the row time and the nested reply times.
   */
  private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  public DicussionReplyAdapter(DiscussionDetailActivity activity, List<CourseDiscuss> dicussionList) {
    mActivity = activity;
    this.dicussionList = dicussionList;
    mInflater = LayoutInflater.from(mActivity);
  }

  @Override public DicussionReplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    rootView = mInflater.inflate(R.layout.reply_detail_item, parent, false);
    DicussionReplyViewHolder viewHolder = new DicussionReplyViewHolder(rootView);
    return viewHolder;
  }

  /**
   * Only the positive button calls delete, and it passes tag through unchanged: 0 for the row's
   * own discussion, 1 for a nested reply. The negative button just closes the dialog.
   */
  public void showAlertDialog(final String uniqueId,final int tag) {
    CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
    builder.setMessage("确定要删除回复?");
    builder.setPositiveButton("是",
        new android.content.DialogInterface.OnClickListener() {
          @Override
          public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
            delete(uniqueId,tag);
          }
        });
    builder.setNegativeButton("否",
        new android.content.DialogInterface.OnClickListener() {
          @Override
          public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  /**
   * Fills a row in a fixed order: voice bar width, reply button, author and time, text, voice
   * playback, pictures, nested replies, then the delete button. The picture and reply containers
   * are emptied before being refilled because holders are reused for other positions.
   */
  @Override
  public void onBindViewHolder(final DicussionReplyViewHolder holder, final int position) {
    final CourseDiscuss courseDiscuss = dicussionList.get(position);
    // totalTime is a count of seconds that may carry a two-apostrophe suffix, e.g. "15''" is cut
    // to "15" before parsing.
    String totalTimeStr = courseDiscuss.getTotalTime();
    if (totalTimeStr != null) {
      int width;
      if (totalTimeStr.contains("''")) {
        totalTimeStr = totalTimeStr.replace("''", "");
      }
      int totalTime = Integer.parseInt(totalTimeStr);
      // The bar width grows along three slopes and is capped at 500. For example, 10 s gives
      // 100+100 = 200, 30 s gives 300+50 = 350, 50 s gives 400+30 = 430, and anything over 60
      // gives 500.
      if (totalTime <= 20) {
        width = 100 + totalTime * 10;//最短的 长度
      } else if (totalTime > 20 && totalTime <= 40) {
        width = 300 + (totalTime - 20) * 5;
      } else if (totalTime > 40 && totalTime <= 60) {
        width = 400 + (totalTime - 40) * 3;
      } else {
        width = 500;
      }
      holder.recorderLength.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
      // The label always gets the suffix back, whether or not the stored value had it.
      holder.recorderTime.setText(totalTime+"''");
    }

    // Sends this discussion's id, title, author name and user id to the activity as the reply
    // target. It then focuses the button and opens the keyboard after a delay.
    holder.replyComment.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("ToWho",courseDiscuss.getUniqueId());
        intent.putExtra("title",courseDiscuss.getTitle());
        intent.putExtra("name",courseDiscuss.getUser().getRealName());
        intent.putExtra("userId",courseDiscuss.getUserId());
        intent.setAction("com.jalnorio.broadCastFlag");
        mActivity.sendBroadcast(intent);
        holder.replyComment.setFocusable(true);
        holder.replyComment.requestFocus();
        showSoftInput(mActivity);
      }
    });
    if (courseDiscuss.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
      holder.replyUserName.setText("我");
    } else {
      holder.replyUserName.setText(courseDiscuss.getUser().getRealName());
    }
    // createTime holds epoch milliseconds as text.
    Date date = new Date(Long.valueOf(courseDiscuss.getCreateTime()));
    holder.replyTime.setText(formatter.format(date) );

    try {
      // Content is stored URL-encoded. After decoding, tags are stripped, and an empty result
      // hides the text view.
      String decodedContent =
          URLDecoder.decode(courseDiscuss.getContent(), "utf-8");
      if (decodedContent != null && !decodedContent.isEmpty()) {
        holder.replyConten.setText(StringUtil.stripTags(decodedContent));
        holder.replyConten.setVisibility(View.VISIBLE);
      }else{
        holder.replyConten.setVisibility(View.GONE);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    String[] picUrls = null;
    String attachPath = courseDiscuss.getAttachPath();
    String caspeechId = courseDiscuss.getCaspeechId();
    // The red tag marks an unplayed clip. It shows while caspeechId is null, and played() fills
    // that id in.
    if (caspeechId != null) {
      holder.redTag.setVisibility(View.GONE);
    }else{
      holder.redTag.setVisibility(View.VISIBLE);
    }
    // ext5 selects the attachment layout. 6 is a voice clip only, 7 is pictures and a clip joined
    // by the outer separator, and any other value means pictures only.
    if (courseDiscuss.getExt5() == 6 || courseDiscuss.getExt5() == 7) {
      if (attachPath != null) {
        String[] arr ;
        String[] arrs ;

        // For 7, the part before the outer separator lists picture paths and the part after holds
        // the voice fields. For example, "a.jpg-&-&@b.jpg@#-#@v.amr@-@-@p@-@-@t" gives the
        // pictures a.jpg and b.jpg and the fields v.amr, p and t.
        if (courseDiscuss.getExt5() == 7) {
          arrs = attachPath.split("@#-#@");
          arr = arrs[1].split("@-@-@");
          picUrls = arrs[0].split("-&-&@");
        }else{
          arr = attachPath.split("@-@-@");
        }
        // Field 0 names the local file under voice_recorder_audios. Fields 1 and 2 are used only
        // to download that file when it is missing.
        String path = arr[0];
        final String dir = Environment.getExternalStorageDirectory() + "/voice_recorder_audios/";
        final String urlStr = dir + path;
        final File file = new File(urlStr);

        holder.yuyinLly.setVisibility(View.VISIBLE);
        View anim = holder.itemView.findViewById(R.id.id_recorder_anim);

        // A recycled row shows the playing animation only if it is the position still playing,
        // and then becomes the view that playback completion resets.
        if (anim != null
            && MediaManager.isPlaying()
            && mCurrent == position) {
          viewanim = anim;
          viewanim.setBackgroundResource(R.drawable.play);
          AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
          if (drawable != null) {
            drawable.start();
          }
        } else {
          if (anim != null) {
            anim.setBackgroundResource(R.drawable.adj);
          }
        }
        final String[] finalArr = arr;
        holder.recorderLength.setOnClickListener(new View.OnClickListener() {
          // Returns before touching any state when the file path resolves outside the audio
          // directory.
          @Override public void onClick(View v) {
            if (!isInsideDir(new File(dir), file)) {
              return;
            }
            // Lets the activity reset its own recorder animation before this row changes playback.
            if (mActivity != null) {
              mActivity.resetAudioRecorderAnim();
            }

            // On the first play of an unplayed clip, the server is told and the tag is hidden at
            // once, without waiting for the reply.
            if (holder.redTag.getVisibility() == View.VISIBLE) {
              played(courseDiscuss);
              holder.redTag.setVisibility(View.GONE);
            }

            // Cancels any pending MediaManager timer before the playback state changes.
            if (MediaManager.mTimer != null) {
              MediaManager.mTimer.cancel();
              MediaManager.mTimer = null;
            }
            // Resets the previously playing row's animation and forgets it, so that row stops
            // showing the play state.
            if (viewanim != null) {
              viewanim.setBackgroundResource(R.drawable.adj);
              viewanim = null;
            }
            // When the local copy exists, a second tap on the playing row releases the player and
            // resets the animation. Any other tap starts this row's animation and plays the file.
            // mCurrent is set in both branches.
            if (file.exists()) {
              viewanim = holder.itemView.findViewById(R.id.id_recorder_anim);
              //判断是否正在播放录音
              if (MediaManager.isPlaying() && mCurrent == position) {
                mCurrent = position;
                MediaManager.release();
                viewanim.setBackgroundResource(R.drawable.adj);
              } else {
                mCurrent = position;
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable drawable = (AnimationDrawable)
                    viewanim.getBackground();
                //开始播放动画
                drawable.start();
                //播放音乐，设置播放监听即可
                MediaManager.playSound(urlStr, new MediaPlayer.OnCompletionListener() {
                  @Override
                  public void onCompletion(MediaPlayer mp) {
                    // Resets whichever view viewanim holds when playback ends, which may be a
                    // rebound row rather than the one clicked.
                    viewanim.setBackgroundResource(R.drawable.adj);
                  }
                });
              }
            } else {
              //获取当前点击的view
              viewanim = holder.itemView.findViewById(R.id.id_recorder_anim);
              //判断是否正在播放录音
              if (MediaManager.isPlaying() && mCurrent == position) {
                mCurrent = position;
                MediaManager.release();
                viewanim.setBackgroundResource(R.drawable.adj);
              } else {
                mCurrent = position;
                viewanim.setBackgroundResource(R.drawable.play);
                AnimationDrawable drawable = (AnimationDrawable)
                    viewanim.getBackground();
                //开始播放动画
                drawable.start();
                // The remote path is URL-encoded and field 2 becomes the token prefix. The
                // download is saved at urlStr, so the next tap finds the file locally.
                try {
                  String pathStr = URLEncoder.encode(finalArr[1], "UTF-8");
                  final String url =
                      "http://files.sdk.example/api/downloadbyte?token=" + finalArr[2]
                          + "/internaltraining&path="
                          + pathStr;

                  // Downloads off the main thread while the animation is already running. Playback
                  // starts only if the saved file exists afterwards.
                  new Thread() {
                    @Override public void run() {
                      try {
                        File file = FileUtil.getFileFromServer(url, urlStr);
                        if (file.exists()) {
                          //播放音乐，设置播放监听即可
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
        });
      } else {
        holder.yuyinLly.setVisibility(View.GONE);
      }
    } else {
      holder.yuyinLly.setVisibility(View.GONE);
      if (attachPath != null && !attachPath.isEmpty()) {
        picUrls = attachPath.split("-&-&@");
      }
    }

    // Cleared first so a recycled row does not keep the previous item's pictures.
    holder.picLayout.removeAllViews();
    if (picUrls != null) {
      holder.picLayout.setVisibility(View.VISIBLE);
      // Each picture gets its own inflated image view. Glide loads the URL-encoded path with
      // base_map as both the placeholder and the error image. A tap opens ImageShower with the
      // path as stored, without encoding.
      for (final String picUrl : picUrls) {
        String resoure = null;
        try {
          resoure = URLEncoder.encode(picUrl, "utf-8");
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        View view = View.inflate(mActivity, R.layout.img_item, null);
        ImageView img = (ImageView) view.findViewById(R.id.hw_img);
        final String urlStr = "http://files.sdk.example/api/downloadbyte?token="
            + MyApplication.getUser_2().getDomianName()
            + "demotenant/internaltraining&path="
            + resoure;
        Glide.with(mActivity).load(urlStr)
            .placeholder(R.drawable.base_map)
            .error(R.drawable.base_map)
            .into(img);
        img.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(mActivity, ImageShower.class);
            intent.putExtra("url", "http://files.sdk.example/api/downloadbyte?token="
                + MyApplication.getUser_2().getDomianName()
                + "demotenant/internaltraining&path="
                + picUrl);
            mActivity.startActivity(intent);
          }
        });
        holder.picLayout.addView(view);
      }
    }

    ArrayList<CourseDiscuss> replies = courseDiscuss.getReplies();
    // Nested replies are rebuilt on every bind, and the expand toggle is shown only when there is
    // at least one.
    holder.replyLayout.removeAllViews();
    if (replies != null && replies.size() > 0) {
      holder.openImg.setVisibility(View.VISIBLE);
      for (int i = 0; i < replies.size(); i++) {
        final CourseDiscuss discuss = replies.get(i);
        View view = View.inflate(mActivity, R.layout.other_reply_detail_item, null);
        // 根据数量显示不同背景效果
        if (replies.size() == 1) {
          view.setBackgroundResource(R.drawable.item_corner_bg);
        } else if (replies.size() == 2) {
          if (i == 0) {
            view.setBackgroundResource(R.drawable.item_corner_top_bg);
          } else {
            view.setBackgroundResource(R.drawable.item_corner_bottom_bg);
          }
        } else {
          if (i == 0) {
            view.setBackgroundResource(R.drawable.item_corner_top_bg);
          } else if (i == replies.size() - 1) {
            view.setBackgroundResource(R.drawable.item_corner_bottom_bg);
          } else {
            view.setBackgroundResource(R.drawable.item_cornered_bg);
          }
        }

        TextView replyName = (TextView) view.findViewById(R.id.reply_name);
        TextView reply_Time = (TextView) view.findViewById(R.id.reply_time);
        TextView reply_Conten = (TextView) view.findViewById(R.id.reply_conten);
        TextView delete = (TextView) view.findViewById(R.id.delete);
        // Only the current user's own nested replies show a delete button, and their author reads
        // as 我.
        if (discuss.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
          replyName.setText("我");
          delete.setVisibility(View.VISIBLE);
        } else {
          delete.setVisibility(View.GONE);
          replyName.setText(discuss.getUser().getRealName());
        }

        // Deleting a nested reply passes tag 1, so the success broadcast carries no discuss flag.
        delete.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showAlertDialog(discuss.getUniqueId(),1);
            }
        });

        Date date1 = new Date(Long.valueOf(discuss.getCreateTime()));
        reply_Time.setText(formatter.format(date1));

        try {
          // Title and content are joined before decoding, so the title text comes first in the
          // shown reply.
          String decodedReply =
              URLDecoder.decode(discuss.getTitle() + discuss.getContent(), "utf-8");
          reply_Conten.setText(StringUtil.stripTags(decodedReply));
        } catch (Exception e) {
          e.printStackTrace();
        }

        holder.replyLayout.addView(view);
        // 展开/收起按钮点击事件
        holder.openImg.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (holder.replyLayout.getVisibility() == View.GONE) {
              holder.replyLayout.setVisibility(View.VISIBLE);
              holder.openImg.setImageResource(R.drawable.open_icon);
            } else {
              holder.openImg.setImageResource(R.drawable.fold_icon);
              holder.replyLayout.setVisibility(View.GONE);
            }
          }
        });
      }
    } else {
      holder.openImg.setVisibility(View.GONE);
    }

    // Only the author of the row's discussion sees its delete button.
    if (courseDiscuss.getUserId().equals(MyApplication.getUser_2().getUniqueId())) {
      holder.replyUserName.setText("我");
      holder.deleteTv.setVisibility(View.VISIBLE);
    } else {
      holder.deleteTv.setVisibility(View.GONE);
      holder.replyUserName.setText(courseDiscuss.getUser().getRealName());
    }

    // tag 0 marks the row's own discussion, which adds discuss=true to the success broadcast.
    holder.deleteTv.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showAlertDialog(courseDiscuss.getUniqueId(),0);
      }
    });
  }

  /**
   * Reports that a clip was heard, sending the login token both as a header and as a form field.
   * When the response's object.success is true, the returned courseAttachSpeech id is stored on
   * the item, so later binds keep the red tag hidden. On failure, a toast asks the user to check
   * the network.
   */
  public void played(final CourseDiscuss courseDiscuss) {
    RequestParams paraMap = new RequestParams(mActivity);
    paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
    paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
    paraMap.addFormDataPart("targetId", courseDiscuss.getUniqueId());
    final String requestUrl = HttpAgent.getUrl(Api.CHANGE_RECORD_STATE);
    HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
      @Override protected void onSuccess(Headers headers, JSONObject jsonObject) {
        super.onSuccess(headers, jsonObject);
        try {
          JSONObject object = jsonObject.getJSONObject("object");
          boolean success = object.getBoolean("success");
          if (success) {
            JSONObject courseAttachSpeech = jsonObject.getJSONObject("courseAttachSpeech");
            String caspeechId = courseAttachSpeech.getString("uniqueId");
            courseDiscuss.setCaspeechId(caspeechId);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onFailure(int errorCode, String msg) {
        super.onFailure(errorCode, msg);
        Toast.makeText(mActivity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Deletes a discussion or reply by id. On success it broadcasts deleted=true, plus discuss=true
   * when tag is 0, for the activity to act on; the response body is not read. On failure it shows
   * the network toast.
   */
  public void delete(String discussId,final int tag) {
    RequestParams paraMap = new RequestParams(mActivity);
    paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
    paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
    paraMap.addFormDataPart("discussId", discussId);
    final String requestUrl = HttpAgent.getUrl(Api.DELETE_DISCUSS);
    HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
      @Override protected void onSuccess(Headers headers, JSONObject jsonObject) {
        super.onSuccess(headers, jsonObject);
        try {
          Intent intent=new Intent();
          if(tag == 0){
            intent.putExtra("discuss",true);
          }
          intent.putExtra("deleted",true);
          intent.setAction("com.jalnorio.broadCastFlag");
          mActivity.sendBroadcast(intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override public void onFailure(int errorCode, String msg) {
        super.onFailure(errorCode, msg);
        Toast.makeText(mActivity, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
      }
    });
  }

  @Override public int getItemCount() {
    return dicussionList.size();
  }

  /**
   * Compares canonical paths, with a separator appended to the base so a sibling such as
   * voice_recorder_audios2 does not match. A name whose .. segments resolve outside the directory
   * returns false, and so does any IOException.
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
   * Toggles the soft keyboard 800 ms later on a Timer thread; each call creates a new Timer.
   */
  public void showSoftInput(final Context mContex) {
    Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override public void run() {
        InputMethodManager inputManager = (InputMethodManager) mContex
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      }
    }, 800);
  }

  class DicussionReplyViewHolder extends RecyclerView.ViewHolder {

    @Bind(R.id.reply_user_name) TextView replyUserName;
    @Bind(R.id.reply_time) TextView replyTime;
    @Bind(R.id.red_tag) ImageView redTag;
    @Bind(R.id.recorder_length) FrameLayout recorderLength;
    @Bind(R.id.recorder_time) TextView recorderTime;
    @Bind(R.id.yuyin_lly) LinearLayout yuyinLly;
    @Bind(R.id.reply_conten) TextView replyConten;
    @Bind(R.id.pic_layout) LinearLayout picLayout;
    @Bind(R.id.reply_comment) TextView replyComment;
    @Bind(R.id.delete_tv) TextView deleteTv;
    @Bind(R.id.open_img) ImageView openImg;
    @Bind(R.id.reply_layout) LinearLayout replyLayout;

    public DicussionReplyViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
    }
  }
}
