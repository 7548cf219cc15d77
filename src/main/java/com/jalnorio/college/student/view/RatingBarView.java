/*
 * A row of five star images: tapping star N fills stars 1 to N and reports N, unless the bar has
 * been made non-clickable.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnorio.college.student.R;

/**
 * 五颗星的评分条：点第 N 颗星评 N 分（setClickable(false) 时只显示）
 */
public class RatingBarView extends LinearLayout {

	private static final int STAR_COUNT = 5;

	/**
	 * 评分回调
	 */
	public interface OnRatingListener {
		void onRating(Object bindObject, int rating);
	}

	private OnRatingListener onRatingListener;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		for (int i = 0; i < STAR_COUNT; i++) {
			// Each click handler holds its own final value, so it reports its own rating from 1 to
			// 5.
			final int rating = i + 1;
			ImageView star = new ImageView(context);
			star.setPadding(0, 0, 8, 0);
			star.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isClickable()) {
						setStar(rating, false);
						if (onRatingListener != null) {
							// No bound object is ever passed, so listeners receive null.
							onRatingListener.onRating(null, rating);
						}
					}
				}
			});
			addView(star);
		}
		setStar(0, false);
	}

	public void setOnRatingListener(OnRatingListener listener) {
		onRatingListener = listener;
	}

	/**
	 * 点亮前 count 颗星（animation 不做动画）
	 */
	public void setStar(int count, boolean animation) {
		// The animation flag is ignored; count 0 empties every star and 5 or more fills them all.
		for (int i = 0; i < STAR_COUNT; i++) {
			((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.star_full : R.drawable.star_empty);
		}
	}
}
