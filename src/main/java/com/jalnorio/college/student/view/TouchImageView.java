/*
 * An ImageView that zooms its image under a pinch by scaling the image matrix about the pinch's
 * focus point.
 */
package com.jalnorio.college.student.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放的图片
 */
public class TouchImageView extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setScaleType(ScaleType.MATRIX);
				// Starting from the current image matrix makes zoom build up: each factor is
				// relative to the previous event, so 1.1 twice gives about 1.21.
				matrix.set(getImageMatrix());
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// During a pinch the event is consumed; otherwise ImageView's normal touch handling runs.
		return scaleDetector.isInProgress() || super.onTouchEvent(event);
	}
}
