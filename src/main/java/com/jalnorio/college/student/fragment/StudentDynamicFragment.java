/*
 * Shows one page of a student activity feed with a left and a right slot, each filled from a
 * StudentsDynamicVO passed in the arguments under "dynamic" and "rightDynamic". With no "tag",
 * both slots show feed items, and the right one only if present. With a tag, the page ends the
 * feed and one slot becomes a "see more" entry that opens StudentDynamicActivity. Each item line
 * joins a time text, a sentence chosen by status code, and a URL-decoded title or course name.
 * Avatars load through Glide from the cloud download endpoint using the current user's token.
 */
package com.jalnorio.college.student.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.activity.StudentDynamicActivity;
import com.jalnorio.college.student.base.BaseFragment;
import com.jalnorio.college.student.bean.StudentsDynamicVO;
import com.jalnorio.college.student.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class StudentDynamicFragment extends BaseFragment {

    @Bind(R.id.user_name)
    TextView userName;
    @Bind(R.id.head_image)
    RoundedImageView headImage;
    @Bind(R.id.dothing)
    TextView dothing;
    @Bind(R.id.dynamic_layout)
    RelativeLayout dynamicLayout;
    @Bind(R.id.right_user_name)
    TextView rightUserName;
    @Bind(R.id.right_head_image)
    RoundedImageView rightHeadImage;
    @Bind(R.id.right_dothing)
    TextView rightDothing;
    @Bind(R.id.right_dynamic_layout)
    RelativeLayout rightDynamicLayout;

    /**
     * Left item; the view setup dereferences it without a check, so the arguments must always
     * carry it.
     */
    private StudentsDynamicVO dynamic;
    private StudentsDynamicVO rightDynamic;

    @Override
    public int getContentViewLayout() {
        return R.layout.fragment_student_dynamic;
    }
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Reads all three argument keys up front; the right item may be null, but the left one may
        // not.
        Bundle bundle = getArguments();
        String tag = bundle.getString("tag");
        dynamic = (StudentsDynamicVO) bundle.getSerializable("dynamic");
        rightDynamic = (StudentsDynamicVO) bundle.getSerializable("rightDynamic");
        String courseName = dynamic.getCourseName();
        // Decoded once here and reused by both branches; a malformed escape makes decode throw,
        // and the catch then keeps the raw text.
        if(!TextUtils.isEmpty(courseName)){
            try {
                courseName = URLDecoder.decode(courseName,"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Missing or empty tag means an ordinary page of one or two feed items.
        if (TextUtils.isEmpty(tag)){
            // The name gets the suffix "同学"; a null name still renders, with the literal text null
            // before the suffix.
            if (dynamic.getRealName() == null){
                userName.setText("null同学");
            }else{
                userName.setText(dynamic.getRealName()+"同学");
            }

            String time=dynamic.getTimelongStr();
            // Blank time falls back to "1分钟前" (one minute ago).
            if (StringUtil.isEmpty(time)){time="1分钟前";}
            String title=dynamic.getTitle();
            // Decoding turns '+' into a space and %XX escapes into characters, e.g. "a+b%21"
            // becomes "a b!".
            if (title!=null){
                try {
                    title=URLDecoder.decode(title,"UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Status 1 uses the course name and statuses 2 to 5 use the title; e.g. status 2, time
            // "3分钟前", title "Ch1" gives "3分钟前添加了笔记Ch1". Any other status leaves the text the
            // layout set.
            if (dynamic.getStatus() == 1){
                dothing.setText(time + "完成课程"+courseName+"学习");
            }else if (dynamic.getStatus() == 2){
                dothing.setText(time + "添加了笔记"+title);
            }else if (dynamic.getStatus() == 3){
                dothing.setText(time + "提出了疑问"+title);
            }else if (dynamic.getStatus() == 4){
                dothing.setText(time + "回答了疑问"+title);
            }else if (dynamic.getStatus() == 5){
                dothing.setText(time + "参与了"+title+"的讨论");
            }
            String imgName = dynamic.getPhotoUrl();
            // Without a photo path, the layout's image stays; otherwise the whole path is encoded
            // as one query value, and Glide shows default_user4 if loading fails.
            if(StringUtil.isNotEmpty(imgName)){
                imgName = encodeStr(imgName);
                String url = "http://cloud.example/api/downloadbyte?token="+ MyApplication.getUser_2().getCloudAccountToken()+ "&path=" + imgName;
                Glide.with(getContext()).load(url).error(R.drawable.default_user4).into(headImage);
            }

            // Right slot is filled only when a second item exists; otherwise its views keep their
            // layout content.
            if (rightDynamic != null){
                if (rightDynamic.getRealName() == null){
                    rightUserName.setText("null同学");
                }else{
                    rightUserName.setText(rightDynamic.getRealName()+"同学");
                }

                String rightTime=rightDynamic.getTimelongStr();
                if (StringUtil.isEmpty(rightTime)){rightTime="1分钟前";}
                String rightTitle=rightDynamic.getTitle();
                if(!TextUtils.isEmpty(rightTitle)){
                    try {
                        rightTitle = URLDecoder.decode(rightTitle,"UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String rightCourseName = rightDynamic.getCourseName();
                if(!TextUtils.isEmpty(rightCourseName)){
                    try {
                        rightCourseName = URLDecoder.decode(rightCourseName,"UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (rightDynamic.getStatus() == 1){
                    rightDothing.setText(rightTime + "完成课程"+rightCourseName+"学习");
                }else if (rightDynamic.getStatus() == 2){
                    rightDothing.setText(rightTime + "添加了笔记"+rightTitle);
                }else if (rightDynamic.getStatus() == 3){
                    rightDothing.setText(rightTime + "提出了疑问"+rightTitle);
                }else if (rightDynamic.getStatus() == 4){
                    rightDothing.setText(rightTime + "回答了疑问"+rightTitle);
                }else if (rightDynamic.getStatus() == 5){
                    rightDothing.setText(rightTime + "参与了"+rightTitle+"的讨论");
                }
                String rightImgName = rightDynamic.getPhotoUrl();
                if(StringUtil.isNotEmpty(rightImgName)){
                    rightImgName = encodeStr(rightImgName);
                    String rightUrl = "http://cloud.example/api/downloadbyte?token="+ MyApplication.getUser_2().getCloudAccountToken()+ "&path=" + rightImgName;
                    Glide.with(getContext()).load(rightUrl).error(R.drawable.default_user4).into(rightHeadImage);
                }
            }
        }else{
            // Tagged page with a single item: the left slot becomes the "see more" entry and the
            // right slot is hidden.
            if (rightDynamic == null){
                headImage.setImageResource(R.drawable.default_user2);
                userName.setText("点击查看");
                dothing.setText("更多同学动态");
                Drawable next_gray=ContextCompat.getDrawable(getContext(),R.drawable.next_gray);
                // Puts the arrow drawable at the end of the text, 5 px from it.
                dothing.setCompoundDrawablesWithIntrinsicBounds(null,null,next_gray,null);
                dothing.setCompoundDrawablePadding(5);
                // The click opens the full feed activity with no extras.
                dynamicLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getContext(),StudentDynamicActivity.class);
                        getContext().startActivity(intent);
                    }
                });
                rightDynamicLayout.setVisibility(View.GONE);
            }else{
                // Tagged page with two items: the left slot shows the item, and the right slot
                // becomes the "see more" entry.
                if (dynamic.getRealName() == null){
                    userName.setText("null同学");
                }else{
                    userName.setText(dynamic.getRealName()+"同学");
                }

                String time=dynamic.getTimelongStr();
                if (StringUtil.isEmpty(time)){time="1分钟前";}
                String title=dynamic.getTitle();
                try {
                    title=URLDecoder.decode(title,"UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dynamic.getStatus() == 1){
                    dothing.setText(time + "完成课程"+courseName+"学习");
                }else if (dynamic.getStatus() == 2){
                    dothing.setText(time + "添加了笔记"+title);
                }else if (dynamic.getStatus() == 3){
                    dothing.setText(time + "提出了疑问"+title);
                }else if (dynamic.getStatus() == 4){
                    dothing.setText(time + "回答了疑问"+title);
                }else if (dynamic.getStatus() == 5){
                    dothing.setText(time + "参与了"+title+"的讨论");
                }
                String imgName = dynamic.getPhotoUrl();
                if(StringUtil.isNotEmpty(imgName)){
                    imgName = encodeStr(imgName);
                    String url = "http://cloud.example/api/downloadbyte?token="+ MyApplication.getUser_2().getCloudAccountToken()+ "&path=" + imgName;
                    Glide.with(getContext()).load(url).error(R.drawable.default_user4).into(headImage);
                }

                // Set explicitly so the entry shows whatever visibility the layout gave this slot.
                rightDynamicLayout.setVisibility(View.VISIBLE);
                rightHeadImage.setImageResource(R.drawable.default_user2);
                rightUserName.setText("点击查看");
                rightDothing.setText("更多同学动态");
                Drawable next_gray=ContextCompat.getDrawable(getContext(),R.drawable.next_gray);
                rightDothing.setCompoundDrawablesWithIntrinsicBounds(null,null,next_gray,null);
                rightDothing.setCompoundDrawablePadding(5);
                rightDynamicLayout.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(getContext(),StudentDynamicActivity.class);
                        getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the ViewBinder so no view outlives onDestroyView.
        ButterKnife.unbind(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding here makes the fields usable as soon as the view exists; onViewCreated binds
        // again to the same view.
        View rootView=super.onCreateView(inflater,container,savedInstanceState);
        ButterKnife.bind(this,rootView);
        return rootView;
    }

    // URL-encodes the whole path
    private String encodeStr(String imgName) {
        // URLEncoder also escapes '/', so "img/a b.png" becomes "img%2Fa+b.png". UTF-8 is a
        // standard charset, so in practice the input is never returned unchanged.
        try {
            imgName = URLEncoder.encode(imgName, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imgName;
    }
}
