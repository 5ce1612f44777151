/*
 * Shows an image and turns a single tap into a call to the listener that was set. All touches go
 * to a GestureDetector, so the view does no other touch handling.
 */
package com.melmelin.bible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 显示歌词图片，单击时通知监听者
 */
public class OnlyImageView extends ImageView {
	private OnSingletapListener singleTapListener;
	private final GestureDetector detector;

	public OnlyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down lets this view keep getting the gesture; without it the
				// later events would not come and no tap would be seen.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (singleTapListener != null) {
					singleTapListener.onSingleTap();
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector's result becomes the view's result, so the tap is consumed and nothing else
		// handles it.
		return detector.onTouchEvent(event);
	}

	public void setSingleTapListener(OnSingletapListener listener) {
		this.singleTapListener = listener;
	}

	public interface OnSingletapListener {
		void onSingleTap();
	}
}
