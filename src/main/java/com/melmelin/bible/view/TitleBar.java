/*
 * Shows the shared header layout inside this LinearLayout and gives access to its title and two
 * buttons. init shows or hides the buttons by style, and the set methods fill in the text, look
 * and click handling.
 */
package com.melmelin.bible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmelin.bible.R;

/**
 * 页面顶部的标题栏：标题，可选的左右按钮
 */
public class TitleBar extends LinearLayout {
	private TextView tvTitle;
	private Button btLeft;
	private Button btRight;

	public enum HeaderStyle {
		DEFAULT_TITLE, TITLE_LIFT_IMAGEBUTTON, TITLE_DOUBLE_IMAGEBUTTON
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view makes the header layout's views children of the title bar, so
		// findViewById below finds them.
		LayoutInflater.from(context).inflate(R.layout.common_header, this, true);
		tvTitle = (TextView) findViewById(R.id.header_htv_subtitle);
		btLeft = (Button) findViewById(R.id.header_ib_imagebutton);
		btRight = (Button) findViewById(R.id.header_ib_head_imagebutton);
	}

	/**
	 * 按样式决定显示哪些按钮
	 */
	public void init(HeaderStyle style) {
		// DEFAULT_TITLE hides both buttons, TITLE_LIFT_IMAGEBUTTON shows only the left one, and
		// TITLE_DOUBLE_IMAGEBUTTON shows both.
		btLeft.setVisibility(style == HeaderStyle.DEFAULT_TITLE ? View.GONE : View.VISIBLE);
		btRight.setVisibility(style == HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param color 标题颜色，0表示默认颜色
	 */
	public void setDefaultTitle(CharSequence title, int color) {
		tvTitle.setText(title);
		// A color of 0 keeps the current text color rather than setting a fully clear one.
		if (color != 0) {
			tvTitle.setTextColor(color);
		}
	}

	public void setLeftButton(String text, int backgroundRes, final onLeftImageButtonClickListener listener) {
		btLeft.setText(text);
		// Unlike the right button, the background is always set here, so the caller must pass a
		// real resource.
		btLeft.setBackgroundResource(backgroundRes);
		btLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener must not be null; it is called with no check when the button is
				// clicked.
				listener.onClick();
			}
		});
	}

	/**
	 * @param drawableRes 按钮背景，0表示没有
	 */
	public void setRightButton(String text, int drawableRes, final onRightImageButtonClickListener listener) {
		btRight.setText(text);
		// A value of 0 leaves the layout's own background in place.
		if (drawableRes != 0) {
			btRight.setBackgroundResource(drawableRes);
		}
		btRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public interface onLeftImageButtonClickListener {
		void onClick();
	}

	public interface onRightImageButtonClickListener {
		void onClick();
	}
}
