/*
 * Adds pull-to-refresh to a ListView. A header whose height follows the finger sits above the
 * rows, so data starts at adapter position 1. A long enough pull calls onRefresh and holds the
 * header at its full height until stopRefresh. A release with the last row in view calls
 * onLoadMore instead.
 */
package com.melmelin.bible.view.menuListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melmelin.bible.R;

/**
 * 可下拉刷新的列表：第一行是刷新头，所以数据从position 1开始
 */
public class SwipeMenuListView extends ListView {
	/**
	 * A finger move is divided by this, so a 90 px drag grows the header by 50 px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 下拉的阻尼

	/**
	 * It starts at height 0, so the header takes no space until it is pulled.
	 */
	private View mContainer; // 高度随下拉变化，内容在其底部
	private TextView mHintTextView;
	private TextView mTimeTextView;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	/**
	 * -1 means no last position is known, and the next touch event sets it.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContainer = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mHintTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
		mTimeTextView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
		// The content height comes from the layout file and is the threshold a pull must pass to
		// start a refresh.
		mHeaderViewHeight = mContainer.findViewById(R.id.xlistview_header_content).getLayoutParams().height;
		LinearLayout header = new LinearLayout(context);
		// Wrapping the container in a LinearLayout lets its height be changed through LayoutParams
		// while the list keeps the wrapper as its header.
		header.addView(mContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}

	private int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		// Heights below 0 are clamped to 0, so pushing up on a closed header leaves it closed.
		mContainer.getLayoutParams().height = Math.max(height, 0);
		mContainer.requestLayout();
	}

	private void updateHeaderHeight(float delta) {
		setVisibleHeight((int) delta + getVisibleHeight());
		if (!mPullRefreshing) {
			mHintTextView.setText(getVisibleHeight() > mHeaderViewHeight
					? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
		}
		// Going back to the first row keeps the growing header in view.
		setSelection(0);
	}

	/**
	 * 刷新中收回到头部高度，否则完全收起
	 */
	public void resetHeaderHeight() {
		int height = getVisibleHeight();
		// While refreshing, a header taller than the threshold drops back to it, and a shorter one
		// stays as it is.
		if (mPullRefreshing && height > mHeaderViewHeight) {
			setVisibleHeight(mHeaderViewHeight);
		} else if (!mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			resetHeaderHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Catches a gesture whose down event did not come here first, so the first move does not
		// jump by the whole raw Y.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The pull only counts while the header row is shown, and either the header is already
			// open or the finger is moving down.
			if (getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				// Consuming the move stops the list from scrolling while the header is being
				// resized.
				return true;
			}
			break;
		default:
			// Every other action, such as up or cancel, ends the gesture and clears the last
			// position.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// With a threshold of 100, a header pulled to 120 starts a refresh, while one at
				// 90 just closes.
				if (!mPullRefreshing && getVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHintTextView.setText(R.string.xlistview_header_hint_loading);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// Runs also right after a refresh starts, so the header settles at the threshold
				// height.
				resetHeaderHeight();
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1 && mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
