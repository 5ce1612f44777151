/*
 * One-method callback that receives a SwipeMenu for the implementer to fill.
 */
package com.melmelin.bible.view.menuListview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
