/*
 * Shows one remote image full screen with the screen kept on, loading it through Glide into a
 * TouchImageView after a one-second delay behind a progress dialog; tapping the image closes the
 * screen. The url extra is rewritten first so that a path value is URL-encoded while a metaId
 * value is kept.
 */
package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.utils.DialogUtil;
import com.jalnorio.college.student.view.TouchImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ImageShower extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_imageshower);

        String urlStr = getIntent().getStringExtra("url");
        // l marks where the value starts, right after "metaId=" or else "path="; if neither key
        // occurs, indexOf gives -1, l becomes 4 and everything after the fourth character gets
        // encoded.
        int l = urlStr.indexOf("metaId=") + 7;
        if (!urlStr.contains("metaId=")) {
            l = urlStr.indexOf("path=") + 5;
        }
        String str;
        if (!urlStr.contains("metaId=")) {
            str = urlStr.substring(urlStr.indexOf("path=") + 5, urlStr.length());
            try {
                // Example: "...?path=a b/c.png" becomes "...?path=a+b%2Fc.png", with spaces turned
                // into + and slashes into %2F.
                str = URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            // A metaId value is reattached unchanged, so the url stays as received.
            str = urlStr.substring(urlStr.indexOf("metaId=") + 7, urlStr.length());
        }
        urlStr = urlStr.substring(0, l) + str;
        final String url = urlStr;

        final TouchImageView answer_img = (TouchImageView) findViewById(R.id.answer_img);

        DialogUtil.showProgressDialog(this, "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Glide rejects loads for a destroyed activity, so this guards a screen closed
                // during the delay; the progress dialog is closed in either case.
                if (!isDestroyed()) {
                    Glide.with(ImageShower.this)
                            .load(url)
                            .placeholder(R.drawable.base_map)
                            .error(R.drawable.base_map)
                            .into(answer_img);
                }
                DialogUtil.closeProgressDialog();
            }
        }, 1000);

        answer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
