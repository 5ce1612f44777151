package com.melmelin.bible.view.menuListview;

/**
 * 列表项侧滑出的菜单，由SwipeMenuCreator填充
 */
public class SwipeMenu {
}
