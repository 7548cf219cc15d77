/*
 * The main screen: a drawer menu whose entries map by index to fragments shown in one content
 * frame, plus the receiver for classroom messages. onCreate fills three parallel lists (menu
 * items, click flags and fragments), with a hidden placeholder at index 0. showFragment hides the
 * current fragment, shows or adds the chosen one, and updates the title bar and the highlighted
 * entry. Classroom messages arrive as a broadcast whose message extra holds JSON. onClassMessage
 * routes them by msgType either to the classroom fragment through classHandler or to other
 * activities. While ct is non-zero, a one-second tick keeps endTime equal to the class's elapsed
 * time.
 */
package com.jalnorio.college.student.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.MenuItemAdapter;
import com.jalnorio.college.student.base.BaseActivity;
import com.jalnorio.college.student.bean.LvMenuItem;
import com.jalnorio.college.student.fragment.ErrorQuestionFragment;
import com.jalnorio.college.student.fragment.MainFragment;
import com.jalnorio.college.student.fragment.HomeFragment;
import com.jalnorio.college.student.fragment.SettingFragment;
import com.jalnorio.college.student.bean.Member;
import com.jalnorio.college.student.fragment.ClassFragment;
import com.jalnorio.college.student.im.XmppService;
import com.jalnorio.college.student.utils.HttpAgent;
import com.jalnorio.college.student.websocket.RoomInfo;
import com.jalnorio.college.student.websocket.user;
import com.jalnorio.college.student.fragment.DownloadFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页：侧滑菜单切换各个碎片
 */
public class MainActivity extends BaseActivity {

	private DrawerLayout drawerLayout;
	private TextView titleTv;
	private MenuItemAdapter menuAdapter;
	/**
	 * addMenu keeps this list in step with clicks and fragments, so index i of each list describes
	 * the same menu entry.
	 */
	private final List<LvMenuItem> menuItems = new ArrayList<LvMenuItem>();
	private final List<Boolean> clicks = new ArrayList<Boolean>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	/**
	 * Holds the index of the shown fragment; it stays -1 until the first showFragment call, so
	 * that call hides nothing.
	 */
	private int current = -1;
	public TextView errorTitle;
	public TextView favoriteTitle;
	/**
	 * 下载管理的标题栏：已下载、下载中、编辑
	 */
	public TextView leftTitle, rightTitle, editTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		titleTv = (TextView) findViewById(R.id.title_tv);
		errorTitle = (TextView) findViewById(R.id.error_title);
		favoriteTitle = (TextView) findViewById(R.id.favorite_title);
		leftTitle = (TextView) findViewById(R.id.left_title_tv);
		rightTitle = (TextView) findViewById(R.id.right_title_tv);
		editTv = (TextView) findViewById(R.id.edit_tv);
		// The placeholder has a null fragment, and showFragment ignores positions 0 and below, so
		// it is never shown.
		addMenu(new LvMenuItem(0, 0, ""), null); //第一项隐藏
		addMenu(new LvMenuItem(R.drawable.menu_home, R.drawable.menu_home_checked, "首页"), new HomeFragment());
		MainFragment courses = new MainFragment();
		registerMyOnTouchListener(courses); //点别处收起课程搜索的键盘
		addMenu(new LvMenuItem(R.drawable.menu_course, R.drawable.menu_course_checked, "课程"), courses);
		// classFragment is a field set when the activity is constructed, so it already exists
		// here, and this same instance later receives the classroom messages.
		addMenu(new LvMenuItem(R.drawable.class_icon, R.drawable.class_icon_pressed, "课中互动"), classFragment);
		addMenu(new LvMenuItem(R.drawable.error_menu, R.drawable.error_menu_checked, "错题本"), new ErrorQuestionFragment());
		addMenu(new LvMenuItem(R.drawable.menu_download, R.drawable.menu_download_checked, "下载管理"), new DownloadFragment());
		addMenu(new LvMenuItem(R.drawable.menu_setting, R.drawable.menu_setting_checked, "设置"), new SettingFragment());
		final RecyclerView menuList = (RecyclerView) findViewById(R.id.menu_list);
		menuList.setLayoutManager(new LinearLayoutManager(this));
		menuAdapter = new MenuItemAdapter(this, menuItems, clicks);
		menuList.setAdapter(menuAdapter);
		// Row click listeners are attached as rows appear, and a row's adapter position equals its
		// fragment index.
		menuList.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
			@Override
			public void onChildViewAttachedToWindow(View view) {
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showFragment(menuList.getChildAdapterPosition(v));
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
		setOnClickListener(R.id.menu_iv, R.id.all_course_tv);
		startClassroom();
		// Opens index 1, the home page, as the first real entry.
		if (fragments.size() > 1) {
			showFragment(1);
		}
	}

	private void addMenu(LvMenuItem item, Fragment fragment) {
		menuItems.add(item);
		clicks.add(false);
		fragments.add(fragment);
	}

	/**
	 * 显示菜单第position项的碎片
	 */
	public void showFragment(int position) {
		drawerLayout.closeDrawers();
		// Reselecting the shown entry only closes the drawer; -1 (no adapter position) is ignored
		// the same way.
		if (position <= 0 || position == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current > 0) {
			transaction.hide(fragments.get(current)); //隐藏而不销毁，切回时保留内容
		}
		Fragment fragment = fragments.get(position);
		// A fragment that was added once is shown again with its state kept; only its first
		// showing adds it.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.content_frame, fragment);
		}
		transaction.commit();
		current = position;
		// updateShare reads current, so it must run after current has been updated.
		updateShare();
		titleTv.setText(menuItems.get(position).name);
		boolean errorTab = fragments.get(position) instanceof ErrorQuestionFragment; //错题、收藏切换只在错题本显示
		errorTitle.setVisibility(errorTab ? View.VISIBLE : View.GONE);
		favoriteTitle.setVisibility(errorTab ? View.VISIBLE : View.GONE);
		boolean download = fragment instanceof DownloadFragment; //已下载、下载中切换只在下载管理显示
		// The error book and the download manager use their own title controls, so the plain title
		// is hidden for them.
		titleTv.setVisibility(errorTab || download ? View.GONE : View.VISIBLE);
		findViewById(R.id.download_title_layout).setVisibility(download ? View.VISIBLE : View.GONE);
		editTv.setVisibility(download ? View.VISIBLE : View.GONE);
		findViewById(R.id.all_course_tv).setVisibility(fragment instanceof MainFragment ? View.VISIBLE : View.GONE);
		if (download) {
			new Handler().post(new Runnable() { // 碎片的视图建好后切到已下载
				@Override
				public void run() {
					((DownloadFragment) fragment).requestFinishData();
				}
			});
		}
		// Only the flag at position becomes true, and the adapter then redraws every row.
		for (int i = 0; i < clicks.size(); i++) {
			clicks.set(i, i == position);
		}
		menuAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.menu_iv) {
			drawerLayout.openDrawer(GravityCompat.START);
		} else if (v.getId() == R.id.all_course_tv) {
			startActivity(AllCourseActivity.class);
		}
	}

	/** 课堂长连接的消息类型（stubs/server 的 Classroom 用同样的编号） */
	public static final int MSG_LOGIN = 1001, MSG_CLASS_BEGIN = 1002, MSG_CLASS_END = 1003, MSG_MEMBER = 1004,
			MSG_ROLL_CALL = 1005, MSG_RACE_BEGIN = 1006, MSG_RACE_RESULT = 1007, MSG_LOCK = 1008, MSG_UNLOCK = 1009,
			MSG_SCREEN = 1010;

	private final ClassFragment classFragment = new ClassFragment();
	/**
	 * Assigned through setHandler; onClassMessage and tick send messages 11, 12 and 15 to it only
	 * while classFragment has a view.
	 */
	private Handler classHandler;
	/** 上课开始的时刻（SystemClock.elapsedRealtime），0 为没有上课 */
	public long ct;
	/** 已上课的毫秒数 */
	public long endTime;
	/** 当前碎片是否显示标题栏的分享菜单 */
	public boolean showMenu;
	private boolean isClass;
	private RoomInfo classInfo;
	/** 上下线的成员，最近的在前 */
	private final ArrayList<Member> onlineList = new ArrayList<Member>();
	/**
	 * A main-thread handler that runs the tick.
	 */
	private final Handler timer = new Handler();

	public void setHandler(Handler handler) {
		classHandler = handler;
	}

	public void setClass(boolean isClass) {
		this.isClass = isClass;
	}

	public RoomInfo getClassInfo() {
		return classInfo;
	}

	public ArrayList<Member> getOnlineList() {
		return onlineList;
	}

	/**
	 * 启动课堂长连接服务，接收它的消息；课中互动页显示分享菜单
	 */
	private void startClassroom() {
		IntentFilter classroom = new IntentFilter("com.android.qq.is_login_success");
		// 只有本应用的 XmppService 发这条广播，Android 13 起不让别的应用发进来
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(imReceiver, classroom, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(imReceiver, classroom);
		}
		startService(new Intent(this, XmppService.class));
		findViewById(R.id.share_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(ShareActivity.class);
			}
		});
		// Rechecks the share button whenever a fragment resumes, since showMenu may have changed;
		// false limits this to fragments of this manager itself.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				updateShare();
			}
		}, false);
	}

	private void updateShare() {
		findViewById(R.id.share_tv).setVisibility(showMenu && fragments.get(current) == classFragment ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver imReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refused login shows a toast and skips the message.
			if (!intent.getBooleanExtra("isLoginSuccess", false)) {
				showToast("课堂连接被拒绝");
				return;
			}
			// Parse and handling errors are printed and dropped, so one bad message does not stop
			// later ones.
			try {
				onClassMessage(JSON.parseObject(intent.getStringExtra("message")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 把课堂消息交给课中互动页和各个课堂页面
	 */
	private void onClassMessage(JSONObject msg) {
		Gson gson = HttpAgent.getGson();
		// classInfo keeps the last room seen, and messages without a room reuse it.
		if (msg.containsKey("room")) {
			classInfo = gson.fromJson(msg.getString("room"), RoomInfo.class);
		}
		// Updates for the classroom fragment are sent only once it has built its view.
		boolean shown = classFragment.getView() != null;
		int type = msg.getIntValue("msgType");
		switch (type) {
			case MSG_CLASS_BEGIN:
				// time is the elapsed class length, so ct is set back in time: with
				// elapsedRealtime at 500000 and time at 60000, ct becomes 440000 and endTime
				// starts at 60000.
				ct = SystemClock.elapsedRealtime() - msg.getLongValue("time");
				// tick removes any pending copy of itself when it runs, so a repeated class begin
				// does not start a second timer chain.
				timer.post(tick);
				if (shown) {
					classFragment.classReminder("1");
				}
			// Class begin has no break and falls through to here, so on both login and begin the
			// fragment is set up from classInfo's room.
			case MSG_LOGIN:
				if (shown) {
					classFragment.initView(classInfo.getNaturalName(), classInfo.getClassUuid());
				}
				break;
			case MSG_CLASS_END:
				// Setting ct to zero ends the tick chain at its next run.
				ct = 0;
				if (shown) {
					classFragment.classReminder("2");
					classHandler.sendEmptyMessage(11);
				}
				break;
			case MSG_MEMBER:
				user u = gson.fromJson(msg.getString("member"), user.class);
				Member member = new Member();
				member.setJid(u.getUsername());
				member.setName(u.getName());
				member.setOnline(u.isOnline());
				// Newest first; both joining and leaving members are added, and nothing removes
				// them here.
				onlineList.add(0, member);
				if (shown) {
					Message m = classHandler.obtainMessage(15);
					m.getData().putSerializable("member", member);
					m.sendToTarget();
				}
				break;
			case MSG_ROLL_CALL:
				startActivity(new Intent(this, RollResultActivity.class).putExtra("member", gson.fromJson(msg.getString("member"), user.class)));
				break;
			case MSG_RACE_BEGIN:
			case MSG_RACE_RESULT:
				// A race begin sends only "begin", while a race result forwards the whole message
				// as JSON.
				String raceInfo = type == MSG_RACE_BEGIN ? "begin" : msg.toJSONString();
				// A quick-answer page that is already showing gets a broadcast; otherwise a new
				// one is started, with the result extras only for results.
				if (QuickAnswerActivity.isConScreen) {
					sendBroadcast(new Intent("race.receiver.action").putExtra("room", classInfo.getClassUuid()).putExtra("raceInfo", raceInfo));
				} else {
					Intent race = new Intent(this, QuickAnswerActivity.class).putExtra("roomJid", classInfo.getClassUuid())
							.putExtra("naturalName", classInfo.getNaturalName());
					startActivity(type == MSG_RACE_BEGIN ? race : race.putExtra("tag", "result").putExtra("raceInfo", raceInfo));
				}
				break;
			case MSG_LOCK:
				// Prevents opening a second lock screen.
				if (!ConScreenActivity.isConScreen) {
					startActivity(ConScreenActivity.class);
				}
				break;
			case MSG_UNLOCK:
				if (ConScreenActivity.isConScreen) {
					ConScreenActivity.getInstance().finish();
				}
				break;
			case MSG_SCREEN:
				// 主页在前台时由课程列表打开课程，否则交给已打开的课程页
				if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
					toCourseFragment(); // 课程列表在首页之后，先切过去
					// Runs the switch at once so that the course fragment exists before the
					// broadcast below.
					getSupportFragmentManager().executePendingTransactions();
				}
				Intent screen = new Intent(getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)
						? "screen.receiver.action" : "screen.detail.receiver.action");
				// Each id is copied as a string, and a key missing from the message is put as
				// null.
				for (String key : new String[]{"courseId", "pageId", "contentId", "resourceId"}) {
					screen.putExtra(key, msg.getString(key));
				}
				sendBroadcast(screen);
				break;
			default:
				break;
		}
	}

	/** 上课计时，每秒一次，ct 为 0 时停止 */
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// Drops any other queued run so that only one timer chain exists.
			timer.removeCallbacks(this);
			if (ct != 0) {
				// For example, with ct at 440000 and the clock at 445000, endTime becomes 5000 ms.
				endTime = SystemClock.elapsedRealtime() - ct;
				if (classFragment.getView() != null) {
					classHandler.sendEmptyMessage(12);
				}
				// Reposts itself each second; once ct is 0, the chain ends without a repost.
				timer.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		sendBroadcast(new Intent("com.openim.app.foreground.action"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in startClassroom and clears the timer, so no tick runs
		// after the activity is destroyed.
		unregisterReceiver(imReceiver);
		timer.removeCallbacks(tick);
	}

	/**
	 * 切换到课程页（首页的“查看全部课程”）
	 */
	public void toCourseFragment() {
		// Starts at 1 to skip the placeholder; onCreate adds exactly one MainFragment.
		for (int i = 1; i < fragments.size(); i++) {
			if (fragments.get(i) instanceof MainFragment) {
				showFragment(i);
			}
		}
	}
}
