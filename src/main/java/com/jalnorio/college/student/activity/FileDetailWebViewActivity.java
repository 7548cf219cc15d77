/*
 * Shows the web page whose address comes in the url intent extra. onCreate first screens that
 * string by substrings; a value containing none of them gets a warning dialog whose confirm button
 * closes the screen, and initWeb is never reached. Otherwise the title comes from the title extra,
 * the back control is registered, and initWeb configures the bound WebView, starts the load and
 * attaches clients that keep links inside it and drive progressBar1. onDestroy tears the WebView
 * down in a fixed order.
 */
package com.jalnorio.college.student.activity;

import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.view.CustomDialog;

public class FileDetailWebViewActivity extends SwipeBackActivity {

@Bind(R.id.progressBar1)
    ProgressBar progressBar1;
@Bind(R.id.webView)
    WebView webView;
@Bind(R.id.webviewRelativeLayout)
    LinearLayout webviewRelativeLayout;

    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_detail_webview);

        ButterKnife.bind(this);

        url = getIntent().getStringExtra("url");
        if (!url.contains("http") && !url.contains("www") && !url.contains("com")
                && !url.contains("net") && !url.contains("cn") && !url.contains("org")) {
            //不是网址,打开警告提示框
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setMessage("无法识别的二维码!!");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    FileDetailWebViewActivity.this.finish();
                }
            });
            builder.create().show();
            // Returning here leaves the WebView unconfigured and unloaded, and the activity stays
            // open behind the dialog until it is confirmed.
            return;
        }

        String str = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(str)) {
            setTitle(str);
        }else {
            setTitle("扫描结果");
        }

        /**
         * 返回
         */
        setOnClickListener(R.id.back_iv);

        initWeb();
    }

    @Override
    public void onDestroy() {
        // The WebView is stopped, detached from its parent layout and emptied before destroy(),
        // since Android expects destroy to run only after the view has left the hierarchy; this
        // also works after the early return in onCreate, because the views are bound before the
        // url check.
        webView.stopLoading();
        webviewRelativeLayout.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    private void initWeb() {
        WebSettings webSettings = webView.getSettings();
        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources instead of blocking all of them.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setSaveFormData(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Loading the requested address in the same view and returning true keeps every
            // followed link inside this screen instead of handing it to another app; url here is
            // the parameter, not the field.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                if (!url.contains("http") && !url.contains("www") && !url.contains("com")
                        && !url.contains("net") && !url.contains("cn") && url.contains("org")) {

                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // the default handling cancels the load on certificate errors
                super.onReceivedSslError(view, handler, error);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden only when loading completes; any lower value, such as 40 for
                // the next page, shows it again at that position.
                if (newProgress == 100) {
                    progressBar1.setVisibility(View.GONE);
                } else {
                    progressBar1.setVisibility(View.VISIBLE);
                    progressBar1.setProgress(newProgress);
                }
            }
        });
    }
}
