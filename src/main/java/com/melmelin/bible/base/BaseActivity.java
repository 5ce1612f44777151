/*
 * Base activity that sets up the shared title bar, the view with id common_actionbar, in one of
 * three header styles: title only, title with a back button, or title with back and right buttons.
 * Each init method looks the bar up, so it must be called after the subclass has set a layout that
 * contains it. Otherwise findViewById returns null and the following call throws. The default left
 * listener finishes the current activity.
 */
package com.melmelin.bible.base;

import android.app.Activity;
import android.os.Bundle;

import com.melmelin.bible.R;
import com.melmelin.bible.view.TitleBar;

public class BaseActivity extends Activity {
    /**
     * Set again by each init call to the bar found in the current layout.
     */
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置头部 左侧按钮
     *
     * @param title
     */
    public void initTopBarForLeft(String title) {
        // Uses the inner listener, so tapping back finishes this activity.
        initTopBarForLeft(title, new OnLeftButtonClickListener());

    }

    /**
     * 设置头部 左侧按钮
     *
     * @param title
     */
    public void initTopBarForLeft(String title,
                                  TitleBar.onLeftImageButtonClickListener listener) {
        mTitleBar = (TitleBar) findViewById(R.id.common_actionbar);
        mTitleBar.init(TitleBar.HeaderStyle.TITLE_LIFT_IMAGEBUTTON);
        mTitleBar.setDefaultTitle(title, 0);
        // The left button always shows the shared back text and background drawable; only the
        // listener varies.
        mTitleBar.setLeftButton(getString(R.string.back),
                R.drawable.back_btn_bg, listener);
    }

    /**
     * 设置头部
     *
     * @param title
     */
    public void initTitle(String title) {
        mTitleBar = (TitleBar) findViewById(R.id.common_actionbar);
        mTitleBar.init(TitleBar.HeaderStyle.DEFAULT_TITLE);
        mTitleBar.setDefaultTitle(title, 0);
    }

    /**
     * 设置头部按钮 中回左右按钮
     *
     * @param title
     */
    public void initTopBarForBoth(String title,
                                  OnLeftButtonClickListener leftListener, String rightBtnText,
                                  int rightDrawableId,
                                  TitleBar.onRightImageButtonClickListener rightListener) {

        mTitleBar = (TitleBar) findViewById(R.id.common_actionbar);
        mTitleBar.init(TitleBar.HeaderStyle.TITLE_DOUBLE_IMAGEBUTTON);
        mTitleBar.setDefaultTitle(title, 0);
        mTitleBar.setLeftButton(getString(R.string.back),
                R.drawable.back_btn_bg, leftListener);
        // Text, drawable and listener for the right button all come from the caller.
        mTitleBar.setRightButton(rightBtnText, rightDrawableId, rightListener);
    }

    /**
     * 设置头部按钮 中回左右按钮
     *
     * @param title
     */
    public void initTopBarForBoth(String title, String rightBtnText,
                                  int rightDrawableId,
                                  TitleBar.onRightImageButtonClickListener rightListener) {

        // Same as the full version, with the default back behaviour on the left.
        initTopBarForBoth(title, new OnLeftButtonClickListener(),
                rightBtnText, rightDrawableId, rightListener);
    }

    /**
     * 左侧按钮事件
     *
     */
    public class OnLeftButtonClickListener implements
            TitleBar.onLeftImageButtonClickListener {
        @Override
        public void onClick() {
            finish();
        }

    }
}
