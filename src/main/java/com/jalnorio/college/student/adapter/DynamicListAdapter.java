/*
 * Shows student activity entries as rows with an avatar, a status sentence, the time, a course
 * line and a type icon. onBindViewHolder requests the avatar through Glide from a download address
 * built from the user's cloud account token and the photo path, then chooses text and icon from
 * the numeric status. encodeStr supports a second avatar load for names in the character range it
 * checks. The caller's list supplies both the count and the items.
 */
package com.jalnorio.college.student.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.bean.StudentsDynamicVO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class DynamicListAdapter extends RecyclerView.Adapter<DynamicListAdapter.GridViewHolder> {

    private Context mContext;
    private List<StudentsDynamicVO> dynamicList;
    private LayoutInflater mInflater;

    public DynamicListAdapter(Context context, List<StudentsDynamicVO> list) {
        dynamicList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public GridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = mInflater.inflate(R.layout.student_dynamic_item, parent, false);
        DynamicListAdapter.GridViewHolder viewHolder = new GridViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(GridViewHolder holder, int position) {
        StudentsDynamicVO dynamic = dynamicList.get(position);

        try {
            String resoure = "";
            String url = "";
            String photoUrl = dynamic.getPhotoUrl();
            if(!TextUtils.isEmpty(photoUrl)) {
                // The whole path is percent-encoded as UTF-8 for the query string, so a/b.png
                // becomes a%2Fb.png.
                resoure = URLEncoder.encode(dynamic.getPhotoUrl(), "utf-8");
                url = "https://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().
                        getCloudAccountToken() + "&path=" + resoure;
            }
            // With no photo URL the empty string reaches Glide, with default_user4 as the error
            // image.
            Glide.with(mContext).load(url).error(R.drawable.default_user4).into(holder.headImage);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String title = dynamic.getTitle();
        try {
            // Decoding turns escapes back into characters, so a%20b becomes a b; if decoding
            // throws, including for a null title, the title stays as received.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status values 1 to 5 pick the sentence, detail text and icon; status 1 ignores the
        // title, and any other value sets none of these three views.
        if (dynamic.getStatus() == 1) {
            holder.userName.setText(dynamic.getRealName() + "同学 " + " 完成课程学习");
            holder.dothing.setText("完成课程学习");
            holder.dynamicType.setImageResource(R.drawable.finish2);
        } else if (dynamic.getStatus() == 2) {
            holder.userName.setText(dynamic.getRealName() + "同学 " + " 添加了笔记");
            holder.dothing.setText(title);
            holder.dynamicType.setImageResource(R.drawable.note_icon);
        } else if (dynamic.getStatus() == 3) {
            holder.userName.setText(dynamic.getRealName() + "同学 " + " 提出了疑问");
            holder.dothing.setText(title);
            holder.dynamicType.setImageResource(R.drawable.doubt_icon);
        } else if (dynamic.getStatus() == 4) {
            holder.userName.setText(dynamic.getRealName() + "同学 " + " 回答了疑问");
            // A reply with an empty or null title shows a fixed attachment label instead.
            if (TextUtils.isEmpty(title)) {
                holder.dothing.setText("附件");
            } else {
                holder.dothing.setText(title);
            }
            holder.dynamicType.setImageResource(R.drawable.answer);
        } else if (dynamic.getStatus() == 5) {
            holder.userName.setText(dynamic.getRealName() + "同学 " + " 参与了讨论");
            holder.dothing.setText(title);
            holder.dynamicType.setImageResource(R.drawable.discuss_icon);
        }
        String time = dynamic.getTimelongStr();
        // A missing relative time falls back to a fixed label.
        if (time == null) {
            time = "1分钟前";
        }
        holder.dotime.setText(time);
        // String concatenation turns any null part into the text null; the course name is framed
        // in book-title brackets and the parts are separated by two spaces.
        holder.courseName.setText("《" + dynamic.getCourseName() + "》" + "  " + dynamic.getSubjectName() + "  " + dynamic.getTeacherName());

        // Unlike the block above, encodeStr encodes only names containing a character in the
        // checked range. Only those names are loaded again here. Other names and a null photo
        // URL keep the load above.
        String imgName = dynamic.getPhotoUrl();
        imgName = encodeStr(imgName);
        String url = "https://files.example/api/downloadbyte?token=" + MyApplication.getUser_2().
                getCloudAccountToken() + "&path=" + imgName;
        if (imgName != null && !imgName.equals(dynamic.getPhotoUrl())) {
            // This load uses default_user as its error image, not default_user4.
            Glide.with(mContext).load(url).error(R.drawable.default_user).into(holder.headImage);
        }
    }

    // URL-encodes the name only when it contains CJK characters
    private String encodeStr(String imgName) {
        // A null name is passed back as null, which the caller treats as unchanged.
        if (imgName == null) {
            return imgName;
        }
        try {
            char[] chars = imgName.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // The scan stops at the first character inside the range and encodes the entire
                // name, so one such character anywhere also encodes every reserved character,
                // while a name without one is returned unchanged.
                if (chars[i] >= 0x4e00 && chars[i] <= 0x9fbb) {
                    imgName = URLEncoder.encode(imgName, "UTF-8");
                    return imgName;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return imgName;
    }

    @Override
    public int getItemCount() {
        return dynamicList.size();
    }

    class GridViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.head_image)
        RoundedImageView headImage;
        @Bind(R.id.user_name)
        TextView userName;
        @Bind(R.id.dotime)
        TextView dotime;
        @Bind(R.id.dothing)
        TextView dothing;
        @Bind(R.id.course_name)
        TextView courseName;
        @Bind(R.id.dynamic_type)
        ImageView dynamicType;

        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
