/*
 * Shows an article. The "note" extra is HTML rendered in a WebView added at runtime, and the
 * "imageUrl" extra lists pictures that are appended as image views below it. The note rewrite and
 * the picture addresses both read the current user from MyApplication, so a user must be set
 * before this screen opens. Tapping a picture opens ImageShower with that picture's address.
 */
package com.jalnorio.college.student.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.view.MyWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("ValidFragment")
public class ImageTextActivity extends SwipeBackActivity {

	@Bind(R.id.layout_webview)
	LinearLayout layoutWebview;

	// 文章内容图片
	@Bind(R.id.imageLayout)
	LinearLayout imageLayout;
	private String titleStr1;
	private String noteStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_image_text);
		ButterKnife.bind(this);
		titleStr1 = getIntent().getStringExtra("title1");
		noteStr = getIntent().getStringExtra("note");

		// Relative download paths in the note are replaced with the cloud-disk endpoint carrying
		// the user's cloud token, so the WebView can still load embedded images without a base
		// URL.
		String newStr = "http://cloud-disk.example/api/downloadbyte?token="
				+ MyApplication.getUser_2().getCloudAccountToken() + "&";
		if (noteStr != null && noteStr.contains("/flipclass/courseCenter/downloadImage?")) {
			// replaceAll treats its first argument as a regex, so the '?' is escaped. The trailing
			// '&' in newStr joins the token to the original query parameters.
			noteStr = noteStr.replaceAll("/flipclass/courseCenter/downloadImage\\?", newStr);
		}

		setTitle(titleStr1);

		setOnClickListener(R.id.back_iv);
		final MyWebView webview = new MyWebView(this);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBlockNetworkImage(false);
		layoutWebview.addView(webview);
		// Returning true stops link taps from navigating anywhere, so the WebView only ever shows
		// the note.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return true;
			}
		});


		// The word-wrap style makes long unbroken strings wrap inside the single-column layout.
		String html = "<html><body style=\"word-wrap:break-word\">" + noteStr + "</body></html>";
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		String picStr = getIntent().getStringExtra("imageUrl");
		// The extra must be non-empty and must not be the text "null". Otherwise no pictures are
		// added and imageLayout is left as inflated.
		if (picStr != null && !"".equals(picStr) && !"null".equals(picStr)) {
			// Pictures are joined with "-&-&@". For example, "a.jpg-&-&@b.jpg" gives two image
			// views in that order.
			String[] pics = picStr.split("-&-&@");
			// Clears the layout first so that only these pictures appear.
			imageLayout.removeAllViews();
			for (final String pic : pics) {
				String resoure = null;
				try {
					// The path is URL-encoded so that it travels as a single query value in the
					// thumbnail request.
					resoure = URLEncoder.encode(pic, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				ImageView img = new ImageView(this);
				img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				String urlStr = "http://cloud-disk.example/api/downloadbyte?token="
						+ MyApplication.getUser_2().getDomianName() + "sampleschoolcom/internaltraining&path=" + resoure;

				// Glide loads the image asynchronously and shows base_map both while loading and
				// on error.
				Glide.with(getContext()).load(urlStr).placeholder(R.drawable.base_map).error(R.drawable.base_map)
						.into(img);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The viewer is given the unencoded path, unlike the thumbnail request
						// above.
						Intent intent = new Intent(getContext(), ImageShower.class);

						String url = "http://cloud-disk.example/api/downloadbyte?token="
								+ MyApplication.getUser_2().getDomianName() + "sampleschoolcom/internaltraining&path="
								+ pic;
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
				imageLayout.addView(img);

			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the bound views once the activity is destroyed.
		ButterKnife.unbind(this);
	}
}
