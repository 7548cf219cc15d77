package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.college.student.R;
import com.jalnorio.college.student.adapter.MenuItemAdapter;
import com.jalnorio.college.student.base.BaseActivity;
import com.jalnorio.college.student.bean.LvMenuItem;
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
	private final List<LvMenuItem> menuItems = new ArrayList<LvMenuItem>();
	private final List<Boolean> clicks = new ArrayList<Boolean>();
	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private int current = -1;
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
		leftTitle = (TextView) findViewById(R.id.left_title_tv);
		rightTitle = (TextView) findViewById(R.id.right_title_tv);
		editTv = (TextView) findViewById(R.id.edit_tv);
		addMenu(new LvMenuItem(0, 0, ""), null); //第一项隐藏
		addMenu(new LvMenuItem(R.drawable.menu_download, R.drawable.menu_download_checked, "下载管理"), new DownloadFragment());
		final RecyclerView menuList = (RecyclerView) findViewById(R.id.menu_list);
		menuList.setLayoutManager(new LinearLayoutManager(this));
		menuAdapter = new MenuItemAdapter(this, menuItems, clicks);
		menuList.setAdapter(menuAdapter);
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
		setOnClickListener(R.id.menu_iv);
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
		if (position <= 0 || position == current) {
			return;
		}
		current = position;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragments.get(position)).commit();
		titleTv.setText(menuItems.get(position).name);
		final Fragment fragment = fragments.get(position);
		boolean download = fragment instanceof DownloadFragment;
		titleTv.setVisibility(download ? View.GONE : View.VISIBLE);
		findViewById(R.id.download_title_layout).setVisibility(download ? View.VISIBLE : View.GONE);
		editTv.setVisibility(download ? View.VISIBLE : View.GONE);
		if (download) {
			new Handler().post(new Runnable() { // 碎片的视图建好后切到已下载
				@Override
				public void run() {
					((DownloadFragment) fragment).requestFinishData();
				}
			});
		}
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
		}
	}
}
