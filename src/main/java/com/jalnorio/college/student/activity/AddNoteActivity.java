/*
 * Lets a student write a note with a title, a body, up to three images and a public/private
 * switch, then posts it to the server. Images come from the gallery or the camera through
 * onActivityResult and are uploaded on a worker thread. Their returned server paths are appended
 * to picList on the main thread through the handle Handler, which then refreshes the grid's
 * ImageAdapter. picList is the one list shared by the adapter, the delete dialog and editNote,
 * which joins it into the attachPath field. On success the activity returns result code 119 with
 * the chosen ifOpen value and finishes.
 */
package com.jalnorio.college.student.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ImageUtil;
import com.jalnorio.college.student.utils.PhotoUtil;
import com.jalnorio.college.student.utils.SketchLengthFilter;
import com.jalnorio.college.student.utils.SketchTextWatcher;
import com.jalnorio.college.student.utils.StringUtil;
import com.jalnorio.college.student.view.CustomDialog;
import com.jalnorio.college.student.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 添加笔记
 */
public class AddNoteActivity extends SwipeBackActivity {

    @Bind(R.id.title_tv)
    TextView titleTv;
    @Bind(R.id.title)
    EditText title;
    @Bind(R.id.content)
    EditText content;
    @Bind(R.id.note_pic)
    MyGridView notePic;
    @Bind(R.id.cbx)
    TextView cbx;
    @Bind(R.id.linearLayout)
    LinearLayout linearLayout;
    /**
     * Created lazily by the handler when the first upload completes, so it stays null until then.
     */
    private ImageAdapter imageAdapter;
    private int noteType;
    private String titleStr;
    private int tag = 0;//笔记是否公开    0是不公开，1是公开
    private boolean flag = true;//true 表示当前未公开
    private String classId;//班级id
    private String courseId;//课程id
    /**
     * Server paths (rtPath values) of uploaded images, in arrival order; an index here is the grid
     * position passed to the delete dialog.
     */
    private List<String> picList = new ArrayList<>();
    private String contentStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        ButterKnife.bind(this);

        titleTv.setText("新建笔记");
        Intent intent = getIntent();
        // A missing "type" extra yields 0, while classId and courseId stay null when absent and
        // are passed as they are to editNote's form fields.
        noteType = intent.getIntExtra("type", 0);
        classId = intent.getStringExtra("classId");
        courseId = intent.getStringExtra("courseId");

        init();
        setOnClickListener(R.id.back_iv, R.id.save_note, R.id.picture, R.id.camera);
        // Touching anywhere on the layout moves focus to the body editor and raises the soft
        // keyboard; returning true consumes the touch.
        linearLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                content.setFocusable(true);
                content.setFocusableInTouchMode(true);
                content.requestFocus();

                InputMethodManager inputManager= (InputMethodManager)content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(content,0);
                return true;
            }
        });
    }

    private void init() {
        // Each editor's hint disappears while it has focus and comes back on blur only if the
        // trimmed text is empty.
        title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    title.setHint(null);
                } else {
                    String hint = title.getText().toString().trim();
                    if (hint.equals(""))
                        title.setHint("请输入标题");
                }
            }
        });
        content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    content.setHint(null);
                } else {
                    String hint = content.getText().toString().trim();
                    if (hint.equals(""))
                        content.setHint("请输入笔记内容");
                }
            }
        });
        // flag sets the direction: while private, the dialog offers to publish (mTag 0), otherwise
        // to withdraw (mTag 1); state changes only if the user confirms.
        cbx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag) {
                    String str = "确定要公开笔记?";
                    showAlertDialog(str, 0);
                } else {
                    String str = "确定要取消公开?";
                    showAlertDialog(str, 1);
                }
            }
        });
        // 设置编辑框的最大字符数为 10000
        content.addTextChangedListener(new SketchTextWatcher(content, 10000));
        InputFilter[] filters = { new SketchLengthFilter(10000) };
        content.setFilters(filters);
        // 设置标题的最大字符数为60
        title.addTextChangedListener(new SketchTextWatcher(title, 60));
        InputFilter[] filters2 = { new SketchLengthFilter(60) };
        title.setFilters(filters2);
    }

    /**
     * 确认弹出框：content 不为空时切换是否公开，为空时删除第 mTag 张图片
     */
    public void showAlertDialog(String content, final int mTag) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The parameter content shadows the EditText field, so in this method content means the
        // message text; null selects image-removal mode.
        if (content != null) {
            builder.setMessage(content);
        } else {
            builder.setMessage("你确定要删除图片!");
        }

        builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                if (content != null) {
                    // Confirming mTag 0 makes the note public (tag 1, flag false) and swaps the
                    // button background; mTag 1 reverts both.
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
                    // In removal mode mTag is a picList index; removing it shifts later images
                    // down one place before the grid redraws.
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
        // Ids registered in onCreate arrive here after the superclass handler; back_iv has no
        // case, so only super.onClick acts on it.
        switch (v.getId()) {
            case R.id.save_note:
                contentStr = content.getText().toString().trim();
                // The title and the content are only trimmed, so a title of only spaces counts
                // as empty.
                titleStr = title.getText().toString().trim();
                // Saving needs a non-empty title and either body text or at least one image.
                // Example: title "Week 3" with a blank body and no images shows the content
                // message; a blank title with one image reaches the final branch and shows the
                // title message; blank title, body and images show the combined message.
                if (!StringUtil.isNotEmpty(titleStr) || (!StringUtil.isNotEmpty(contentStr) && picList.size() <= 0)) {
                    if ((!StringUtil.isNotEmpty(contentStr) && picList.size() <= 0) && StringUtil.isNotEmpty(titleStr)) {
                        showToast("内容不能为空",0);
                        content.requestFocus();
                    } else if (!StringUtil.isNotEmpty(contentStr) && picList.size() <= 0) {
                        showToast("标题和内容不能为空",0);
                        title.requestFocus();
                    } else {
                        showToast("标题不能为空",0);
                        title.requestFocus();
                    }
                } else {
                    editNote();
                }
                break;
            case R.id.picture:
                // 选择图片
                if (picList.size() < 3) {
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

            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                // Cancelled picks and results without a data Uri are ignored.
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        Uri originalUri = data.getData();
                        String[] proj = { MediaStore.Images.Media.DATA };
                        String photoPath;

                        // Resolves the gallery Uri to a file path through MediaStore. If no cursor or
                        // an empty one comes back, the path is read from the Intent by ImageUtil instead.
                        @SuppressWarnings("deprecation")
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            photoPath = cursor.getString(column_index);
                            upLoad(photoPath, false);
                        } else {// 查询不到时从 Intent 解析文件路径
                            Uri fileUri = ImageUtil.getUri(this, data);
                            photoPath = ImageUtil.getFilePathByFileUri(this, fileUri);
                            upLoad(photoPath, false);
                        }
                    }
                }
                break;
            case 13:
                if (resultCode == RESULT_OK) {
                    try {
                        // The camera writes to the path PhotoUtil keeps, so the result Intent is
                        // not read; any exception thrown here, including from upLoad's decoding,
                        // shows a failure toast.
                        upLoad(PhotoUtil.getPhotopath(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showToast("图片上传不成功");
                    }
                }
                break;
            default:
                break;
        }

    }

    private void upLoad(String pathStr, final boolean fromPhoto) {
        // Decoding and scaling run on the calling thread; only the network upload runs on the new
        // thread.
        final Bitmap bitmap = PhotoUtil.getBitmapFromUrl(pathStr, 400, 500);
        final String urlStr = HttpAgent.getUrl(Api.UPLOADYUN);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Expects a JSON reply holding rtPath; a failed upload, unparsable JSON or a
                    // missing key is caught and only logged, so no image is added.
                    String result = PhotoUtil.saveScalePhoto(bitmap, urlStr);
                    JSONObject JsonObject = new JSONObject(result);
                    final String rtPath = JsonObject.getString("rtPath");
                    // The list update and the refresh message both go to the same main-thread
                    // Handler in this order, so picList gains rtPath before case 0 redraws the
                    // grid, and the list is never changed off the main thread.
                    handle.post(new Runnable() {
                        @Override
                        public void run() {
                            picList.add(rtPath);
                        }
                    });
                    // A fresh Message has what 0, which selects case 0 in handleMessage.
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
     * Built as a field during construction on the main thread, so it uses the main Looper and its
     * callbacks may touch views.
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
                    // The first completed upload creates and attaches the adapter; later uploads
                    // only notify it.
                    if (imageAdapter == null) {
                        imageAdapter = new ImageAdapter();
                        notePic.setAdapter(imageAdapter);
                    } else {
                        imageAdapter.notifyDataSetChanged();
                    }
            }
        }
    };

    class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are just positions; rows read picList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; while
            // MyGridView.isOnMeasure is set, the row is returned without image, delete or click
            // bindings.
            View view = View.inflate(getContext(), R.layout.img_item1, null);
            if (!MyGridView.isOnMeasure) {

                ImageView img = (ImageView)view.findViewById(R.id.hw_img);
                ImageView del = (ImageView)view.findViewById(R.id.del);
                del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null message puts showAlertDialog into removal mode for this position.
                        showAlertDialog(null, position);
                    }
                });
                final String path = picList.get(position);
                try {
                    // The stored path is URL-encoded before being appended as the path parameter;
                    // the token part comes from the current user's domain name.
                    String resoure = URLEncoder.encode(path, "utf-8");
                    String url = "http://cloud-storage.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "demoschoolorg/internaltraining&path="+resoure;
                    Glide.with(getContext()).load(url).placeholder(R.drawable.base_map).error(R.drawable.base_map).into(img);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the thumbnail opens ImageShower with an address built from the
                        // same prefix and this path.
                        Intent intent = new Intent(getContext(), ImageShower.class);
                        String url = "http://cloud-storage.example/api/downloadbyte?token=" + MyApplication.getUser_2().getDomianName() + "demoschoolorg/internaltraining&path="+path;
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
        // Unbinding nulls the bound views, which is why the handler checks isDestroyed before
        // touching notePic.
        ButterKnife.unbind(this);
    }

    /**
     * 添加笔记
     */
    public void editNote() {
        RequestParams paraMap = new RequestParams(this);
        // The login token is sent both as a header and as a form field.
        paraMap.addHeader("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("loginToken", CookiesSP.getCookies().getLoginToken());
        paraMap.addFormDataPart("courseId", courseId);
        paraMap.addFormDataPart("classId", classId);
        paraMap.addFormDataPart("ifOpen", tag);
        paraMap.addFormDataPart("title", titleStr);
        paraMap.addFormDataPart("content", contentStr);
        // Paths are joined with the five-character separator "-&-&@", and the last five characters
        // are dropped to remove the trailing one. Example: [a, b] builds "a-&-&@b-&-&@", trimmed
        // to "a-&-&@b", then URL-encoded. With no images, attachPath is not sent.
        if (picList.size() > 0) {
            StringBuffer buf = new StringBuffer();
            for (String str : picList) {
                buf.append(str);
                buf.append("-&-&@");
            }
            String picStr = buf.toString();
            try {
                picStr = URLEncoder.encode(picStr.substring(0, picStr.length() - 5), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            paraMap.addFormDataPart("attachPath", picStr);
        }
        String requestUrl = HttpAgent.getUrl(Api.ADD_NOTE);
        HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {
            @Override
            protected void onSuccess(Headers headers, com.alibaba.fastjson.JSONObject jsonObject) {
                super.onSuccess(headers, jsonObject);
                try {
                    showToast("添加笔记成功", 0);
                    Intent it = new Intent();
                    it.putExtra("ifOpen", tag);
                    setResult(119, it);
                    finish();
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
                // Closes the progress dialog when the request finishes.
                super.onFinish();
                DialogUtil.closeProgressDialog();
            }
        });
    }
}
