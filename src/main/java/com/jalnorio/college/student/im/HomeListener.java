/*
 * Watches the broadcast sent when system dialogs close, and calls the listener only when the
 * reason extra is homekey. startWatch registers the receiver on the stored context and stopWatch
 * unregisters it, so the two calls must come in pairs.
 */
package com.jalnorio.college.student.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Home键监听：系统关闭对话框的广播原因为 homekey 时回调
 */
public class HomeListener {

    public interface OnHomePressedListener {
        void onHomePressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other reasons are ignored, and a broadcast with no listener set does nothing.
            if ("homekey".equals(intent.getStringExtra("reason")) && mListener != null) {
                mListener.onHomePressed();
            }
        }
    };

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // Calling this without a matching startWatch makes the framework throw
        // IllegalArgumentException.
        mContext.unregisterReceiver(mReceiver);
    }
}
