/*
 * Lets the user edit an existing note passed in as a serialized NoteInfo extra: onCreate fills the
 * title, body, visibility toggle and picture list from it, and the save button sends the edited
 * fields to the server. Pictures come from the gallery or the camera through onActivityResult.
 * upLoad sends each one to the server on a background thread, and the server path it returns is
 * added to picList on the main thread before the grid refreshes. picList is shared by the grid
 * adapter, the delete dialog, the three-picture limit and editNote, which joins it into one form
 * field. Two text watchers put back the previous text whenever an insertion contains emoji.
 */
package com.jalnorio.college.student.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.bean.NoteInfo;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.sp.CookiesSP;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ImageUtil;
import com.jalnorio.college.student.utils.PhotoUtil;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 修改笔记
 */
public class EditNoteActivity extends SwipeBackActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.title)
    EditText title;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.note_pic)
    MyGridView notePic;
    @Bind(R.id.cbx)
    TextView cbx;//是否公开
    /**
     * Both strings are filled by the save click handler just before editNote reads them, so
     * editNote must not be called on any other path.
     */
    private String contentStr;
    private String titleStr;
    private ImageAdapter imageAdapter;
    /**
     * tag and flag always change together and mean the same thing in opposite form: tag 1 with
     * flag false is public, tag 0 with flag true is private. tag is sent to the server as ifOpen.
     */
    private int tag = 0;//1,公开
    private boolean flag = true;// true:私有，false：公开
    private NoteInfo info;
    /**
     * Holds server-side picture paths: those already on the note plus each rtPath returned by an
     * upload. These paths are not local files.
     */
    private List<String> picList = new ArrayList<>();
    /**
     * The content watcher uses the fields without a suffix; the title watcher uses the fields
     * ending in 1.
     */
    private String inputAfterText;//输入前的文本内容
    private String inputAfterText1;//输入前的文本内容
    /**
     * Set just before a watcher calls setText itself, so the re-entrant callback that setText
     * triggers skips the emoji check.
     */
    private boolean resetText;//是否正在还原文本
    private boolean resetText1;//是否正在还原文本
    private int cursorPos;// 输入前的光标位置
    private int cursorPos1;// 输入前的光标位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        ButterKnife.bind(this);
        titleTv.setText("更新笔记");
        info = (NoteInfo) getIntent().getSerializableExtra("noteInfo");
        info = (NoteInfo) getIntent().getSerializableExtra("noteInfo");
        // The stored body goes through StringUtil.fomatHTML before display, while the title is
        // shown as stored.
        content.setText(StringUtil.fomatHTML(info.getContent()));

        title.setText(info.getTitle());

        // An ifOpen value of 1 selects public; any other value falls through to private.
        if (info.getIfOpen() == 1) {
            tag = 1;
            cbx.setBackgroundResource(R.drawable.public_btn);
            flag = false;
        } else {
            tag = 0;
            cbx.setBackgroundResource(R.drawable.privacy_btn);
            flag = true;
        }
        // Seeds the list from the note's existing attachments before the adapter is created, so
        // the first layout already shows them.
        picList.addAll(info.getAttachPaths());
        imageAdapter = new ImageAdapter();
        notePic.setAdapter(imageAdapter);
        // Runs after ButterKnife.bind, because the listeners are attached to the bound fields.
        init();
        // Clicks on these ids reach onClick below; back_iv has no case in its switch and is left
        // to super.onClick.
        setOnClickListener(R.id.back_iv, R.id.save_note, R.id.picture, R.id.camera);
    }

    private void init() {
        // The hint is cleared while the field has focus and is put back on focus loss only if the
        // text is blank after trimming.
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    title.setHint(null);
                } else {
                    if (title.getText().toString().trim().equals("")) {
                        title.setHint("请输入标题");
                    }
                }
            }
        });


        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    content.setHint(null);
                } else {
                    if (content.getText().toString().trim().equals("")) {
                        content.setHint("请输入笔记内容");
                    }
                }

            }
        });

        cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A private note (flag true) is offered the switch to public with mTag 0; a public
                // one is offered the switch back with mTag 1.
                if (flag) {
                    String str = "确定要公开笔记?";
                    showAlertDialog(str, 0);
                } else {
                    String str = "确定要取消公开?";
                    showAlertDialog(str, 1);
                }
            }
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText) {
                    // Only pure insertions (nothing replaced) of two or more characters are
                    // checked, because a deletion or a single character cannot carry an emoji.
                    if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
                        // The inserted slice is taken from the cursor position saved before the
                        // change. For example, with text "ab" and the cursor at 2, a two-character
                        // insertion gives s of length 4, and subSequence(2, 4) is the new part.
                        CharSequence input = s.subSequence(cursorPos, cursorPos + count);
                        if (StringUtil.containsEmoji(input.toString())) {
                            // The flag must be set before setText, because setText calls this
                            // watcher again at once.
                            resetText = true;
                            content.setText(inputAfterText);//是表情符号就将文本还原为输入表情符号之前的内容
                            CharSequence text = content.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                // After the text is put back, the cursor moves to the end of the
                                // text, not to where it was.
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    // The nested callback caused by setText ends here and clears the guard, so the
                    // next real edit is checked again.
                    resetText = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Saved before every change, including the one that setText causes, so these
                // values always describe the text just before the latest edit.
                cursorPos = content.getSelectionEnd();
                inputAfterText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });

        // Same emoji guard as for the content, kept apart through its own suffixed state fields.
        title.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (!resetText1) {
                    if (before == 0 && count >= 2) {//表情符号的字符长度最小为2
                        CharSequence input = s.subSequence(cursorPos1, cursorPos1 + count);
                        if (StringUtil.containsEmoji(input.toString())) {
                            resetText1 = true;
                            title.setText(inputAfterText1);//是表情符号就将文本还原为输入表情符号之前的内容
                            CharSequence text = title.getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    resetText1 = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                cursorPos1 = title.getSelectionEnd();
                inputAfterText1 = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    /**
     * Serves two dialogs. A non-null message is the visibility confirmation, where mTag 0 makes
     * the note public and 1 makes it private. A null message is picture deletion, where mTag is
     * the index into picList.
     */
    public void showAlertDialog(final String content, final int mTag) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        if (content != null) {
            builder.setMessage(content);
        } else {
            builder.setMessage("你确定要删除图片!");
        }
        builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (content != null) {
                    if (mTag == 0) {
                        cbx.setBackgroundResource(R.drawable.public_btn);
                        flag = false;
                        tag = 1;
                    } else {
                        cbx.setBackgroundResource(R.drawable.privacy_btn);
                        tag = 0;
                        flag = true;
                    }
                } else {
                    // mTag is an int, so this removes by position, not by value.
                    picList.remove(mTag);
                    imageAdapter.notifyDataSetChanged();
                }
            }
        });
        builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.save_note:
                 contentStr = content.getText().toString().trim();
                 // The title and the content are only trimmed, so a title made only of spaces
                 // counts as empty. Saving needs a title plus either text or at least one picture.
                 titleStr = title.getText().toString().trim();
                if (StringUtil.isNotEmpty(titleStr)&&(StringUtil.isNotEmpty(contentStr)||picList.size()>0)){
                    editNote();
                }else {
                    // Reached only when the save rule failed. Body and pictures both empty with an
                    // empty title gives the combined message. Body and pictures both empty with a
                    // title gives the content message. Any other failure means the title alone is
                    // empty.
                    if ((!StringUtil.isNotEmpty(contentStr)&&picList.size()<=0)&&!StringUtil.isNotEmpty(titleStr)){
                        showToast("标题和内容不能为空", Toast.LENGTH_SHORT);
                        title.requestFocus();
                    }else if ((!StringUtil.isNotEmpty(contentStr)&&picList.size()<=0)&&StringUtil.isNotEmpty(titleStr)){
                        showToast("内容不能为空", Toast.LENGTH_SHORT);
                        content.requestFocus();
                    }else{
                        showToast("标题不能为空", Toast.LENGTH_SHORT);
                        title.requestFocus();
                    }
                }
            break;
            case R.id.picture:
                // The three-picture limit counts only pictures already in picList, so a picture
                // counts once its upload has finished and been added.
                if (picList.size() < 3) {
                    // Request code 12 (gallery) and 13 (camera) below must match the cases in
                    // onActivityResult.
                    PhotoUtil.choosePhotoIntent(this, 12);
                } else {
                    showToast("最多只能上传3张图片");
                }
                break;
            case R.id.camera:
                if (picList.size() < 3) {
                    PhotoUtil.getImageFromCamera(this, 13);
                } else {
                    showToast("最多只能上传3张图片");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        switch (requestCode) {
            case 12:
                // The gallery result is used only when it was confirmed and carries a content Uri;
                // otherwise nothing is uploaded.
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Asks the media store for the DATA column, which holds the file path. When
                    // the query yields no cursor, the path is resolved through ImageUtil instead.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        path = cursor.getString(column_index);
                        upLoad(path, false);
                    } else {
                        Uri uri = ImageUtil.getUri(this, data);
                        path = ImageUtil.getFilePathByFileUri(this, uri);
                        upLoad(path, false);
                    }
                }
                break;
            case 13:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The camera writes to a path held by PhotoUtil, so the result intent is
                        // not read. Any failure here shows the upload-failed toast.
                        path = PhotoUtil.getPhotopath();
                        upLoad(path, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片上传不成功");
                    }
                }
                break;
        }
    }

    //上传图片
    private void upLoad(final String pathStr, final boolean fromPhoto) {
        // The bitmap is decoded, with 400 and 500 as the size arguments, on the calling main
        // thread; only the network upload runs on the new thread.
        final Bitmap bitmap = PhotoUtil.getBitmapFromUrl(pathStr, 400, 500);
        final String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The server reply is parsed as JSON, and only its rtPath string is kept.
                    String result = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                    JSONObject jo = new JSONObject(result);
                    final String rtPath = jo.getString("rtPath");
                    // The list is changed on the main thread, not the worker. The Runnable and the
                    // message below go to the same handler in this order, so the path is added
                    // before the grid is refreshed.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            picList.add(rtPath);
                        }
                    });
                    // what is left at its default of 0, which is the case handleMessage acts on.
                    Message msg = new Message();
                    msg.obj = fromPhoto;
                    msg.arg1 = 0;
                    handle.sendMessage(msg);
                } catch (Exception e) {
                    // A failed upload or parse is only printed: the list stays unchanged and the
                    // user sees no message.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created when the activity is constructed on the main thread, so its posts and messages run
     * there and may touch the adapter and picList.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    imageAdapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the path; callers needing the path read picList.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new item is inflated on every call and convertView is never reused.
            View view = View.inflate(getContext(), R.layout.img_item1, null);
            // While MyGridView.isOnMeasure is set, the bare item is returned without loading an
            // image or adding listeners.
            if (!MyGridView.isOnMeasure) {
                ImageView img = (ImageView) view.findViewById(R.id.hw_img);
                ImageView del = (ImageView) view.findViewById(R.id.del);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null message puts the dialog in delete mode, with this item's position
                        // as the index to remove.
                        showAlertDialog(null, position);
                    }
                });
                final String path = picList.get(position);
                try {
                    // The path is URL-encoded so that it fits in the query string. For example, "a
                    // b/c.jpg" becomes "a+b%2Fc.jpg". If encoding fails, the image is not loaded.
                    String resoure = URLEncoder.encode(path, "utf-8");
                    String url = "http://yunpan.sdk.example/api/downloadbyte?token="+
                    MyApplication.getUser_2().getDomianName()+"examplesitecom/internaltraining&path=" + resoure;
                    Glide.with(getContext()).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), ImageShower.class);
                        // The viewer receives the same address built from the raw path, without
                        // encoding.
                        String url = "http://yunpan.sdk.example/api/downloadbyte?token="
                                + MyApplication.getUser_2().getDomianName()+ "examplesitecom/internaltraining&path=" +  path;
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                });
            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
    /**
     * 修改笔记
     */
    public void editNote() {

        // The login token is sent both as a header and as a form field.
        RequestParams paraMap = new RequestParams(this);
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("noteId", info.getNoteId());
        paraMap.addFormDataPart("ifOpen", tag);
        paraMap.addFormDataPart("title",titleStr);
        paraMap.addFormDataPart("content", contentStr);
        if (picList.size() > 0) {
            // Joins the paths with the five-character separator "-&-&@". For example, ["a","b"]
            // builds "a-&-&@b-&-&@".
            StringBuffer buf = new StringBuffer();
            for (String str : picList) {
                buf.append(str);
                buf.append("-&-&@");
            }
            String picStr = buf.toString();
            try {
                // Cutting the last five characters removes the trailing separator, leaving
                // "a-&-&@b", which is then URL-encoded. If encoding fails, the joined string is
                // sent unencoded.
                picStr = URLEncoder.encode(picStr.substring(0, picStr.length() - 5), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paraMap.addFormDataPart("attachPath", picStr);
        }
        String requestUrl = HttpAgent.getUrl(Api.UPDATE_NOTE);
        // With no pictures, attachPath is left out of the form entirely.
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    showToast("修改笔记成功", Toast.LENGTH_SHORT);
                    Intent intent = new Intent();
                    // Result code 120 tells the calling screen the note changed; the "edit" event
                    // below tells any other subscribers.
                    setResult(120, intent);
                    finish();
                    EventBus.getDefault().post("edit");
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
                // Closes any progress dialog through DialogUtil whether the request succeeded or
                // failed.
                DialogUtil.closeProgressDialog();
            }
        });
    }
}
