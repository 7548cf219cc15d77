/*
 * Shows the logged-in student's class card and shares it as an image. On creation it sends two
 * posts keyed by the user's class id: one fills the class name, slogan and teacher and school
 * text, and the other returns a string that is drawn as a 500 by 500 QR code. The two requests run
 * independently, and each updates only its own views when it answers. Each share button captures
 * userHeadLayout to a JPEG file under external storage and hands that file to ShareSDK for WeChat
 * Moments, WeChat or QQ.
 */
package com.jalnorio.college.student.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.JsonHttpRequestCallback;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.base.SwipeBackActivity;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.utils.ScreenShot;
import com.jalnorio.college.student.utils.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享页面
 */
public class ShareActivity extends SwipeBackActivity{

	@Bind(R.id.title_tv)
	TextView mTitle;

	@Bind(R.id.user_head_layout)
	LinearLayout userHeadLayout;

	@Bind(R.id.class_name)
	TextView className;

	@Bind(R.id.code_imge)
	ImageView codeImge;

	@Bind(R.id.class_infomation)
	TextView classInfomation;

	@Bind(R.id.catchWord)
	TextView catchWord;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ButterKnife.bind(this);
		initData();
	}

	private void initData(){
		mTitle.setText("分享");
		setOnClickListener(R.id.back_iv,R.id.qq,R.id.wechatMoments,R.id.wechat);
		// The class id comes from the user held by MyApplication, so a user must be logged in
		// before this screen opens.
		String classId = MyApplication.getUser_2().getStudent().getClassId();
		getSchoolClassInfo(classId);
		createQRcode(classId);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.wechatMoments:
				onekeyShare(WechatMoments.NAME);
				break;
			case R.id.wechat:
				onekeyShare(Wechat.NAME);
				break;
			case R.id.qq:
				onekeyShare(QQ.NAME);
				break;
			default:
				break;
		}
	}

	/**
	 * 获取学校和班级的信息
	 */
	private void getSchoolClassInfo(String classId) {
		RequestParams paraMap = new RequestParams(this);
		// The login token is sent both as a header and as a form field.
		paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("classId", classId);//班级Id
		String requestUrl = HttpAgent.getUrl(Api.GETCLASSINFO);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					JSONObject object = jsonObject.getJSONObject("object");
					boolean success = object.getBoolean("success");
					// When success is false, nothing is updated and the views keep their layout
					// text.
					if(success){
						object = object.getJSONObject("object");
						String classNameStr = object.getString("className");
						if(StringUtil.isNotEmpty(classNameStr)){
							className.setText(classNameStr);
						}
						String catchWordStr = object.getString("catchWord");
						if(StringUtil.isNotEmpty(catchWordStr)){
							catchWord.setText(catchWordStr);
						}
						String  headmasterName= object.getString("headmasterName");
						String  jobName= object.getString("jobName");
						String  schlloName= object.getString("schoolName");
						// Example: headmaster "H", school "S", job "J" gives "班主任：H\nSJ". With
						// only job "J" it gives "\nJ", and with only a headmaster it gives
						// "班主任：H".
						StringBuffer buffer = new StringBuffer();
						if(StringUtil.isNotEmpty(headmasterName)){
							buffer.append("班主任：");
							buffer.append(headmasterName);
						}
						if(StringUtil.isNotEmpty(schlloName)){
							buffer.append("\n");
							buffer.append(schlloName);
							if(StringUtil.isNotEmpty(jobName)){
								buffer.append(jobName);
							}
						}else if(StringUtil.isNotEmpty(jobName)){
							buffer.append("\n");
							buffer.append(jobName);
						}
						classInfomation.setText(buffer.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 生成二维码
	 */
	private void createQRcode(String classId) {
		RequestParams paraMap = new RequestParams(this);
		paraMap.addHeader("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("loginToken", MyApplication.getUser_2().getLoginToken());
		paraMap.addFormDataPart("classId", classId);//班级Id
		String requestUrl = HttpAgent.getUrl(Api.CREATEQRCODE);
		HttpRequest.post(requestUrl, paraMap, new JsonHttpRequestCallback() {

			@Override
			protected void onSuccess(JSONObject jsonObject) {
				super.onSuccess(jsonObject);
				try {
					JSONObject object = jsonObject.getJSONObject("object");
					// The inner "object" is a plain string, and it becomes the QR code's content.
					String url = object.getString("object");
					// generateBitmap returns null when encoding fails, which leaves the image view
					// empty.
					codeImge.setImageBitmap(generateBitmap(url, 500, 500));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int errorCode, String msg) {
				super.onFailure(errorCode, msg);
				Toast.makeText(getBaseContext(), "请检查网络是否连接", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享功能
	 */
	public void onekeyShare(String shareType) {
		// Every share writes to the same file path, so each capture replaces the previous one.
		String filePath = Environment.getExternalStorageDirectory()+"/DCIM/jalnorio123.jpeg";
		// If the capture reports failure, a toast is shown and nothing is shared.
		if (!ScreenShot.shoot(userHeadLayout,new File(filePath))) {
			Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(Platform.SHARE_IMAGE);
		params.setImagePath(filePath);
		// The platform is looked up by the NAME constant passed from onClick, and the share is
		// image-only from filePath.
		Platform platform = ShareSDK.getPlatform(shareType);
		platform.share(params);
	}

	/**
	 * 生成二维码
	 * @param content 二维码内容
	 * @param widthPix 图片宽度
	 * @param heightPix 图片高度
	 */
	private Bitmap generateBitmap(String content, int widthPix, int heightPix) {
		QRCodeWriter writer = new QRCodeWriter();
		Map<EncodeHintType, String> map = new HashMap<EncodeHintType, String>();
		map.put(EncodeHintType.CHARACTER_SET, "utf-8");
		Bitmap bm = null;
		try {
			// Content is encoded as UTF-8. The matrix is sized to the requested width and height
			// so it maps one-to-one onto the pixel array.
			BitMatrix martix = writer.encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, map);
			int[] pixels = new int[widthPix * heightPix];
			for (int i = 0; i < heightPix; i++) {
				for (int j = 0; j < widthPix; j++) {
					if (martix.get(j, i)) {
						// Pixels are stored row by row: with width 500, row 2 and column 3 land at
						// index 2*500+3 = 1003. Dark modules get 0x00000000, which shows black
						// because RGB_565 has no alpha channel.
						pixels[i * widthPix + j] = 0x00000000;
					} else {
						pixels[i * widthPix + j] = 0xffffffff;
					}
				}
			}
			bm = Bitmap.createBitmap(pixels, 0, widthPix,
					widthPix, heightPix, Bitmap.Config.RGB_565);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		// Null when the writer throws, since bm is assigned only after a successful encode.
		return bm;
	}
}
