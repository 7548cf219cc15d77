/*
 * Makes an empty-state view group visible and sets its image, either a network-error picture or a
 * no-data picture chosen by a type code. showLoading does nothing.
 */
package com.jalnorio.college.student.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnorio.college.student.R;

public class EmptyViewUtils {


    public static void showLoading(ViewGroup emptyView){
    }

    public static void showNetErrorEmpty(ViewGroup emptyView) {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            // The group must contain an ImageView with id empty_view; otherwise findViewById
            // returns null and setImageResource throws.
            ImageView img= (ImageView) emptyView.findViewById(R.id.empty_view);
            img.setImageResource(R.drawable.network_error);
        }
    }

    public static void showNoDataEmpty(ViewGroup emptyView, int type){
        if(emptyView!=null){
            emptyView.setVisibility(View.VISIBLE);
            ImageView img= (ImageView) emptyView.findViewById(R.id.empty_view);
            // Codes 1 to 8 pick the images below; any other code shows the group and leaves the
            // image unchanged.
            if (type == 1){
                //普通的空页面
                img.setImageResource(R.drawable.box_empty);

            } else if (type == 2){
                //上传资料空页面
                img.setImageResource(R.drawable.upload_empty);
            } else if (type == 3){
                //作业空页面
                img.setImageResource(R.drawable.homework_empty);
            } else if (type == 4){
                //考试空页面
                img.setImageResource(R.drawable.test_empty);
            } else if (type == 5){
                //快速提问空页面(我的问题、老师解答)
                img.setImageResource(R.drawable.doubt_quickly);
            } else if (type == 6){
                //学习笔记空页面
                img.setImageResource(R.drawable.note_empty);
            } else if (type == 7){
                //错题空页面
                img.setImageResource(R.drawable.wrong);
            } else if (type == 8){
                //学生提问空页面
                img.setImageResource(R.drawable.student_doubt);
            }
        }
    }

}
