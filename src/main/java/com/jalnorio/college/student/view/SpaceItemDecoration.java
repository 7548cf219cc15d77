/*
 * Adds space pixels below every RecyclerView item, the last one included, and leaves top, left and
 * right at zero.
 */
package com.jalnorio.college.student.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间留出space像素的间距
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private final int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.bottom = space;
	}
}
