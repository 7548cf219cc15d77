/*
 * Keeps a signed WebSocket connection alive from a background service and passes server messages
 * on to the app as a broadcast. A timer task that runs every 5 seconds is the only caller of
 * initWebSocket. It reconnects when the client is missing, is closed, or has been silent longer
 * than EXPIRE_IN. lastPngTime is the shared clock for that check; messages, pings and each connect
 * attempt update it. Screen, home-key, app-foreground and connectivity listeners start or stop the
 * timer and set isDeDestroy, which the task reads before doing anything. onCreate sets up the
 * listeners and a repeating alarm, and onDestroy undoes them.
 */
package com.jalnorio.college.student.im;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.college.student.MyApplication;
import com.jalnorio.college.student.activity.MainActivity;
import com.jalnorio.college.student.http.Api;
import com.jalnorio.college.student.utils.DeviceUtil;
import com.jalnorio.college.student.utils.MyTextUtils;
import com.jalnorio.college.student.utils.RandomWordUtil;

import java.net.URI;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/*1.客户端启动一个service
2.在service中启动连接websocket的线程
3.接收到消息的地方通过broadcastreceiver进行接收[也可以自己定义观察者]*/
public class XmppService extends Service {

    /**
     * Silence limit in milliseconds: 90 * 1000 = 90000. After that long without a message, ping or
     * connect attempt, the timer task closes the connection and reconnects.
     */
    static final int EXPIRE_IN = 90 * 1000;

    /**
     * The task and its Timer are rebuilt on every start, because stopTimer cancels both and a
     * cancelled java.util.Timer cannot schedule again.
     */
    private TimerTask mTimerTask;
    private Timer mTimer;

    /**
     * Kept so that cancelTickAlarm can cancel the same PendingIntent that setTickAlarm scheduled.
     */
    private PendingIntent tickPendIntent;

    /**
     * Set in onCreate and cleared at the end of onDestroy, so getInstance returns null outside
     * that span.
     */
    private static XmppService mInstance = null;
    /**
     * Volatile because the timer thread writes it, while the socket callbacks and onDestroy on the
     * main thread read it.
     */
    private volatile WebSocketClient client;

    /**
     * Time of the last sign of life. A value of 0 means no connect attempt has happened yet, and
     * the timeout check skips it.
     */
    private long lastPngTime;

    /**
     * While true, every timer tick returns at once. It is set by screen-off, the home key, loss of
     * network and onDestroy, and cleared by screen-on, the foreground broadcast and a connected
     * network.
     */
    private boolean isDeDestroy = false;

    private BroadcastReceiver mNetworkConnectChangedReceiver;
    private BroadcastReceiver mAppForegroundReceiver;
    private HomeListener mHomeListener;
    private boolean isFirst = true;

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service can only be started, not bound.
        return null;
    }

    public static XmppService getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        mInstance = this;
        startForeground(0, null);
        WifiNeverDormancy(getApplicationContext());//禁止wifi休眠策略
        //监听网络是否连接
        NetworkConnectChangedListener();
        //保持CPU唤醒状态屏幕锁屏后 可正常运行
        acquireWakeLock();
        setTickAlarm();
        registerScreenListener();
        registerHomeListener();
        registerAppForegroundListener();
    }


    /**
     * Reuses an existing Timer and cancels any old task, so that one timer never runs two tasks.
     * It then schedules a new task to run at once and every 5000 ms.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimerTask == null) {

            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isDeDestroy) {
                        return;
                    }
                    // Reads the volatile field once, so the checks and calls below all see the
                    // same client even if initWebSocket replaces it.
                    WebSocketClient tmpClient = client;
                    if (tmpClient == null) {
                        Log.e("XmppServiced掉线重连", "client==null");
                        // initWebSocket blocks this timer thread until the handshake ends. Because
                        // a Timer runs its tasks on one thread, later ticks wait for it.
                        initWebSocket();
                        return;
                    } else if (tmpClient.getConnection().isClosed()) {
                        Log.e("XmppServiced掉线重连", "client.isClosed()");
                        initWebSocket();
                        return;
                    } else if (lastPngTime != 0 && System.currentTimeMillis() - lastPngTime > EXPIRE_IN && tmpClient != null) {
                        //90秒都没收到服务端数据，主动断开连接
                        tmpClient.close();
                        //断开后重新连接
                        if (tmpClient.getConnection().isClosed()) {
                            // This branch runs after a gap longer than 90 s, for example
                            // lastPngTime 10000 and now 100001, which gives 90001 > 90000. If
                            // close() has not yet left the connection closed, a later tick catches
                            // it through the isClosed branch above.
                            Log.e("XmppServiced掉线重连", "client连接超时");
                            initWebSocket();
                            return;
                        }
                    }
                }
            };
        }

        if (mTimer != null && mTimerTask != null) {
            mTimer.schedule(mTimerTask, 0, 5000);
        }

    }


    /**
     * Any exception while building the URL or connecting is printed and swallowed, and the client
     * may be left unopened. The next tick then retries through the null or isClosed check.
     */
    private void initWebSocket() {
        try {
            String sign,noncestr,password;
            String path="/app";
            String username = MyApplication.getUser_2().getUniqueId();
            password="123456";
            Long timestamp=System.currentTimeMillis();
            /*
            path: 服务端指定路径：/app
            username：用户名
            password: 密码
            timestamp：时间戳（1970年到时间测量的毫秒数 ）
            noncestr: 6个字母或数字组成的字符串
            machineCode: 设备标识
            签名：
            　　sign=noncestr+password+path+timestamp+username
            　　使用MD5加密
            */
            noncestr= RandomWordUtil.randomStr(6);
            // The signed text joins key=value pairs with & in the order noncestr, password, path,
            // timestamp, username. The URL carries the same noncestr and timestamp, but neither
            // password nor path appears in the query.
            String str="noncestr="+noncestr+"&password="+password+"&path="+path+"&timestamp="+timestamp+"&username="+username;
            sign= MyTextUtils.secretMd5HexStr(str.getBytes());
            String machineCode= DeviceUtil.getDeviceId(getApplicationContext());
            // The literal /app here matches the value of path that went into the signature.
            String url = Api.WS_URL + "/app?username=" + username+"&sign="+sign+"&timestamp="+timestamp+"&noncestr="+noncestr+"&machineCode="+machineCode;


            // Uses the RFC 6455 protocol draft, no extra headers, and a 5000 ms connect timeout.
            client = new WebSocketClient(new URI(url), new Draft_17(), null, 5000) {
                @Override
                public void onOpen(ServerHandshake handshakedata) {
                    Log.e("XmppService", "连接成功");
                }

                @Override
                public void onMessage(String message) {

                    // Skips messages from a client that has since been replaced, so a stale
                    // connection cannot refresh lastPngTime or send broadcasts.
                    if (client == this) {
                        try {
                            JSONObject jsonObject = new JSONObject(message);
                            // getInt throws when the text is not JSON or lacks a key. The catch
                            // then lets the message continue to the success broadcast below.
                            Integer msgType = jsonObject.getInt("msgType");
                            Integer code = jsonObject.getInt("code");
                            // Only a login reply with a code other than 200 takes this path. It
                            // stops the service and reports failure without refreshing
                            // lastPngTime.
                            if (msgType == MainActivity.MSG_LOGIN && code != 200) {//登录失败，退出
                                XmppService.this.stopSelf();
                                sendLoginBroadcast(false, message);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Every other message counts as a sign of life for the 90-second check.
                        lastPngTime = System.currentTimeMillis();
                        sendLoginBroadcast(true, message);
                    }
                }

                @Override
                public void onClose(int code, String reason, boolean remote) {
                    Log.e("XmppService", "连接关闭," + "code:" + code + ",reason:" + reason + ",remote:" + remote);
                }

                @Override
                public void onError(Exception ex) {
                    Log.e("XmppService", "连接错误" + ex);
                }

                @Override
                public void onWebsocketPing(WebSocket conn, Framedata f) {
                    // The super call keeps the library's default ping handling; the override only
                    // adds the timestamp.
                    super.onWebsocketPing(conn, f);
                    lastPngTime = System.currentTimeMillis();
                }
            };

            // connectBlocking waits until the connection opens or fails. lastPngTime is set either
            // way, so the 90-second window is counted from the attempt.
            client.connectBlocking();
            lastPngTime = System.currentTimeMillis();
            // Only an open connection is handed to MyApplication; a failed one stays only in
            // client until the next tick replaces it.
            if (client.getConnection().isOpen()) {
                MyApplication.setWebSocketClient(client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * setPackage limits delivery to this app's own receivers. The extras carry the outcome flag
     * and the raw message text.
     */
    void sendLoginBroadcast(boolean isLoginSuccess, String message) {
        Context appContext = MyApplication.getInstance().getApplicationContext();
        Intent intent = new Intent("com.android.qq.is_login_success");
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("isLoginSuccess", isLoginSuccess);
        intent.putExtra("message", message);
        appContext.sendBroadcast(intent);//发送通知
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Sticky, so the system recreates the service after killing it; the intent is not used.
        return START_STICKY;
    }


    /**
     * 保持CPU唤醒状态
     */
    private PowerManager.WakeLock wakeLock = null;//声明一个唤醒对象

    /**
     * Saves the current wifi sleep policy under wifi_sleep_policy_default, using 0 when the
     * setting is absent, before forcing it to never. The saved value is the one found before the
     * change.
     */
    public void WifiNeverDormancy(Context mContext) {
        ContentResolver resolver = mContext.getContentResolver();
        int value = Settings.System.getInt(resolver, "wifi_sleep_policy", 0);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("wifi_sleep_policy_default",value);
        // commit writes synchronously, so the saved default is stored before the system setting
        // changes.
        editor.commit();

        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) //设置为永不休眠
            Settings.System.putInt(resolver, "wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_NEVER);

        System.out.println("wifi value:" + value);
    }

    /**
     * 保持CPU唤醒状态屏幕锁屏后 可正常运行
     */
    private void acquireWakeLock() {

        // The null check makes acquiring a one-time step; onDestroy releases the lock and clears
        // it.
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // A partial lock keeps the CPU running while the screen is off, and the lock tag is
            // the class's canonical name.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, this.getClass()
                    .getCanonicalName());
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }


    /***************************引入自动唤醒保活********************************/
    /**
     * start the Clock Alarm, and TickAlarmReceiver will work
     */
    protected void setTickAlarm() {
        // Sends a broadcast to TickAlarmReceiver now and every 3 minutes (1000 * 60 * 3 = 180000
        // ms), waking the device. A fixed request code with FLAG_UPDATE_CURRENT reuses one
        // PendingIntent, so a repeat call replaces the alarm rather than adding one.
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, TickAlarmReceiver.class);
        int requestCode = 0;
        tickPendIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 开始时间
        long triggerAtTime = System.currentTimeMillis();
        // 3分钟一个周期，不停的发送广播
        int interval = 1000 * 60 * 3;
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, interval, tickPendIntent);
    }

    /**
     * cancel the Clock Alarm
     */
    protected void cancelTickAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm is matched by the saved PendingIntent, so this relies on setTickAlarm having
        // run first.
        alarmMgr.cancel(tickPendIntent);
    }

    /**
     * Screen-on resumes the checks and screen-off stops them. While the timer is stopped, a
     * dropped connection is not reconnected.
     */
    private void registerScreenListener() {
        screenListener = new ScreenListener(this);
        screenListener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
            }

            @Override
            public void onScreenOn() {
                Log.e("onScreenOn", "亮屏");
                isDeDestroy = false;
                startTimer();

            }

            @Override
            public void onScreenOff() {
                Log.e("onScreenOff", "锁屏");
                isDeDestroy = true;
                stopTimer();
            }
        });
    }

    private ScreenListener screenListener;

    /**
     * A home-key press stops the checks. Only screen-on, the foreground broadcast or a connected
     * network starts them again.
     */
    private void registerHomeListener() {
        mHomeListener = new HomeListener(this);
        mHomeListener.setOnHomePressedListener(new HomeListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Log.e("", "捕获到home键");
                isDeDestroy = true;
                stopTimer();
            }
        });
        mHomeListener.startWatch();
    }

    private void registerAppForegroundListener() {
        mAppForegroundReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.e("", "程序在前台运行");
                // Restarts only after a recorded stop, so repeated foreground broadcasts do not
                // reset a timer that is already running.
                if (isDeDestroy) {
                    isDeDestroy = false;
                    startTimer();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter("com.openim.app.foreground.action");
        registerReceiver(mAppForegroundReceiver, intentFilter);
    }


    /**
     * Only CONNECTIVITY_ACTION is handled, so the two wifi actions in the filter reach the
     * receiver but do nothing. A connected wifi or mobile network resumes the checks. A connected
     * network of any other type leaves the state unchanged.
     */
    private void NetworkConnectChangedListener() {
        mNetworkConnectChangedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    //检查网络连接
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                    if (activeNetwork != null) { // connected to the internet
                        if (activeNetwork.isConnected()) {
                            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                                // connected to wifi
                                isDeDestroy = false;
                                startTimer();
                            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                                // connected to the mobile provider's data plan
                                isDeDestroy = false;
                                startTimer();
                            }
                        } else {
                            isDeDestroy = true;
                            stopTimer();
                            android.widget.Toast.makeText(context, "你已进入了无网的原始社会,请检查你的网络", Toast.LENGTH_LONG).show();
                        }
                    } else {// not connected to the internet
                        isDeDestroy = true;
                        stopTimer();
                        android.widget.Toast.makeText(context, "你已进入了无网的原始社会,请检查你的网络", Toast.LENGTH_LONG).show();
                    }

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");

        registerReceiver(mNetworkConnectChangedReceiver, intentFilter);
    }

    /**
     * Cancels the Timer thread and its task and clears both, so the next startTimer builds new
     * ones. When already stopped, it does nothing.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        isDeDestroy = true;
        stopTimer();
        if (client != null) {
            // Closes only the client held here; the copy given to MyApplication is not cleared.
            client.close();
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
            screenListener = null;
        }

        if (mHomeListener != null) {
            mHomeListener.stopWatch();
            mHomeListener = null;
        }
        if (mAppForegroundReceiver != null) {
            unregisterReceiver(mAppForegroundReceiver);
            mAppForegroundReceiver = null;
        }

        if (mNetworkConnectChangedReceiver != null) {
            unregisterReceiver(mNetworkConnectChangedReceiver);
            mNetworkConnectChangedReceiver = null;
        }
        cancelTickAlarm();
        mInstance.stopSelf();
        mInstance = null;
        super.onDestroy();
    }
}
