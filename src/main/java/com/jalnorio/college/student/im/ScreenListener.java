/*
 * Reports screen-on, screen-off and user-present broadcasts to one listener. begin stores the
 * listener and registers the receiver for all three actions. It then reports the current state
 * once from PowerManager, so the caller does not wait for the next change to know the state.
 * unregisterListener must follow a begin, since unregistering a receiver that was never registered
 * throws.
 */
package com.jalnorio.college.student.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * 屏幕亮灭与解锁监听，开始监听时先按当前屏幕状态回调一次
 */
public class ScreenListener {

    public interface ScreenStateListener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }

    private final Context mContext;
    private ScreenStateListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the three actions from the filter arrive, so any other action falls through and
            // nothing is called.
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // begin sets mListener before it registers the receiver, so the listener is
                // already set when broadcasts arrive.
                mListener.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public ScreenListener(Context context) {
        mContext = context;
    }

    public void begin(ScreenStateListener listener) {
        mListener = listener;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(mReceiver, filter);
        // The initial call uses isInteractive as screen on. Either onScreenOn or onScreenOff is
        // called, never onUserPresent.
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        if (pm.isInteractive()) {
            listener.onScreenOn();
        } else {
            listener.onScreenOff();
        }
    }

    public void unregisterListener() {
        mContext.unregisterReceiver(mReceiver);
    }
}
