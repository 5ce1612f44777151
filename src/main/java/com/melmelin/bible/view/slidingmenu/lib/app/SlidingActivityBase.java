/*
 * Contract for an activity hosting a SlidingMenu: set the view shown behind the content, reach the
 * menu itself, switch between content, menu and secondary menu, and toggle sliding of the action
 * bar.
 */
package com.melmelin.bible.view.slidingmenu.lib.app;

import android.view.View;
import android.view.ViewGroup;

import com.melmelin.bible.view.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

    public void setBehindContentView(int id);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public void setBehindContentView(View v);

    public SlidingMenu getSlidingMenu();

    public void toggle();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void setSlidingActionBarEnabled(boolean b);

}
