/*
 * Sets up one oral-evaluation session: the constructor checks the text to evaluate and rewrites
 * it, then starts a background HandlerThread whose first task constructs an Arbitrator. Stop and
 * cancel post events to that same thread, so they run in order after the setup task. Quit clears
 * Arbitrator.THIS and ends the thread, and join waits for it to finish. Device ID and info are
 * built lazily into static fields that every instance shares.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.altemex.edu.oraleval.sdk.sep15.handlers.Arbitrator;
import com.altemex.edu.oraleval.sdk.sep15.intf.ISDK;
import com.altemex.edu.oraleval.sdk.sep15.intf.MessageProcessor;
import com.altemex.edu.oraleval.sdk.sep15.utils.JsonParseUtil;
import com.altemex.edu.oraleval.sdk.sep15.utils.LogBuffer;
import com.altemex.edu.oraleval.sdk.sep15.utils.OralEvalEnum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class OralEvalSDK implements IOralEvalSDK, ISDK {

	/**
	 * DID and INFO are filled together by getDeviceInfo(Context) and stay set for later calls.
	 */
	static String DID;
	static String INFO;
	public static String SERVER = null;
	public static int PORT = 0;
	private OralEvalSDKFactory.StartConfig _startCfg;
	private ICallback _cb;
	private Context _cxt;
	HandlerThread _ht;
	Handler _handler;

	@Override
	public String getServer() {
		return SERVER;
	}

	@Override
	public int getPort() {
		return PORT;
	}

	@Override
	public String getDeviceInfo() {
		if (INFO == null)
			getDeviceInfo(_cxt);
		return INFO;
	}

	@Override
	public void quit() {
		// Cleared first, so any stop or cancel task that still runs on the thread skips its
		// trigger call.
		Arbitrator.THIS = null;
		if (_ht != null)
			_ht.quit();
	}

	@Override
	public String getDeviceID() {
		if (DID == null)
			getDeviceInfo(_cxt);
		return DID;
	}



	@Override
	public String getAppKey() {
		return "YOUR_APP_KEY";
	}

	@Override
	public ICallback cb() {
		return _cb;
	}

	OralEvalSDK(final Context cxt, final OralEvalSDKFactory.StartConfig cfg, final ICallback cb) {
		// On null or empty text, onError is called from a new thread, off the caller's thread. No
		// HandlerThread is started, so _ht stays null and join returns at once.
		if (TextUtils.isEmpty(cfg.getOralText())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					cb.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, 65527, new Throwable()), OfflineSDKError.NOERROR);
				}
			}).start();
		} else {
			// Modes other than OnlineUS have their text rewritten as JSON of an OralEvalModel
			// whose language is the mode's value. OnlineUS text passes through unchanged.
			if (cfg.getOralEvalMode()!= OralEvalEnum.OnlineUS) {
				if (isGoodJson(cfg.getOralText())) {
					OralEvalModel oralEvalModel = JsonParseUtil.json2Object(cfg.getOralText(), OralEvalModel.class);
					// If json2Object returns null, the empty model that replaces it fails the
					// displayText check below.
					if (oralEvalModel == null) {
						oralEvalModel = new OralEvalModel();
					}
					//避免使用json，却没有传递displayText参数
					if (TextUtils.isEmpty(oralEvalModel.getDisplayText())) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								cb.onError(OralEvalSDK.this, new SDKError(SDKError.Category.Device, 65527, new Throwable()), OfflineSDKError.NOERROR);
							}
						}).start();
						return;
					}
					//强制调用方和传输的language参数一致
					oralEvalModel.setLanguage(cfg.getOralEvalMode().getMode());
					cfg.setOralText(JsonParseUtil.object2Json(oralEvalModel));
				} else {//使用文本进行评测
					OralEvalModel oralEvalModel = new OralEvalModel();
					oralEvalModel.setDisplayText(cfg.getOralText());
					oralEvalModel.setLanguage(cfg.getOralEvalMode().getMode());
					cfg.setOralText(JsonParseUtil.object2Json(oralEvalModel));
				}
			}
			Runtime.getRuntime().gc();
			// Offline fallback is turned off when the whole text is wrapped in braces. For
			// example, {"displayText":"hi"} matches and "hello" does not. Because '.' skips line
			// breaks here, JSON that spans several lines does not match.
			Pattern pattern = Pattern.compile("^\\{.*\\}$");
			Matcher matcher = pattern.matcher(cfg.getOralText());
			boolean isJsonObject = matcher.matches();
			if (isJsonObject == true)
				cfg.set_useOfflineWhenFailedToConnectToServer(false);
			_cxt = cxt;
			_startCfg = cfg;
			_cb = cb;
			// The Arbitrator is constructed on this thread, so its work and the stop and cancel
			// tasks posted later all run one after another.
			_ht = new HandlerThread("OralEvalSDK-BGT");
			_ht.start();
			_handler = new Handler(_ht.getLooper());
			// Log buffering is set before the Arbitrator task is posted.
			LogBuffer.SETONE(cfg.isBufferLog());
			_handler.post(new Runnable() {
				@Override
				public void run() {
					new Arbitrator(OralEvalSDK.this);
				}
			});
		}
	}



	@Override
	public void join() {
		if (_ht == null)
			return;
		try {
			// Blocks until the thread ends after quit. If interrupted, the interrupt flag is
			// restored and the method returns.
			_ht.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * 判断是否是合法的Json对象
	 *
	 * @param json Json元素
	 * @return 是否是合法的Json对象
	 */
	private static boolean isGoodJson(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JsonParser parser = new JsonParser();
				parser.parse(json);
				// Parsing also accepts primitives such as 42, so the first-character check limits
				// success to objects and arrays. Text that fails to parse gives false.
				if (json.startsWith("{") || json.startsWith("[")) {
					return true;
				}
				return false;
			} catch (JsonParseException e) {
			}
		}
		return false;
	}

	@Override
	public Handler newHandler(String name, final MessageProcessor processor) {
		// Uses the session's single looper, so every handler made here runs its messages in turn
		// with the working handler.
		HandlerThread ht = _ht;
		Log.i("SDK", "new  " + name + "handler @ t" + ht.getId());
		return new Handler(ht.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				processor.handleMessage(msg);
			}
		};
	}

	@Override
	public Handler getWorkingHandler() {
		return _handler;
	}

	@Override
	public OralEvalSDKFactory.StartConfig getCfg() {
		return _startCfg;
	}

	@Override
	public void stop() {
		try {
			if (_ht != null && _ht.isAlive()) {
				// The stop is posted rather than called directly, so it runs on the background
				// thread after earlier tasks, including Arbitrator creation. If the thread is
				// gone, the request is dropped.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Arbitrator.THIS != null) {
								Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exStop, null);
							}
						} catch (Exception ex) {
							LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
						}
					}
				});
			}
		} catch (Exception ex) {
			LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
		}
	}

	@Override
	public void cancel() {
		try {
			if (_ht != null && _ht.isAlive()) {
				// Follows the same path as stop but sends exCancel.
				_handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (Arbitrator.THIS != null) {
								Arbitrator.THIS.trigger(Arbitrator.ExternalEvents.exCancel, null);
							}
						} catch (Exception ex) {
							LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
						}
					}
				});
			}
		} catch (Exception ex) {
			LogBuffer.ONE.e("OralEvalSDK", "ERROR-----ERROR---------------", ex);
		}
	}

	@Override
	public String getLog() {
		return LogBuffer.ONE.getString();
	}

	private static void getDeviceInfo(Context cxt) {
		WifiManager wm = (WifiManager) cxt.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		DID = "MAC-" + wi.getMacAddress();
		INFO = "Android 3.6.30 " + Build.BRAND + " " + Build.MODEL
				+ Build.VERSION.SDK + " " + cxt.getPackageName() + " ";
		try {
			PackageInfo pi = cxt.getPackageManager().getPackageInfo(cxt.getPackageName(), 0);
			// The app version name is appended after an extra space. If the lookup fails, the
			// error is logged and INFO is kept without it.
			INFO += " " + pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogBuffer.ONE.e("SDK", "SHOULD NOT SHOWN because we are looking for current package information", e);
		}
	}
}
