/*
 * Handles the Messages delivered on a background Handler's thread.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import android.os.Message;

/** 后台线程上的消息处理 */
public interface MessageProcessor {
	void handleMessage(Message msg);
}
