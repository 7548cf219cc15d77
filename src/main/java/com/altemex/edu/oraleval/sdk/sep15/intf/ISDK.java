/*
 * The internal side of a session: the public interface plus what the engine needs, namely device
 * and app identity, the start config, the callback, and Handler-based background threads.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Handler;

import com.altemex.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.altemex.edu.oraleval.sdk.sep15.OralEvalSDKFactory;

/** 评测会话对内提供的接口（设备信息、配置、回调、后台线程） */
public interface ISDK extends IOralEvalSDK {
	String getServer();

	int getPort();

	String getDeviceInfo();

	String getDeviceID();

	String getAppKey();

	IOralEvalSDK.ICallback cb();

	void quit();

	Handler newHandler(String name, MessageProcessor processor);

	Handler getWorkingHandler();

	OralEvalSDKFactory.StartConfig getCfg();
}
