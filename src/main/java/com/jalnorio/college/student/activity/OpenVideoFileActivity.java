/*
 * Plays a downloaded video file from external storage. onCreate reads a file name from the intent,
 * picks the folder from the sourse_file flag and starts playback in the bound VideoView. It then
 * attaches a MediaController whose show and hide also show and hide the title bar.
 */
package com.jalnorio.college.student.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;

/**
 * 播放已下载的视频
 */
public class OpenVideoFileActivity extends SwipeBackActivity {

    private String url;  //视频文件地址

    @Bind(R.id.videoView)
    VideoView videoView;

    @Bind(R.id.back)
    ImageView back;

    @Bind(R.id.titl_yout)
    RelativeLayout titleLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_local_videoplayer);

        ButterKnife.bind(this);

        url = getIntent().getStringExtra("url");
        boolean flag = getIntent().getBooleanExtra("sourse_file", false);

        // For example, url "a.mp4" gives <external storage>/download_file/a.mp4; with sourse_file
        // true the folder is sourse_download instead. The string has no scheme, so Uri.parse keeps
        // it as a bare path.
        String path = Environment.getExternalStorageDirectory().getPath() + "/download_file/" + url;
        Uri videoUri = Uri.parse(path);
        if (flag) {
            String path_sourse = Environment.getExternalStorageDirectory().getPath() + "/sourse_download/" + url;
            videoUri = Uri.parse(path_sourse);
        }

        // This controller is replaced by the subclassed one below, which is set after playback has
        // started.
        videoView.setMediaController(new MediaController(this));


        videoView.setVideoURI(videoUri);
        videoView.start();
        MediaController mediaController = new MediaController(this) {

            @Override
            public void show(int timeout) {
                titleLayout.setVisibility(View.VISIBLE);
                // Passing 0 instead of timeout keeps the controller on screen until hide is
                // called, so the title bar stays visible with it.
                super.show(0);
            }

            @Override
            public void hide() {
                titleLayout.setVisibility(View.GONE);

                super.hide();
            }


        };
        videoView.setMediaController(mediaController);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


}
