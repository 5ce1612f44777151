/*
 * Puts a menu view under the activity's content and slides the content right to show it.
 * attachToActivity must run first to move the content in, and setMenu before showMenu or
 * closeMenu. While the menu is open, touches on the uncovered strip of content are taken by this
 * view, and a release there closes the menu.
 */
package com.melmelin.bible.view.slidingmenu.lib;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单在下层，打开时内容区向右滑开，只露出behindOffset宽的一条；点击露出的内容区关闭菜单
 */
public class SlidingMenu extends FrameLayout {
	public static final int SLIDING_CONTENT = 1;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private boolean mMenuShowing = false;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/**
	 * 把界面的内容放到菜单上层，菜单本身放进界面原来的位置
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		// The content root's first child is taken out and added again inside this layout, so this
		// layout must be attached before the content view is added to it.
		contentParent.removeView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mContent = content;
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View menu) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = menu;
		mMenu.setVisibility(View.INVISIBLE);
		// Index 0 puts the menu below the content in drawing order.
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBehindOffset(mBehindOffset);
	}

	/**
	 * @param offset 菜单打开后内容区仍露出的宽度
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		if (mMenu != null) {
			((LayoutParams) mMenu.getLayoutParams()).rightMargin = offset;
			mMenu.requestLayout();
		}
	}

	public void showMenu() {
		mMenuShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		// With a width of 1080 and an offset of 200, the content moves 880 px right and 200 px of
		// it stays visible. The width is 0 until layout, so this must run after layout.
		mContent.setTranslationX(getWidth() - mBehindOffset);
	}

	public void closeMenu() {
		mMenuShowing = false;
		mContent.setTranslationX(0);
		mMenu.setVisibility(View.INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only touches at or right of the moved content's left edge are taken, so touches on the
		// menu go to the menu.
		return mMenuShowing && ev.getX() >= mContent.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMenuShowing && ev.getAction() == MotionEvent.ACTION_UP) {
			closeMenu();
		}
		// Returning true while open keeps the gesture; once the release has closed the menu, the
		// release goes to FrameLayout's normal handling.
		return mMenuShowing || super.onTouchEvent(ev);
	}
}
