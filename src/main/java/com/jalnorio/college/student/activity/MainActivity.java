package com.jalnorio.college.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.jalnorio.college.student.fragment.ErrorQuestionFragment;
import com.jalnorio.college.student.fragment.SettingFragment;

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
	public TextView errorTitle;
	public TextView favoriteTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		titleTv = (TextView) findViewById(R.id.title_tv);
		errorTitle = (TextView) findViewById(R.id.error_title);
		favoriteTitle = (TextView) findViewById(R.id.favorite_title);
		addMenu(new LvMenuItem(0, 0, ""), null); //第一项隐藏
		addMenu(new LvMenuItem(R.drawable.error_menu, R.drawable.error_menu_checked, "错题本"), new ErrorQuestionFragment());
		addMenu(new LvMenuItem(R.drawable.menu_setting, R.drawable.menu_setting_checked, "设置"), new SettingFragment());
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
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current > 0) {
			transaction.hide(fragments.get(current)); //隐藏而不销毁，切回时保留内容
		}
		Fragment fragment = fragments.get(position);
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.content_frame, fragment);
		}
		transaction.commit();
		current = position;
		titleTv.setText(menuItems.get(position).name);
		boolean errorTab = fragments.get(position) instanceof ErrorQuestionFragment; //错题、收藏切换只在错题本显示
		titleTv.setVisibility(errorTab ? View.GONE : View.VISIBLE);
		errorTitle.setVisibility(errorTab ? View.VISIBLE : View.GONE);
		favoriteTitle.setVisibility(errorTab ? View.VISIBLE : View.GONE);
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
